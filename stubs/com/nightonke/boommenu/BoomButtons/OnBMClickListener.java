/*
 * Small replacement for the boom menu library (com.nightonke.boommenu), which no registry serves:
 * what a menu button's tap is handed to, with the button's index.
 */
package com.nightonke.boommenu.BoomButtons;

public interface OnBMClickListener {
    void onBoomButtonClick(int index);
}
