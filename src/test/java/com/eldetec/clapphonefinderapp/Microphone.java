/*
 * Produces 16-bit PCM for Robolectric's AudioRecord from a sample array filled by chained noise,
 * tone and clap calls. Contributions add sample by sample, so a clap can sit on top of noise. plug
 * installs a source that blocks each read until play, copies samples out little-endian, and feeds
 * zeros once the array is used up. The reader thread advances position, and the test thread polls
 * played to learn when the whole array has been read.
 */
package com.eldetec.clapphonefinderapp;

import android.media.AudioRecord;

import org.robolectric.shadows.ShadowAudioRecord;

import java.util.Random;
import java.util.concurrent.CountDownLatch;

/**
 * Sound for Robolectric's microphone, made at 8000 Hz: quiet, noise, tones and claps (a few ms of
 * loud broadband noise). Reads wait for play(); once all is played the microphone hears silence.
 */
class Microphone {
    static final int RATE = 8000;
    private final short[] samples;
    /**
     * A fixed seed makes the noise, and so the detection results, the same on every run.
     */
    private final Random random = new Random(7);
    /**
     * Holds every read until play counts it down once, so the service can start before any sound
     * arrives.
     */
    private final CountDownLatch on = new CountDownLatch(1);
    /**
     * Written by the recorder's reading thread and read by the test thread through played.
     */
    private volatile int position;
    /**
     * Set from inside the source provider when the service builds its recorder, so it stays null
     * until the service has created one.
     */
    volatile AudioRecord record;

    Microphone(double seconds) {
        // Starts all zeros, so an unfilled Microphone is silence; 8 seconds gives 64000 samples.
        samples = new short[(int) (seconds * RATE)];
    }

    Microphone noise(double amplitude) {
        for (int i = 0; i < samples.length; i++) {
            // The compound assignment casts the sum back to short, so sums beyond the 16-bit range
            // wrap rather than clip.
            samples[i] += (short) (amplitude * 32767 * (2 * random.nextDouble() - 1));
        }
        return this;
    }

    Microphone tone(double hertz, double amplitude) {
        for (int i = 0; i < samples.length; i++) {
            // The phase i / RATE is time in seconds, so hertz is the real frequency at the 8000 Hz
            // rate.
            samples[i] += (short) (amplitude * 32767 * Math.sin(2 * Math.PI * hertz * i / RATE));
        }
        return this;
    }

    /** 20 ms of noise starting at the given second. */
    Microphone clap(double at, double amplitude) {
        int start = (int) (at * RATE);
        // RATE / 50 is 160 samples, which is 20 ms. The clap must end inside the array, or
        // indexing throws: at 6.6 s in 8 s it covers 52800 to 52959 of 64000.
        for (int i = start; i < start + RATE / 50; i++) {
            samples[i] += (short) (amplitude * 32767 * (2 * random.nextDouble() - 1));
        }
        return this;
    }

    void plug() {
        ShadowAudioRecord.setSourceProvider(audioRecord -> {
            record = audioRecord;
            return new ShadowAudioRecord.AudioRecordSource() {
                @Override
                public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
                    try {
                        on.await();
                    } catch (InterruptedException e) {
                        // Keeps the interrupt flag set so the caller can see it; the read then
                        // goes on.
                        Thread.currentThread().interrupt();
                    }
                    for (int i = 0; i < sizeInBytes / 2; i++) {
                        // Past the end the microphone returns zeros instead of failing the read.
                        short sample = position < samples.length ? samples[position++] : 0;
                        // Low byte first, which is the little-endian order of 16-bit PCM.
                        audioData[offsetInBytes + 2 * i] = (byte) sample;
                        audioData[offsetInBytes + 2 * i + 1] = (byte) (sample >> 8);
                    }
                    if (position >= samples.length) {
                        try {
                            // The short pause keeps a reader that loops over endless silence from
                            // spinning the CPU.
                            Thread.sleep(1);
                        } catch (InterruptedException e) {
                            Thread.currentThread().interrupt();
                        }
                    }
                    // Each read reports the full requested size, so the recorder never sees a
                    // short read.
                    return sizeInBytes;
                }
            };
        });
    }

    /** Lets the microphone hear the sound, faster than real time. */
    void play() {
        on.countDown();
    }

    boolean played() {
        return position >= samples.length;
    }
}
