package ads;

import android.app.Activity;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

/**
 * Google Mobile Ads units of the app, and the banner that the screens put into their ad strip.
 */
public class AdLoader {

    /**
     * Each call creates and adds a new AdView, so calling loadBanner twice on one layout shows two
     * banners. The view joins the layout before its request is sent.
     */
    public static final String BANNER_AD_UNIT_ID = "YOUR_ADMOB_BANNER_ID";
    public static final String INTERSTITIAL_AD_UNIT_ID = "YOUR_ADMOB_INTERSTITIAL_ID";

    public static void loadBanner(Activity activity, LinearLayout layout) {
        loadBanner(activity, layout, AdSize.BANNER);
    }

    public static void loadBanner(Activity activity, LinearLayout layout, AdSize adSize) {
        AdView adView = new AdView(activity);
        adView.setAdSize(adSize);
        adView.setAdUnitId(BANNER_AD_UNIT_ID);
        layout.addView(adView);
        adView.loadAd(new AdRequest.Builder().build());
    }
}
