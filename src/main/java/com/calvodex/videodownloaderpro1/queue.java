/*
 * Shows one row for each id in MainActivity.downloadid: the download's title, a newline, then
 * statusName's word for its status. An id that DownloadManager no longer knows gives no row, so
 * there can be fewer rows than ids.
 */
package com.calvodex.videodownloaderpro1;

import android.app.DownloadManager;
import android.app.ListActivity;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/**
 * The download queue: each download that this run handed to DownloadManager, with its status.
 */
public class queue extends ListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DownloadManager manager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        ArrayList<String> rows = new ArrayList<>();
        for (long id : MainActivity.downloadid) {
            Cursor cursor = manager.query(new DownloadManager.Query().setFilterById(id));
            if (cursor.moveToFirst()) {
                rows.add(cursor.getString(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_TITLE)) + "\n"
                        + statusName(cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS))));
            }
            // Closed for every id, whether or not a row was found.
            cursor.close();
        }
        // The rows are built once in onCreate, so statuses do not refresh while the screen stays
        // open.
        setListAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
    }

    static String statusName(int status) {
        switch (status) {
            case DownloadManager.STATUS_PENDING:
                return "Waiting";
            case DownloadManager.STATUS_RUNNING:
                return "Downloading";
            case DownloadManager.STATUS_PAUSED:
                return "Paused";
            case DownloadManager.STATUS_SUCCESSFUL:
                return "Done";
            default:
                // STATUS_FAILED and any unlisted code both end here.
                return "Failed";
        }
    }
}
