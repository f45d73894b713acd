/*
 * Shows the guide string as the whole screen, in a padded TextView built in code with no layout
 * resource.
 */
package com.calvodex.videodownloaderpro1;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

/**
 * The help screen.
 */
public class guideapp extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        // These are raw pixels, not dp.
        text.setPadding(40, 40, 40, 40);
        text.setText(R.string.guide);
        setContentView(text);
    }
}
