/*
 * Stateless static helpers that the screens call with their own Context: pixel-to-dp conversion, a
 * notification that opens an activity when tapped, text sharing, the first regex group of a text,
 * timestamp prefixes for file names, extension checks for video and image paths, clipboard reads
 * and writes, and opening another app or its store page. The methods do not call one another;
 * UrlHelper builds its link extraction on findFirstMatch. NOTIFICATION_ID is the one shared value.
 */
package app.util;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Small helpers the screens share: screen units, notifications, sharing, the clipboard, file
 * types and text matching.
 */
public class MediaUtils {

    /**
     * Serves as both the pending-intent request code and the notification id, so each call
     * replaces the notification already shown instead of adding another.
     */
    private static final int NOTIFICATION_ID = 1;

    public static int pxToDp(int px, Context context) {
        // Divides by the display's density scale and rounds to the nearest whole number: 300 px at
        // density 2.0 gives 150, and 100 px at 1.5 gives 66.67, which rounds to 67.
        return Math.round(px / context.getResources().getDisplayMetrics().density);
    }

    /**
     * Posts a notification that opens activityClass when tapped.
     */
    public static void showNotification(String title, String text, int icon, Context context, Class<?> activityClass) {
        Intent intent = new Intent(context, activityClass);
        // If the target activity is already in the task, the activities above it are closed, so a
        // tap returns to it instead of stacking a copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // With the fixed request code, FLAG_UPDATE_CURRENT keeps a single pending intent and
        // refreshes it with this call's intent.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, NOTIFICATION_ID, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(icon)
                .setContentTitle(title)
                .setContentText(text)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(NOTIFICATION_ID, builder.build());
    }

    public static void shareText(String text, Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        context.startActivity(Intent.createChooser(intent, "Share via"));
    }

    /**
     * Group 1 of the first match of regex in text, or "" when nothing matches.
     */
    public static String findFirstMatch(String text, String regex) {
        Matcher matcher = Pattern.compile(regex).matcher(text);
        // Regex must hold at least one capturing group, or group(1) throws
        // IndexOutOfBoundsException. For example, id=(\d+) on "a id=42 b" gives "42". A group that
        // took no part in the match gives null, not "".
        return matcher.find() ? matcher.group(1) : "";
    }

    public static String createTimestampFileName() {
        // Locale.US keeps the digits ASCII on any device. The trailing underscore lets a file name
        // follow. Two calls within the same millisecond return the same text.
        return new SimpleDateFormat("yyyyMMdd_HHmmssSSS_", Locale.US).format(new Date());
    }

    public static boolean isVideoFile(String path) {
        // Lowercasing first makes the check ignore case, so "a.MP4" passes. The extension must end
        // the string, so "a.mp4?x=1" fails. A null path throws NullPointerException.
        return path.toLowerCase(Locale.US).matches(".*\\.(mp4|3gp|webm|mkv|mov)$");
    }

    public static boolean isImageFile(String path) {
        return path.toLowerCase(Locale.US).matches(".*\\.(jpg|jpeg|png|gif|webp|bmp)$");
    }

    /**
     * The clipboard's text, or "" when it holds none.
     */
    public static String getClipboardText(Context context) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = clipboard.getPrimaryClip();
        if (clip == null || clip.getItemCount() == 0) {
            return "";
        }
        // Only the first item is read. coerceToText also turns a non-text item, such as a URI,
        // into text.
        return clip.getItemAt(0).coerceToText(context).toString();
    }

    public static void copyToClipboard(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
    }

    /**
     * Opens the app with that package, or its store page when it is not installed.
     */
    public static void openApp(String packageName, Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        // Null when the package is absent or has no launcher activity, so the store's market
        // scheme is tried instead.
        if (intent == null) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        }
        // Needed to start an activity from a context that is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Reached when no app handles the market scheme; the store's web page is opened
            // instead.
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
