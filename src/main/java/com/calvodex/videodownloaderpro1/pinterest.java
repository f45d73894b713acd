package com.calvodex.videodownloaderpro1;

import android.support.v7.app.AppCompatActivity;

/**
 * A site downloader's screen, titled with its service in the manifest; its logic is not part of
 * this app yet.
 */
public class pinterest extends AppCompatActivity {
}
