/*
 * Base for the app's activities that keeps a static list of live instances. Each instance adds
 * itself in onCreate, after setting the page transition animation, and removes itself in
 * onDestroy. finishAll and exitApp use that list to close every tracked activity at once.
 */
package com.evvenix.hots.activity;

import android.app.Activity;
import android.os.Bundle;

import com.evvenix.hots.R;

import java.util.LinkedList;

public class BaseActivity extends Activity {
    public static LinkedList<Activity> activityStack = new LinkedList<Activity>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.page_change_left, R.anim.page_change_right);
        activityStack.add(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        activityStack.remove(this);
    }

    public int getActivityCount() {
        return activityStack.size();
    }

    public static void finishAll() {
        // finish only requests destruction, so the removal in onDestroy does not change the list
        // during this loop. clear then empties it right away.
        for (Activity activity : activityStack) {
            activity.finish();
        }
        activityStack.clear();
    }

    public static void exitApp() {
        finishAll();
        System.exit(0);
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

}
