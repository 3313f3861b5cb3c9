/*
 * Stand-in for the ad service's SDK (com.facebook.ads), which is not rebuilt here: it lets the
 * screens run and shows no ad.
 */
package com.facebook.ads;

public class AdSize {
    public static final AdSize BANNER_HEIGHT_90 = new AdSize();
}
