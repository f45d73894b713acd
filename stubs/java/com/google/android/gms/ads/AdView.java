/*
 * Stand-in for Google Mobile Ads' banner: an empty view of the banner's size, as no ad is served
 * here.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {

    private AdSize adSize = AdSize.BANNER;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(Math.round(adSize.width * density), Math.round(adSize.height * density));
    }

    public void setAdUnitId(String adUnitId) {
    }

    /**
     * Requests nothing, unlike the real banner.
     */
    public void loadAd(AdRequest request) {
    }
}
