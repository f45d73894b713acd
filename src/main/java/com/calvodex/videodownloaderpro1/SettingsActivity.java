package com.calvodex.videodownloaderpro1;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Edits the launch and downloader notifications, the username on saved pictures and the
 * download folder, in the preferences file that MainActivity reads.
 */
public class SettingsActivity extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must come before addPreferencesFromResource, so the screen writes the named file
        // that MainActivity and recyclerview read, not the default one.
        getPreferenceManager().setSharedPreferencesName(getResources().getString(R.string.pref_appname));
        addPreferencesFromResource(R.xml.settings);
    }
}
