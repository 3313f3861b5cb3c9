/*
 * Blinks the camera flash until stopped, using CameraManager's torch on Android M and later and
 * the old Camera API's torch mode before that. blink starts a CountDownTimer whose onFinish
 * switches the light and restarts the timer, so the light alternates until stop cancels it.
 * flashOn records what this class last asked for, while flashState, on M and later, records what
 * the torch callback reports.
 */
package com.eldetec.clapphonefinderapp;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.os.CountDownTimer;
import android.util.Log;

public class FlashlightProvider {
    private static final String TAG = FlashlightProvider.class.getSimpleName();

    private Context context;
    private Camera mCamera;
    public CountDownTimer countDownTimer;
    private boolean flashOn;

    /**
     * Written only by the torch callback; the M+ switch methods set the torch to its inverse.
     */
    private boolean flashState;
    private boolean hasCameraFlash = false;
    private Camera.Parameters parameters;
    /**
     * 1000 ms at construction and after switching off, 2000 ms after switching on; blink reads it
     * only when it creates the timer.
     */
    private int duration;
    private CameraManager camManager;
    private CameraManager.TorchCallback torchCallback;

    public FlashlightProvider(Context context) {
        this.context = context;
        duration = 1000;

        // The callback is registered only on M and later, so torchCallback stays null below M and
        // stop skips unregistering it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            torchCallback = new CameraManager.TorchCallback() {

                @Override
                public void onTorchModeUnavailable(String cameraId) {
                    super.onTorchModeUnavailable(cameraId);
                }

                @Override
                public void onTorchModeChanged(String cameraId, boolean enabled) {
                    super.onTorchModeChanged(cameraId, enabled);
                    flashState = enabled;

                }
            };

            CameraManager cameraManager = ((CameraManager) context.getSystemService(Context.CAMERA_SERVICE));

            if (cameraManager != null)
                cameraManager.registerTorchCallback(torchCallback, null);
        }

        try {
            hasCameraFlash = context.getPackageManager().hasSystemFeature(
                    PackageManager.FEATURE_CAMERA_FLASH);
        } catch (Exception e) {
            hasCameraFlash = false;
        }
    }

    public void blink() {

        if (hasCameraFlash) {
            // An earlier Camera is released before reopening, so repeated blink calls hold one
            // camera; if opening fails, the later switch calls only log.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {

                if (mCamera != null) {
                    mCamera.stopPreview();
                    mCamera.release();
                    mCamera = null;

                }
                try {
                    mCamera = Camera.open();
                    parameters = mCamera.getParameters();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


            // The countdown and tick interval are equal, so only onFinish acts; the first switch,
            // turning the light on, comes one duration after blink.
            countDownTimer = new CountDownTimer(duration, duration) {
                @Override
                public void onTick(long millisUntilFinished) {

                }


                public void onFinish() {
                    if (!flashOn) {

                        turnFlashlightOn();
                    } else {

                        turnFlashlightOff();
                    }
                    // Restarting from onFinish repeats the same countdown length each time.
                    countDownTimer.start();
                }

            }.start();


        }

    }

    private void turnFlashlightOn() {

        flashOn = true;
        duration = 2000;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                camManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);


                if (camManager != null) {
                    String cameraId = camManager.getCameraIdList()[0];
                    // Uses the first camera id and inverts flashState, so the result depends on
                    // the callback having reported the current torch state.
                    camManager.setTorchMode(cameraId, !flashState);
                }

            } catch (Exception e) {
                Log.e(TAG, e.toString());
            }
        } else {


            try {

                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);

                mCamera.setParameters(parameters);
                mCamera.startPreview();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }


    private void turnFlashlightOff() {
        flashOn = false;
        duration = 1000;


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                camManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);


                if (camManager != null) {
                    String cameraId = camManager.getCameraIdList()[0];
                    camManager.setTorchMode(cameraId, !flashState);
                }


            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {


            try {

                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);

                mCamera.setParameters(parameters);
                mCamera.stopPreview();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    public void stop() {
        if (countDownTimer != null) {
            // Cancelled before the torch is forced off, so no pending onFinish turns it back on.
            countDownTimer.cancel();
        }
        cancelFlashlight();
        if (torchCallback != null) {
            ((CameraManager) context.getSystemService(Context.CAMERA_SERVICE)).unregisterTorchCallback(torchCallback);
        }

        try {
            if (mCamera != null) {
                mCamera.stopPreview();
                mCamera.release();
                mCamera = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    private void cancelFlashlight() {
        if (hasCameraFlash) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                try {
                    camManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);


                    if (camManager != null) {
                        String cameraId = camManager.getCameraIdList()[0];

                        // Forces the torch off regardless of flashState, unlike the blink
                        // switches.
                        camManager.setTorchMode(cameraId, false);
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {


                try {

                    parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);

                    mCamera.setParameters(parameters);
                    mCamera.stopPreview();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }

}
