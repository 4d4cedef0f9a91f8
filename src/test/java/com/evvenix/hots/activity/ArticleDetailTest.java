/*
 * Robolectric test of the article detail screen against a stub server seeded by OlderScreens,
 * logged in as user 7. One test walks the screen in order: the article page and its hot comment,
 * link handling, the vote and favourite calls, a QZone share through SnsShareActivity, the JS
 * bridge opening and saving an image, and the bridge starting playback. Each network effect is
 * checked by polling the server's store with waitFor. tearDown stops the server, logs out and
 * clears ShareSDK's recorded shares.
 */
package com.evvenix.hots.activity;

import static com.evvenix.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.evvenix.TestServer;
import com.evvenix.app.AppContext;
import com.evvenix.base.StoragePaths;
import com.evvenix.hots.OlderScreens;
import com.evvenix.hots.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;

import cn.sharesdk.framework.ShareSDK;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ArticleDetailTest {
    private StubServer server;

    @After
    public void tearDown() {
        server.stop();
        AppContext.getInstance().getNetManager().logout();
        ShareSDK.clear();
    }

    @Test
    public void articleLoadsWithItsHotCommentAndTheReaderVotesKeepsSharesAndSavesAnImage() throws Exception {
        server = OlderScreens.start(OlderScreens.SEED);
        // A comment on item 1 with 5 good votes, which the page is expected to show as its hot
        // comment once it has loaded.
        server.store.add("info_comments", new JSONObject().fluentPut("item_id", "1").fluentPut("content", "hot one").fluentPut("good", 5));
        TestServer.loginAs(server, "7");
        Intent open = new Intent().putExtra("info_id", "1").putExtra("cattype", "news");
        InfoDetailActivity detail = Robolectric.buildActivity(InfoDetailActivity.class, open).setup().get();
        WebView web = detail.findViewById(R.id.webview);
        ShadowWebView page = shadowOf(web);
        // The article URL is the portal's mobiles/item/1 followed by a query string, so only the
        // prefix is compared.
        assertTrue(waitFor(() -> String.valueOf(page.getLastLoadedUrl()).startsWith(server.url() + "mobiles/item/1?"), 5000));
        // The hot comment is pushed into the page after it finishes, so onPageFinished is reported
        // by hand with the loaded URL.
        page.getWebViewClient().onPageFinished(web, page.getLastLoadedUrl());
        assertTrue(waitFor(() -> "javascript:setHotComment('hot one')".equals(page.getLastLoadedUrl()), 5000));
        // A link to another site opens in the browser; the portal's own pages load in place.
        page.getWebViewClient().shouldOverrideUrlLoading(web, "http://elsewhere.example/a");
        assertEquals("http://elsewhere.example/a", shadowOf(detail).getNextStartedActivity().getDataString());
        page.getWebViewClient().shouldOverrideUrlLoading(web, server.url() + "mobiles/item/2");
        assertEquals(server.url() + "mobiles/item/2", page.getLastLoadedUrl());

        TextView up = detail.findViewById(R.id.textView_tool_up);
        // The up label shows the vote count after its text, and it starts at 0.
        assertTrue(waitFor(() -> "顶0".equals(up.getText().toString()), 5000));
        detail.findViewById(R.id.layout_tool_up).performClick();
        assertTrue(waitFor(() -> server.store.find("info_degrees", "action", "good") != null, 5000));
        detail.findViewById(R.id.layout_tool_fav).performClick();
        assertTrue(waitFor(() -> server.store.find("info_favs", "userid", "7") != null, 5000));

        detail.findViewById(R.id.sns_qzone_layout).performClick();
        SnsShareActivity share = Robolectric.buildActivity(SnsShareActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        shadowOf(share).setCurrentFocus(share.findViewById(R.id.sns_content_et));
        share.findViewById(R.id.send).performClick();
        assertTrue(waitFor(() -> server.store.find("info_shares", "channel", "qzone") != null, 5000));
        // Besides the server's info_shares row, ShareSDK has recorded exactly one share.
        assertEquals(1, ShareSDK.getShares().size());

        ((InfoDetailActivity.JavaScriptInterface) page.getJavascriptInterface("android")).showRawImage(server.url() + "files/w.png");
        ShowImageActivity image = Robolectric.buildActivity(ShowImageActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        assertTrue(waitFor(() -> image.findViewById(R.id.save_pic).getVisibility() == View.VISIBLE, 5000));
        image.findViewById(R.id.save_pic).performClick();
        // The saved copy is named after the image's file with a file_ prefix and is placed in
        // StoragePaths.pictureSaveDir.
        assertTrue(new File(StoragePaths.pictureSaveDir, "file_w.png").exists());

        // The clip is stored in the server's files table so that the playback URL below resolves
        // on the stub server.
        server.store.add("files", new JSONObject().fluentPut("name", "clip.mp4").fluentPut("body", "mp4 bytes"));
        ((InfoDetailActivity.JavaScriptInterface) page.getJavascriptInterface("android")).playVideo("1", server.url() + "files/clip.mp4", "clip");
        // OfflineTest.plays decides whether the started intent plays the clip.
        assertTrue(OfflineTest.plays(shadowOf(detail).getNextStartedActivity()));
    }
}
