/*
 * Robolectric tests of the web play screen, opened by data-manager route 2 with a url extra.
 * open() builds the screen from the intent that route starts, and choose() fires a popup-menu
 * item, then runs pending main-looper work. One test covers the page load, sharing through the
 * page's JS bridge, refresh and the browser hand-off. The other covers the error page and the two
 * login results.
 */
package com.evvenix.corelib.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupMenu;

import com.evvenix.R;
import com.evvenix.TestServer;
import com.evvenix.app.AppContext;
import com.evvenix.ui.JSCallHelper;


import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qzone.QZone;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class WebPlayActivityTest {
    private static final String URL = "http://127.0.0.1:8080/match/live.html";

    @After
    public void tearDown() {
        // ShareSDK keeps recorded shares in static state, so clearing it lets each test count only
        // its own shares.
        ShareSDK.clear();
    }

    /** Opened as the video and match pages open it: user route 2 with the extra url. */
    private static WebPlayActivity open() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle extras = new Bundle();
        extras.putString("url", URL);
        AppContext.getInstance().getDataManager().openAlt(caller, 2, extras);
        return Robolectric.buildActivity(WebPlayActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
    }

    private static void choose(WebPlayActivity activity, int item) {
        // Clicking the right menu view shows a PopupMenu. Its listener is then fired directly with
        // the item found by id, and the main looper is idled so any work the handler posts
        // finishes before the caller asserts.
        activity.findViewById(R.id.right_menu).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(item));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void loadsThePageAndItsMenuRefreshesSharesAndOpensTheBrowser() {
        WebPlayActivity activity = open();
        WebView webView = activity.findViewById(R.id.alb_detail);
        assertEquals(URL, shadowOf(webView).getLastLoadedUrl());

        // Reporting an in-site navigation makes URL#replay the current page, which the refresh
        // below is expected to reload.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, URL + "#replay");
        choose(activity, R.id.menu_share);
        View qzone = new View(activity);
        qzone.setId(R.id.sns_qq_zone_layout);
        activity.shareManager.getDialog().onClick(qzone);
        // Picking a channel does not share yet. Instead the screen asks the page for its share
        // data by calling fetchShareInfo with the channel name.
        assertEquals("javascript:fetchShareInfo('Q_ZONE')", shadowOf(webView).getLastLoadedUrl());
        ((JSCallHelper) shadowOf(webView).getJavascriptInterface("androidInterface"))
                .shareInfo("{\"title\":\"Final live\",\"desc\":\"Watch\",\"url\":\"" + URL + "\"}");
        // Idled so that any work the bridge call posts has run before ShareSDK's record is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Final live", ((QZone.ShareParams) ShareSDK.getShares().get(0)).title);
        choose(activity, R.id.menu_refresh);
        assertEquals(URL + "#replay", shadowOf(webView).getLastLoadedUrl());

        choose(activity, R.id.menu_third_web);
        Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(URL, browser.getDataString());

        // A page of another site gets no share through the bridge.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "http://elsewhere.example/a");
        choose(activity, R.id.menu_share);
        activity.shareManager.getDialog().onClick(qzone);
        ((JSCallHelper) shadowOf(webView).getJavascriptInterface("androidInterface")).shareInfo("{\"title\":\"Other\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShareSDK.getShares().size());
    }

    @Test
    public void aFailingPageShowsTheErrorPageAndALoginResultCallsThePage() throws Exception {
        WebPlayActivity activity = open();
        WebView webView = activity.findViewById(R.id.alb_detail);
        // Reports a failed load of URL with error code -2. The screen then shows its own error
        // page, which it loads as inline data rather than as a URL.
        shadowOf(webView).getWebViewClient().onReceivedError(webView, -2, "net::ERR_CONNECTION_REFUSED", URL);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(webView).getLastLoadData().data.contains("页面加载失败"));

        StubServer server = TestServer.start("{\"users\":[{\"user_id\":\"u1\",\"token\":\"t1\"}]}");
        AppContext.getInstance().getNetManager().logout();
        // A cancelled login leaves the user logged out, and the screen reloads URL over the error
        // page.
        activity.onActivityResult(101, Activity.RESULT_CANCELED, null);
        assertEquals(URL, shadowOf(webView).getLastLoadedUrl());
        TestServer.loginAs(server, "u1");
        // A successful login instead makes the page run jsLoginCallback.
        activity.onActivityResult(101, Activity.RESULT_OK, null);
        assertEquals("javascript:jsLoginCallback()", shadowOf(webView).getLastLoadedUrl());
        AppContext.getInstance().getNetManager().logout();
        server.stop();
    }
}
