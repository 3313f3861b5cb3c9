/*
 * Replacement for the part of the TarsosDSP library (be.hogent.tarsos.dsp) that the detector uses,
 * which no registry serves: percussive onset detection on blocks of samples. Windows of a block's
 * length, half a block apart, each take a power spectrum (Hann window, JTransforms FFT) that is
 * compared bin by bin with the window before it; a window is percussive when more than
 * (100 - sensitivity) % of the bins rose by more than threshold dB. The first percussive window
 * after one that was not is one onset.
 */
package be.hogent.tarsos.dsp.onsets;

import org.jtransforms.fft.DoubleFFT_1D;

import java.util.Arrays;

import be.hogent.tarsos.dsp.AudioEvent;

public class PercussionOnsetDetector {
    /** Power a bin always has, so that silence and the quietest noise count as no change. */
    private static final double POWER_FLOOR = 1e-6;

    private final float sampleRate;
    private final int bufferSize;
    private final OnsetHandler handler;
    private final double sensitivity;
    private final double threshold;
    private final DoubleFFT_1D fft;
    private final double[] window;
    private float[] previousSamples;
    private double[] previousPower;
    private boolean previousPercussive;
    private long processedSamples;

    public PercussionOnsetDetector(float sampleRate, int bufferSize, OnsetHandler handler, double sensitivity, double threshold) {
        this.sampleRate = sampleRate;
        this.bufferSize = bufferSize;
        this.handler = handler;
        this.sensitivity = sensitivity;
        this.threshold = threshold;
        fft = new DoubleFFT_1D(bufferSize);
        window = new double[bufferSize];
        for (int i = 0; i < bufferSize; i++) {
            window[i] = 0.5 - 0.5 * Math.cos(2 * Math.PI * i / bufferSize);
        }
    }

    public void process(AudioEvent audioEvent) {
        float[] samples = Arrays.copyOf(audioEvent.getFloatBuffer(), bufferSize);
        if (previousSamples != null) {
            // The last half of the block before joined to the first half of this one, so that a
            // sound near the edge of a block lies near the middle of a window too.
            float[] between = new float[bufferSize];
            System.arraycopy(previousSamples, bufferSize / 2, between, 0, bufferSize - bufferSize / 2);
            System.arraycopy(samples, 0, between, bufferSize - bufferSize / 2, bufferSize / 2);
            processWindow(between, processedSamples + bufferSize / 2);
        }
        processedSamples += bufferSize;
        processWindow(samples, processedSamples);
        previousSamples = samples;
    }

    private void processWindow(float[] samples, long endSample) {
        double[] spectrum = new double[bufferSize];
        for (int i = 0; i < bufferSize; i++) {
            spectrum[i] = samples[i] * window[i];
        }
        fft.realForward(spectrum);
        // Bins 1 .. bufferSize / 2 - 1; the packed DC and Nyquist values are left out.
        double[] power = new double[bufferSize / 2 - 1];
        for (int k = 0; k < power.length; k++) {
            double re = spectrum[2 * (k + 1)];
            double im = spectrum[2 * (k + 1) + 1];
            power[k] = re * re + im * im + POWER_FLOOR;
        }
        if (previousPower != null) {
            int risen = 0;
            for (int k = 0; k < power.length; k++) {
                if (10 * Math.log10(power[k] / previousPower[k]) > threshold) {
                    risen++;
                }
            }
            double share = (double) risen / power.length;
            boolean percussive = share * 100 > 100 - sensitivity;
            if (percussive && !previousPercussive) {
                handler.handleOnset(endSample / sampleRate, share);
            }
            previousPercussive = percussive;
        }
        previousPower = power;
    }
}
