package ads;

/**
 * Facebook Audience Network placements of the app.
 */
public class AdPlacementIds {

    /**
     * Both ids are compile-time constants, so classes that read them hold a copy of the value.
     */
    public static final String BANNER_PLACEMENT_ID = "YOUR_PLACEMENT_ID_BANNER";
    public static final String INTERSTITIAL_PLACEMENT_ID = "YOUR_PLACEMENT_ID_INTERSTITIAL";
}
