/*
 * Small replacement for the boom menu library (com.nightonke.boommenu), which no registry serves:
 * the builder of a menu button that shows its image with its text under it.
 */
package com.nightonke.boommenu.BoomButtons;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class TextOutsideCircleButton {

    public static class Builder {
        private int normalImageRes;
        private int normalTextRes;
        private OnBMClickListener listener;

        public Builder normalImageRes(int normalImageRes) {
            this.normalImageRes = normalImageRes;
            return this;
        }

        public Builder normalTextRes(int normalTextRes) {
            this.normalTextRes = normalTextRes;
            return this;
        }

        public Builder listener(OnBMClickListener listener) {
            this.listener = listener;
            return this;
        }

        /** The button at position index of its menu; a tap hands that index to the listener. */
        public TextView build(Context context, final int index) {
            TextView button = new TextView(context);
            button.setGravity(Gravity.CENTER);
            button.setCompoundDrawablesWithIntrinsicBounds(0, normalImageRes, 0, 0);
            button.setText(normalTextRes);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onBoomButtonClick(index);
                    }
                }
            });
            return button;
        }
    }
}
