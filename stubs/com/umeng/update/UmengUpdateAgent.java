// Stand-in for the Umeng update SDK's UmengUpdateAgent: every check finds that no newer version exists.
package com.umeng.update;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UmengUpdateAgent {

    static final int STATUS_NO_UPDATE = 1;

    private static UmengUpdateListener listener;
    private static boolean deltaUpdate;
    private static boolean updateOnlyWifi;
    private static boolean updateAutoPopup = true;

    /**
     * These flags are stored but never read in this stub, whereas Umeng's agent applies them to
     * its checks.
     */
    public static synchronized void setDeltaUpdate(boolean delta) {
        deltaUpdate = delta;
    }

    public static synchronized void setUpdateOnlyWifi(boolean onlyWifi) {
        updateOnlyWifi = onlyWifi;
    }

    public static synchronized void setUpdateAutoPopup(boolean autoPopup) {
        updateAutoPopup = autoPopup;
    }

    public static synchronized void setUpdateListener(UmengUpdateListener updateListener) {
        listener = updateListener;
    }

    /**
     * Starts a check. Its answer comes later on the main looper, to the listener set by then, and
     * it is always that there is no update: nothing newer than the running build exists here.
     */
    public static void update(Context context) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                UmengUpdateListener current;
                synchronized (UmengUpdateAgent.class) {
                    current = listener;
                }
                if (current != null) {
                    current.onUpdateReturned(STATUS_NO_UPDATE, new UpdateResponse());
                }
            }
        });
    }

    public static void showUpdateDialog(Context context, UpdateResponse updateInfo) {
        new AlertDialog.Builder(context)
                .setMessage("A new version is available.")
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
