/*
 * Application subclass that runs once per process. It publishes itself and its application context
 * through static fields, initializes the SDK manager, creates the storage directories and installs
 * a handler that shows a toast for HTTP status errors. Two static helpers delay finishing or
 * starting an activity by 200 ms: each posts a message whose obj carries the target, and a static
 * Handler acts when the message is delivered. The static fields stay null until onCreate runs.
 */
package com.evvenix.hots;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.evvenix.base.StoragePaths;
import com.evvenix.net.ErrorHandlers;
import com.evvenix.net.HttpStatusException;
import com.evvenix.sdk.SdkManager;
import com.evvenix.util.ToastUtil;

import java.io.File;

public class GameApplication extends Application {
    public static final String TAG = "GameApplication";
    public static Context appContext;
    public static Application application;
    /**
     * Delivered messages carry the Activity to finish in obj; a null obj is ignored.
     */
    private static Handler finishHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            Activity activity = (Activity) msg.obj;
            if (activity != null) {
                activity.finish();
            }
        }
    };
    /**
     * Starts the activity only when the DelayedIntent and both of its fields are non-null, so a
     * message with a missing part is dropped without notice.
     */
    private static Handler startActivityHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            DelayedIntent delayedIntent = (DelayedIntent) msg.obj;
            if (delayedIntent != null && delayedIntent.activity != null && delayedIntent.intent != null) {
                delayedIntent.activity.startActivity(delayedIntent.intent);
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before anything else in onCreate, so the SDK init and every later call see both
        // fields non-null.
        appContext = getApplicationContext();
        application = this;

        SdkManager.getInstance().init(getApplicationContext());
        createAppDirectories();

        // Each message sent to this handler must carry an HttpStatusException in obj; its message
        // is shown as a toast.
        ErrorHandlers.setErrorHandler(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                HttpStatusException exception = (HttpStatusException) msg.obj;

                ToastUtil.show(exception.getMessage());

                super.handleMessage(msg);
            }
        });
    }

    /**
     * Creates each StoragePaths directory that does not exist yet, with mkdirs also making any
     * missing parents. Any exception stops the remaining steps and is swallowed, so startup goes
     * on.
     */
    private void createAppDirectories() {
        try {
            File dir;
            dir = new File(StoragePaths.CACHE_DIR);
            if (dir == null || !dir.exists()) {
                dir.mkdirs();
            }

            dir = new File(StoragePaths.IMAGE_DIR);
            if (dir == null || !dir.exists()) {
                dir.mkdirs();
            }

            dir = new File(StoragePaths.VIDEO_DIR);
            if (dir == null || !dir.exists()) {
                dir.mkdirs();
            }

            dir = new File(StoragePaths.AUDIO_DIR);
            if (dir == null || !dir.exists()) {
                dir.mkdirs();
            }

            dir = new File(StoragePaths.LOG_DIR);
            if (dir == null || !dir.exists()) {
                dir.mkdirs();
            }

            dir = new File(StoragePaths.TEMP_DIR);
            if (dir == null || !dir.exists()) {
                dir.mkdirs();
            }

            dir = new File(StoragePaths.DATA_DIR);
            if (dir == null || !dir.exists()) {
                dir.mkdirs();
            }

            dir = new File(StoragePaths.DOWNLOAD_DIR);
            if (dir == null || !dir.exists()) {
                dir.mkdirs();
            }
        } catch (Exception ex) {

        }
    }

    public static void finishActivityDelayed(Activity activity) {
        Message msg = finishHandler.obtainMessage();
        msg.what = 0;
        msg.obj = activity;
        // Until the 200 ms delay passes, the queued message keeps a reference to the activity.
        finishHandler.sendMessageDelayed(msg, 200L);
    }

    public static void startActivityDelayed(Activity activity, Intent intent) {
        Message msg = startActivityHandler.obtainMessage();
        msg.what = 0;
        msg.obj = new DelayedIntent(activity, intent);
        startActivityHandler.sendMessageDelayed(msg, 200L);
    }

    /**
     * Pairs the activity that will call startActivity with the intent to start, so both travel in
     * one Message.obj.
     */
    static class DelayedIntent {
        public DelayedIntent(Activity activity, Intent intent) {
            this.activity = activity;
            this.intent = intent;
        }

        public Activity activity;
        public Intent intent;
    }
}
