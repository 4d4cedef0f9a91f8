/*
 * Splash screen: on first launch it runs ActivityNavigator's first-run setup, shows the main
 * layout and initializes AppDatabase. After a 2000 ms delay, the Handler opens SlidingActivity and
 * closes the splash.
 */
package com.evvenix.hots.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.evvenix.base.ActivityNavigator;
import com.evvenix.AnalyticsHelper;
import com.evvenix.hots.R;
import com.evvenix.hots.data.AppDatabase;

public class MainActivity extends BaseActivity {
    /**
     * Handles the single delayed message sent from onCreate. Whatever its what value, it opens
     * SlidingActivity and finishes the splash.
     */
    Handler splashHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ActivityNavigator.startActivity(MainActivity.this, SlidingActivity.class);
            finish();
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (ActivityNavigator.needsFirstRunSetup(this)) {
            ActivityNavigator.runFirstRunSetup(this);
        }
        setContentView(R.layout.main);
        // jump to new activity
        splashHandler.sendEmptyMessageDelayed(0, 2000);

        AnalyticsHelper.updateOnlineConfig(this);
        // The database is opened only long enough for initialize, then closed.
        AppDatabase db = new AppDatabase(this);
        if (db != null) {
            db.initialize();
            db.close();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsHelper.onActivityResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsHelper.onActivityPause(this);
    }
}
