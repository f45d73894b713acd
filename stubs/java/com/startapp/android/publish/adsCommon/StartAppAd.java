/*
 * Stand-in for StartApp's interstitial: ready once loaded; shown, it closes at once.
 */
package com.startapp.android.publish.adsCommon;

import android.content.Context;

public class StartAppAd {

    public enum AdMode {
        AUTOMATIC
    }

    private boolean ready;

    public StartAppAd(Context context) {
    }

    public void loadAd(AdMode mode) {
        // Ready at once, whereas StartApp loads asynchronously.
        ready = true;
    }

    public boolean isReady() {
        return ready;
    }

    public void showAd() {
        ready = false;
    }

    public void onBackPressed() {
    }
}
