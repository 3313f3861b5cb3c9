/*
 * Opens VocalAlert on a host with one flash-capable camera and a vibrator, and checks the ring,
 * vibration and torch blinking. It also checks what the switches and permissions turn off, and
 * where stop, restart, quit and back lead. Every sound has a 2000 ms duration, from the media info
 * that HostTest installs, so time passed with elapse can carry a tone to its end and into a
 * replay. Camera permission starts ungranted in each test.
 */
package com.eldetec.clapphonefinderapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.camera2.CameraManager;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVibrator;

@RunWith(RobolectricTestRunner.class)
public class VocalAlertTest extends HostTest {
    private CameraManager camera;
    private ShadowVibrator vibrator;

    @Before
    public void phoneWithFlash() throws Exception {
        camera = (CameraManager) app.getSystemService(Context.CAMERA_SERVICE);
        // Camera "0" is the only camera, so any torch call must target that id.
        shadowOf(camera).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        // Starts from a known torch-off state so the first blink is seen.
        camera.setTorchMode("0", false);
        // Without this feature the flash part would report no flash.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        vibrator = shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE));
    }

    private ActivityController<VocalAlert> open() {
        return Robolectric.buildActivity(VocalAlert.class).setup();
    }

    @Test
    public void ringsVibratesAndBlinksTheTorch() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // Tone 2 maps to R.raw.alarmbell, so the player for that sound is looked up.
        SharedPref.write("alarm", 2);
        open();

        MediaPlayer tone = player(R.raw.alarmbell);
        assertTrue(tone.isPlaying());
        assertTrue(vibrator.isVibrating());
        // Pattern: no delay, 2000 ms on, 1000 ms off; repeat index 0 loops the whole pattern.
        assertArrayEquals(new long[]{0, 2000, 1000}, vibrator.getPattern());
        assertEquals(0, vibrator.getRepeat());
        elapse(1000);
        // The torch turns on at 1 s and off again at 2 s, so the blink changes state once a
        // second.
        assertTrue(shadowOf(camera).getTorchMode("0"));
        elapse(1000);
        assertFalse(shadowOf(camera).getTorchMode("0"));
        // The 2 s tone has ended by now and started again.
        elapse(1500);
        assertTrue(tone.isPlaying());
    }

    @Test
    public void aSwitchOffOrNoCameraLeavesItsPartOff() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        SharedPref.write("switchSound", 0);
        SharedPref.write("switchVibrate", 0);
        SharedPref.write("switchflash", 0);
        open();
        elapse(1500);
        // No player was ever created for the default tone R.raw.alarm, so sound stayed off.
        assertNull(player(R.raw.alarm));
        assertFalse(vibrator.isVibrating());
        assertFalse(shadowOf(camera).getTorchMode("0"));

        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        // Flash is switched on but camera permission is denied, so the torch must still stay off.
        SharedPref.write("switchflash", 1);
        open();
        elapse(1500);
        assertFalse(shadowOf(camera).getTorchMode("0"));
    }

    @Test
    public void stopEndsTheAlertAndOffersRestartAndQuit() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        Activity alert = open().get();
        elapse(1000);
        // At 1 s the torch is on, by the blink timing in the first test, so stop must also turn it
        // off.
        alert.findViewById(R.id.stopButton).performClick();

        // With no tone stored, the player used is R.raw.alarm, and stop releases it.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player(R.raw.alarm)).getState());
        assertFalse(vibrator.isVibrating());
        assertFalse(shadowOf(camera).getTorchMode("0"));
        elapse(3000);
        // Still off three seconds later, so the blink timer was ended and not just paused.
        assertFalse(shadowOf(camera).getTorchMode("0"));
        assertEquals(View.VISIBLE, alert.findViewById(R.id.restartButton).getVisibility());
        assertEquals(View.VISIBLE, alert.findViewById(R.id.quitButton).getVisibility());
        assertEquals(View.INVISIBLE, alert.findViewById(R.id.stopButton).getVisibility());
    }

    /**
     * Each exit must both start the next screen and finish the alert.
     */
    private void assertLeavesFor(Class<?> screen, Activity alert) {
        Intent next = shadowOf(alert).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        assertTrue(alert.isFinishing());
    }

    @Test
    public void restartQuitAndBackLeaveTheAlert() {
        Activity alert = open().get();
        // Restart leads back to the settings screen, where detection can be started again.
        alert.findViewById(R.id.restartButton).performClick();
        assertLeavesFor(SettingsActivity.class, alert);

        alert = open().get();
        alert.findViewById(R.id.quitButton).performClick();
        assertLeavesFor(MainActivity.class, alert);

        alert = open().get();
        // Back behaves like quit and goes home.
        alert.onBackPressed();
        assertLeavesFor(MainActivity.class, alert);
    }
}
