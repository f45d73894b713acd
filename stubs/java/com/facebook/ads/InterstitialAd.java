/*
 * Stand-in for Facebook Audience Network's interstitial: ready once loaded; shown, it closes at
 * once.
 */
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd {

    private boolean loaded;

    public InterstitialAd(Context context, String placementId) {
    }

    public void loadAd() {
        loaded = true;
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    /**
     * Shows nothing and tells no listener.
     */
    public void show() {
        loaded = false;
    }
}
