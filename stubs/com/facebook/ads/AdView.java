/*
 * Stand-in for the ad service's SDK (com.facebook.ads), which is not rebuilt here: a banner view
 * that loads nothing and takes no room.
 */
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        setVisibility(GONE);
    }

    public void loadAd() {
    }

    public void destroy() {
    }
}
