/*
 * Lists the folder stored under pref_dir in the app's preferences, one sorted file name per row. A
 * tap opens that file with any app that views video or images. files keeps the same order as the
 * rows, so a row's position indexes it directly.
 */
package com.calvodex.videodownloaderpro1;

import app.util.MediaUtils;

import android.app.ListActivity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * "My videos": the files in the download folder; a tap opens one.
 */
public class recyclerview extends ListActivity {

    File[] files;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences pref = getSharedPreferences(getResources().getString(R.string.pref_appname), MODE_PRIVATE);
        // An unset preference gives an empty path. listFiles returns null for a missing or
        // unreadable folder, and that null becomes an empty array, which gives an empty list.
        files = new File(pref.getString(getResources().getString(R.string.pref_dir), "")).listFiles();
        if (files == null) {
            files = new File[0];
        }
        // File sorts by path, so within one folder the rows are in name order.
        Arrays.sort(files);
        ArrayList<String> names = new ArrayList<>();
        for (File file : files) {
            names.add(file.getName());
        }
        setListAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        File file = files[position];
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), MediaUtils.isVideoFile(file.getPath()) ? "video/*" : "image/*");
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "No app can open this file.", Toast.LENGTH_SHORT).show();
        }
    }
}
