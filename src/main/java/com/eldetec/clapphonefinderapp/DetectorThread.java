/*
 * Listens to the microphone for claps and, after two close onsets, opens the alert screen and
 * stops the listening service. start builds an AudioRecord and a TarsosDSP percussion onset
 * detector, then listen spawns a reader thread that feeds 16-bit mono buffers to the detector
 * while mIsRecording is true. The detector calls handleOnset on that reader thread, and both
 * handleOnset and stopDetection clear mIsRecording, which ends the loop.
 */
package com.eldetec.clapphonefinderapp;

import android.content.Context;
import android.content.Intent;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Build;
import android.util.Log;

import be.hogent.tarsos.dsp.AudioEvent;
import be.hogent.tarsos.dsp.AudioFormat;
import be.hogent.tarsos.dsp.onsets.OnsetHandler;
import be.hogent.tarsos.dsp.onsets.PercussionOnsetDetector;

public class DetectorThread extends Thread implements OnsetHandler {
    static final int SAMPLE_RATE = 8000;
    Context context;
    private AudioRecord recorder;
    private byte[] buffer;
    private PercussionOnsetDetector mPercussionOnsetDetector;
    private int clap;
    private int maxClap = 2;
    /**
     * volatile because the reader thread's loop reads it while other code writes it.
     */
    private volatile boolean mIsRecording;
    int bufferSize;
    double mTime = 0;
    private AudioFormat tarsosFormat;

    public DetectorThread(Context c) {
        context = c;
        mIsRecording = false;
        clap = 0;

    }

    /**
     * Does not call super, so no thread ever runs this object; recording happens on the thread
     * created in listen. A call while recording does nothing, and a setup failure leaves the flag
     * false.
     */
    @Override
    public void start() {
        if (mIsRecording == false) {
            try {
                setAudio();
                mIsRecording = true;
                listen();
            } catch (Exception e) {
                mIsRecording = false;
            }
        }
    }

    public void stopDetection() {
        // Cleared first, so the read loop takes nothing more from the released recorder.
        mIsRecording = false;
        try {
            recorder.stop();
            recorder.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setAudio() {
        int bufferSize = AudioRecord.getMinBufferSize(getValidSampleRates(), android.media.AudioFormat.CHANNEL_IN_MONO, android.media.AudioFormat.ENCODING_PCM_16BIT);

        buffer = new byte[bufferSize];

        recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, getValidSampleRates(), android.media.AudioFormat.CHANNEL_IN_MONO, android.media.AudioFormat.ENCODING_PCM_16BIT, bufferSize);

        int progress = SharedPref.read("whistlePassScore", 100);

        // The default score 100 gives a threshold of 50, a score of 40 gives 20, and 0 or less is
        // raised to 1.
        double threshold = (50. * progress) / 100.;

        if (threshold <= 0) {
            threshold = 1;
        }
        Log.e("TAG", "progress " + threshold);
        Log.e("TAG", "Build.VERSION.SDK_INT " + Build.VERSION.SDK_INT);
        // Half the byte count is passed because each 16-bit sample takes two bytes.
        mPercussionOnsetDetector = new PercussionOnsetDetector(SAMPLE_RATE, bufferSize / 2, this, threshold, 5);

    }

    public int getValidSampleRates() {
        int[] sampleRates = {8000, 11025, 16000, 22050, 44100};
        boolean sampleRateFound = false;
        for (int sampleRate : sampleRates) {
            int bufferSize = AudioRecord.getMinBufferSize(sampleRate, android.media.AudioFormat.CHANNEL_IN_MONO, android.media.AudioFormat.ENCODING_PCM_16BIT);
            if (bufferSize > 0) {
                if (!sampleRateFound) {
                    sampleRateFound = true;
                }
            }
        }
        return SAMPLE_RATE;
    }

    @Override
    public void handleOnset(double time, double salience) {
        // An onset less than 5 after the previous one adds two to clap, and any later one resets
        // it to 1. For example, onsets at 10.0 and 12.0 give clap 1, then 3, which reaches
        // maxClap.
        if (time - mTime < 5) {
            clap++;
        } else {
            clap = 0;
        }
        clap++;
        mTime = time;

        if (clap >= maxClap) {
            // This check makes the alert fire once; clearing the flag also ends the reader loop.
            if (mIsRecording == true) {
                SharedPref.write("isMyServiceRunning", false);
                mIsRecording = false;
                Intent i = new Intent(context, VocalAlert.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);
                context.stopService(new Intent(context, VocalService.class));
            }
        }
    }


    public void listen() {
        recorder.startRecording();
        tarsosFormat = new AudioFormat(SAMPLE_RATE, 16, 1, true, false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (mIsRecording) {
                    int bufferReadResult = recorder.read(buffer, 0, buffer.length);
                    AudioEvent audioEvent = new AudioEvent(tarsosFormat, bufferReadResult);
                    audioEvent.setFloatBufferWithByteBuffer(buffer);
                    mPercussionOnsetDetector.process(audioEvent);
                }
                try {
                    recorder.stop();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
