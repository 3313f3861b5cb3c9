/*
 * Small replacement for the boom menu library (com.nightonke.boommenu), which no registry serves:
 * the menu shows its buttons side by side, in the order they were added, without the boom
 * animation.
 */
package com.nightonke.boommenu;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.nightonke.boommenu.BoomButtons.TextOutsideCircleButton;

public class BoomMenuButton extends LinearLayout {

    public BoomMenuButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void addBuilder(TextOutsideCircleButton.Builder builder) {
        addView(builder.build(getContext(), getChildCount()),
                new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }
}
