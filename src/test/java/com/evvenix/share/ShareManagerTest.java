/*
 * Drives ShareManager from a Host activity that implements its three callback interfaces, supplies
 * the share content and records each ActionType it is given. tap builds a manager, shows its
 * dialog and calls the dialog's onClick with a bare View carrying a platform id. It then idles the
 * main looper so posted callbacks run. Results are read from ShareSDK.getShares, the clipboard and
 * the recorded actions. tearDown clears ShareSDK so shares and accounts don't carry over between
 * tests.
 */
package com.evvenix.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.view.View;

import com.evvenix.R;
import com.evvenix.model.ShareContent;
import com.evvenix.model.ThirdLoginModel;
import com.evvenix.share.interfaces.ShareActionListener;
import com.evvenix.share.interfaces.ShareCallback;
import com.evvenix.share.interfaces.ShareEnum.ActionType;
import com.evvenix.share.interfaces.ShareEnum.PlatformType;
import com.evvenix.share.interfaces.ShareLoginListener;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;

@RunWith(RobolectricTestRunner.class)
public class ShareManagerTest {

    public static class Host extends Activity implements ShareCallback, ShareActionListener,
            ShareLoginListener {
        /**
         * Returned for every platform; a null value drives the empty-share-data path.
         */
        ShareContent content;
        ThirdLoginModel login;
        /**
         * Share and login callbacks append to the same list, so the order across both kinds is
         * kept.
         */
        final List<ActionType> actions = new ArrayList<ActionType>();

        @Override
        public void onThirdLoginResult(PlatformType platformType, ActionType actionType,
                ThirdLoginModel thirdLoginModel) {
            actions.add(actionType);
            login = thirdLoginModel;
        }

        @Override
        public ShareContent getShareContent(PlatformType platformType) {
            return content;
        }

        @Override
        public void onPlatformAction(ActionType actionType, PlatformType platformType) {
            actions.add(actionType);
        }
    }

    private Host host(ShareContent content) {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        host.content = content;
        return host;
    }

    private static ShareContent content() {
        ShareContent content = new ShareContent();
        content.setTitle("Title");
        content.setText("Text");
        content.setTitleUrl("http://example.test/a");
        content.setUrl("http://example.test/a");
        content.setImageUrl("http://example.test/a.png");
        return content;
    }

    /** Taps a platform of the share dialog, as its button does, and lets the results arrive. */
    private static void tap(Host host, int id) {
        ShareManager manager = new ShareManager(host);
        manager.showDialog();
        // The test relies on the dialog's onClick choosing by view id, so a fresh View given the
        // platform's id is enough.
        View button = new View(host);
        button.setId(id);
        manager.getDialog().onClick(button);
        // Share results are posted to the main looper and are recorded only after it runs its
        // queue.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        ShareSDK.clear();
    }

    @Test
    public void dialogSharesContentToPlatformAndReportsComplete() {
        Host host = host(content());
        tap(host, R.id.sns_qq_zone_layout);
        // For QZone the link is checked in titleUrl; the content's url field is not checked here.
        QZone.ShareParams sp = (QZone.ShareParams) ShareSDK.getShares().get(0);
        assertEquals("Title", sp.title);
        assertEquals("Text", sp.text);
        assertEquals("http://example.test/a", sp.titleUrl);
        assertEquals("http://example.test/a.png", sp.imageUrl);
        // Exactly START and then COMPLETE, with no error between them.
        assertEquals(Arrays.asList(ActionType.START, ActionType.COMPLETE), host.actions);
    }

    @Test
    public void copyLinkPutsLinkOnClipboard() {
        Host host = host(content());
        tap(host, R.id.copy_link_layout);
        ClipboardManager clipboard = (ClipboardManager) host.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("http://example.test/a", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // Only the last action is checked, so any actions reported before COMPLETE don't matter.
        assertEquals(ActionType.COMPLETE, host.actions.get(host.actions.size() - 1));
    }

    @Test
    public void noContentReportsEmptyShareData() {
        Host host = host(null);
        tap(host, R.id.sns_weibo_layout);
        assertTrue(ShareSDK.getShares().isEmpty());
        // With no content, nothing is handed to ShareSDK and the only action reported is the
        // empty-data error.
        assertEquals(Arrays.asList(ActionType.ERROR_EMPTY_SHARE_DATA), host.actions);
    }

    @Test
    public void thirdLoginGivesSignedInAccountAndClearAuthorizationSignsOut() {
        Host host = host(null);
        // The account makes the Weibo authorization return this uid, token and nickname.
        ShareSDK.putAccount(SinaWeibo.NAME, "uid-1", "token-1", "Nick");
        ShareManager manager = new ShareManager(host);
        manager.thirdLogin(PlatformType.SINA_WEIBO);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(ActionType.COMPLETE), host.actions);
        assertEquals("uid-1", host.login.getOpenId());
        assertEquals("token-1", host.login.getThirdToken());
        assertEquals("Nick", host.login.getNickname());
        manager.clearAuthorization();
        // After clearAuthorization the platform no longer holds a valid authorization.
        assertFalse(ShareSDK.getPlatform(host, SinaWeibo.NAME).isValid());
    }
}
