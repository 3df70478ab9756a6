package com.torvania;

import android.app.Activity;

/**
 * Keeps MyApp's current activity: the screen that is resumed, or null once it is paused.
 */
public class MyBaseActivity extends Activity {

    @Override
    protected void onResume() {
        super.onResume();
        ((MyApp) getApplication()).setCurrentActivity(this);
    }

    @Override
    protected void onPause() {
        if (this.equals(((MyApp) getApplication()).getCurrentActivity())) {
            ((MyApp) getApplication()).setCurrentActivity(null);
        }
        super.onPause();
    }
}
