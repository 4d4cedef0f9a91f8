/*
 * Checks that the router from getDataManager starts the class registered under an id in the map
 * each call uses, and carries the params over as extras. It also checks that the router starts
 * nothing for an id that neither map has.
 */
package com.evvenix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.evvenix.ui.BaseActivity;
import com.evvenix.ui.WebViewActivity;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ActivityRouterTest {
    @Test
    public void openAndOpenAltStartTheClassUnderTheIdInTheirOwnMap() {
        // The router is taken from AppContext, so AppContext is first initialised with the
        // Robolectric application.
        AppContext.getInstance().init(RuntimeEnvironment.getApplication());
        ActivityRouter router = AppContext.getInstance().getDataManager();
        HashMap<Integer, Class> routes = new HashMap<Integer, Class>();
        HashMap<Integer, Class> altRoutes = new HashMap<Integer, Class>();
        routes.put(2, BaseActivity.class);
        altRoutes.put(2, WebViewActivity.class);
        // Id 2 is in both maps with different classes, so the started class shows which map was
        // used.
        router.registerRoutes(routes, altRoutes);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle params = new Bundle();
        params.putString("url", "http://127.0.0.1/");

        router.open(activity, 2, params);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(BaseActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("http://127.0.0.1/", started.getStringExtra("url"));
        router.openAlt(activity, 2, params);
        assertEquals(WebViewActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Id 9 is in neither map, so both calls must return without throwing and start no
        // activity.
        router.open(activity, 9, params);
        router.openAlt(activity, 9, params);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
