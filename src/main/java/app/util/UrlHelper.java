package app.util;

/**
 * Picks links out of text and names out of links.
 */
public class UrlHelper {

    /**
     * The first http or https link in text, or "" when it holds none.
     */
    public static String cleanUrl(String text) {
        return MediaUtils.findFirstMatch(text, "(https?://[^\\s\"']+)");
    }

    /**
     * The last path segment of url, without its query or fragment.
     */
    public static String getFileNameFromUrl(String url) {
        String path = url.split("[?#]")[0];
        return path.substring(path.lastIndexOf('/') + 1);
    }
}
