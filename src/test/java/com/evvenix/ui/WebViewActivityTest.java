/*
 * Opens WebViewActivity with the title, id and url extras. It checks that the activity loads the
 * url and shows the title in the action bar. It also checks that a load error reported through its
 * WebViewClient replaces the page with loaded data containing the failure text.
 */
package com.evvenix.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.evvenix.hots.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {
    private static final String URL = "http://127.0.0.1:8080/guide/index.html";

    /** Started with the extras GameFragment passes for a web item. */
    private WebViewActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class);
        intent.putExtra("VIEWTEMPLET_PARAM_TITLE", "攻略");
        intent.putExtra("VIEWTEMPLET_PARAM_ID", "7");
        intent.putExtra("VIEWTEMPLET_PARAM_WEBURL", URL);
        return Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
    }

    @Test
    public void loadsTheUrlWithTheTitleShown() {
        WebViewActivity activity = open();
        WebView webView = activity.findViewById(R.id.webview);
        // The url is read back from the WebView's shadow rather than fetched, so no server is
        // needed.
        assertEquals(URL, shadowOf(webView).getLastLoadedUrl());
        assertEquals("攻略", activity.getActionBar().getTitle().toString());
    }

    @Test
    public void showsTheErrorPageWhenThePageFails() {
        WebView webView = open().findViewById(R.id.webview);
        // Calls the activity's client directly with -2, the host-lookup error code, as if the page
        // had failed to load.
        shadowOf(webView).getWebViewClient().onReceivedError(webView, -2, "net::ERR_NAME_NOT_RESOLVED", URL);
        shadowOf(Looper.getMainLooper()).idle();
        // The error page arrives through loadData, so it is read with getLastLoadData rather than
        // getLastLoadedUrl.
        assertTrue(shadowOf(webView).getLastLoadData().data.contains("页面加载失败"));
    }
}
