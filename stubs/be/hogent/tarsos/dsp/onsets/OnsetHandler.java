/*
 * Replacement for the part of the TarsosDSP library (be.hogent.tarsos.dsp) that the detector uses,
 * which no registry serves: what an onset detector reports to.
 */
package be.hogent.tarsos.dsp.onsets;

public interface OnsetHandler {
    /** time is in seconds of audio processed so far; salience is from 0 to 1. */
    void handleOnset(double time, double salience);
}
