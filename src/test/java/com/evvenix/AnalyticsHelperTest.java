/*
 * Runs the manual update check on a bare Robolectric activity. It then checks that a toast tells
 * the user no update exists.
 */
package com.evvenix;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsHelperTest {
    @Test
    public void manualUpdateCheckTellsTheUserThereIsNoUpdate() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AnalyticsHelper.checkUpdateManual(activity);
        // Runs the queued main-looper work so a toast posted there exists before the assertion.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("已经是最新的了", ShadowToast.getTextOfLatestToast());
    }
}
