package com.calvodex.videodownloaderpro1;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Receives text shared from other apps, keeps it in url and opens MainActivity, which routes
 * the link to its site's screen.
 */
public class sharedFile extends Activity {

    static String url = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String text = getIntent().getStringExtra(Intent.EXTRA_TEXT);
        // A share without text keeps the previous url rather than clearing it.
        if (text != null) {
            url = text;
        }
        startActivity(new Intent(this, MainActivity.class));
        // Finishing keeps this screen out of the back stack.
        finish();
    }
}
