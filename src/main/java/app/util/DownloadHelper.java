package app.util;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;

import java.io.File;

/**
 * Hands downloads to the system's DownloadManager.
 */
public class DownloadHelper {

    /**
     * Saves url to path, with the system's download notification or without it; returns the
     * download's id.
     */
    public static long enqueue(Context context, String url, String path, boolean notification) {
        // Only the last part of path becomes the title: /x/y/clip.mp4 gives clip.mp4. The full
        // path is the destination.
        File file = new File(path);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url))
                .setTitle(file.getName())
                .setDestinationUri(Uri.fromFile(file))
                .setNotificationVisibility(notification
                        ? DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED
                        : DownloadManager.Request.VISIBILITY_HIDDEN);
        // The returned id is what DownloadManager.Query.setFilterById takes, as queue does with
        // MainActivity.downloadid.
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        return manager.enqueue(request);
    }
}
