/*
 * Opens the about and invite screens for a logged-in user from a seeded test server. It checks
 * what they show, which web pages their links open, and what they hand to ShareSDK when the user
 * picks QZone. setUp seeds user 7, created a little over two days ago, and logs in. tearDown stops
 * the server and clears recorded shares, so each test's last share is its own.
 */
package com.evvenix.corelib.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.evvenix.TestServer;
import com.evvenix.corelib.R;
import com.evvenix.ui.WebViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qzone.QZone;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AboutUsActivityTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // Creation time in epoch seconds, two days and one minute before now, so the account is
        // just past two full days old when the screen reads it; the assertion below expects the
        // screen to show this as 3 days.
        long twoDaysAgo = System.currentTimeMillis() / 1000 - 2 * 24 * 3600 - 60;
        server = TestServer.start("{\"users\":[{\"user_id\":\"7\",\"token\":\"t7\",\"nickname\":\"seven\",\"created\":\"" + twoDaysAgo + "\"}]}");
        TestServer.loginAs(server, "7");
    }

    @After
    public void tearDown() {
        server.stop();
        ShareSDK.clear();
    }

    /** Taps QZone in the share dialog that the tap on view id opened. */
    private static QZone.ShareParams shareToQZone(Activity activity, int id) {
        // The first click opens the share popup. Idling the main looper runs the posted work so
        // the popup exists before it is looked up. The second idle lets the QZone click finish
        // before the last share is read.
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.sns_qq_zone_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The last recorded share is the one this click produced, because tearDown clears the list
        // between tests.
        return (QZone.ShareParams) ShareSDK.getShares().get(ShareSDK.getShares().size() - 1);
    }

    /**
     * Clicks the view, asserts that it started WebViewActivity, and returns the URL extra that
     * activity was given.
     */
    private static String web(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // getNextStartedActivity consumes the intent, so each call to this helper sees only the
        // activity its own click started.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        return intent.getStringExtra("VIEWTEMPLET_PARAM_WEBURL");
    }

    @Test
    public void aboutShowsUseDaysAndNicknameOpensItsPagesAndShares() {
        // Core route 0, from the settings: no extras.
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        assertEquals("掌游宝已经陪伴您3天了", ((TextView) about.findViewById(R.id.use_time)).getText().toString());
        assertEquals("seven", ((TextView) about.findViewById(R.id.nickname)).getText().toString());
        assertEquals(about.getString(R.string.duty_url), web(about, R.id.duty));
        assertEquals(about.getString(R.string.official_website), web(about, R.id.official_website));
        QZone.ShareParams shared = shareToQZone(about, R.id.share);
        assertEquals(about.getString(R.string.about_share_title), shared.title);
        assertEquals(about.getString(R.string.about_share_content), shared.text);
    }

    @Test
    public void inviteSharesTheTextWithTheUsersCode() {
        // Core route 3, from the settings and the invite task: no extras.
        UserInviteActivity invite = Robolectric.buildActivity(UserInviteActivity.class).setup().get();
        QZone.ShareParams shared = shareToQZone(invite, R.id.invite_tv);
        // The expected text is the invite string resource with the logged-in user's id, 7, put in
        // its format placeholder.
        assertEquals(String.format(invite.getString(R.string.about_share_invite), "7"), shared.text);
    }
}
