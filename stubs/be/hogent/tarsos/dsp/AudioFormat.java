/*
 * Replacement for the part of the TarsosDSP library (be.hogent.tarsos.dsp) that the detector uses,
 * which no registry serves: the layout of the samples an AudioEvent carries. Only 16-bit signed
 * samples are read.
 */
package be.hogent.tarsos.dsp;

public class AudioFormat {
    final boolean bigEndian;

    public AudioFormat(float sampleRate, int sampleSizeInBits, int channels, boolean signed, boolean bigEndian) {
        this.bigEndian = bigEndian;
    }
}
