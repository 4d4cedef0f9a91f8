/*
 * Feeds the receiver push intents with action 10001 and a JSON payload as bytes, then checks the
 * result through Robolectric's shadows. A type "1" payload goes out again as one broadcast whose
 * action is the package name. A type "2" payload shows its msg as a toast.
 */
package com.evvenix.corelib.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GetuiReceiverTest {
    /**
     * Wraps a JSON string as the extras the receiver reads: action 10001, and the payload as the
     * string's bytes in the platform default charset.
     */
    private Intent push(String json) {
        return new Intent().putExtra("action", 10001).putExtra("payload", json.getBytes());
    }

    @Test
    public void noticeIsRebroadcastToTheAppAndToastTypeIsShown() {
        Application app = RuntimeEnvironment.getApplication();
        new GetuiReceiver().onReceive(app, push("{\"type\":\"1\"}"));
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals(1, sent.size());
        assertEquals(app.getPackageName(), sent.get(0).getAction());
        // The default is true, so this passes only when the receiver put an explicit false in the
        // extra.
        assertFalse(sent.get(0).getBooleanExtra("isUpData", true));

        new GetuiReceiver().onReceive(app, push("{\"type\":\"2\",\"msg\":\"hello\"}"));
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
        // There is still only one broadcast after the second push, so the type "2" message toasts
        // but broadcasts nothing.
        assertEquals(1, shadowOf(app).getBroadcastIntents().size());
    }
}
