package ads;

/**
 * The app's StartApp id.
 */
public class StartAppIds {

    /**
     * A compile-time constant, so every class that reads it holds a copy of the value.
     */
    public static final String APP_ID = "YOUR_STARTAPP_APP_ID";
}
