/*
 * Stand-in for the support library's AppCompatActivity (not served by Maven Central): the
 * framework Activity with its own action bar under the support names.
 */
package android.support.v7.app;

import android.app.ActionBar;
import android.app.Activity;
import android.support.v7.widget.Toolbar;

public class AppCompatActivity extends Activity {

    public void setSupportActionBar(Toolbar toolbar) {
        setActionBar(toolbar);
    }

    /**
     * Framework ActionBar, not the support type.
     */
    public ActionBar getSupportActionBar() {
        return getActionBar();
    }
}
