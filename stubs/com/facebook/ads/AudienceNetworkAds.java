/*
 * Stand-in for the ad service's SDK (com.facebook.ads), which is not rebuilt here: it lets the
 * screens run and shows no ad.
 */
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {
    public static void initialize(Context context) {
    }
}
