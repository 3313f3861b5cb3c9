/*
 * Replacement for the part of the TarsosDSP library (be.hogent.tarsos.dsp) that the detector uses,
 * which no registry serves: one block of recorded audio, turned from 16-bit signed bytes into
 * samples between -1 and 1.
 */
package be.hogent.tarsos.dsp;

public class AudioEvent {
    private final AudioFormat format;
    private final int byteCount;
    private float[] floatBuffer = new float[0];

    /** byteCount is how many bytes of the buffer given later hold recorded audio. */
    public AudioEvent(AudioFormat format, int byteCount) {
        this.format = format;
        this.byteCount = byteCount;
    }

    /** Bytes past byteCount, or all of them when the read failed, give silent samples. */
    public void setFloatBufferWithByteBuffer(byte[] buffer) {
        floatBuffer = new float[buffer.length / 2];
        int samples = Math.min(Math.max(byteCount, 0), buffer.length) / 2;
        for (int i = 0; i < samples; i++) {
            int low = buffer[format.bigEndian ? 2 * i + 1 : 2 * i] & 0xff;
            int high = buffer[format.bigEndian ? 2 * i : 2 * i + 1];
            floatBuffer[i] = ((high << 8) | low) / 32768f;
        }
    }

    public float[] getFloatBuffer() {
        return floatBuffer;
    }
}
