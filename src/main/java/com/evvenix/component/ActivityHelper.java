package com.evvenix.component;

import android.app.Activity;

import com.evvenix.app.ViewStyler;

/**
 * What every screen of the app does when it is made: the dimming overlay of the download screens
 * (ViewStyler), when it is on.
 */
public class ActivityHelper {

    /**
     * VideoDownloadManagerFolderActivity calls this right after setContentView.
     */
    public static void init(Activity activity) {
        ViewStyler.addOverlay(activity);
    }
}
