/*
 * Lists an article's comments, posts one as user 7, and checks that a quick second post is
 * refused. One comment is added to the store next to the seed before the screen opens, and the
 * list is expected to reach three entries. Posting goes through the send button and a popup
 * commit. The test then expects a success toast, a fourth list entry, and the stored comment under
 * user 7. tearDown stops the server, logs out and clears ShareSDK.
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
public class ArticleTest {
    private StubServer server;

    @After
    public void tearDown() {
        server.stop();
        AppContext.getInstance().getNetManager().logout();
        ShareSDK.clear();
    }

    @Test
    public void commentsListAndOneIsPostedThenTheThrottleRefuses() throws Exception {
        server = OlderScreens.start(OlderScreens.SEED);
        server.store.add("info_comments", new JSONObject().fluentPut("item_id", "1").fluentPut("content", "first!")
                .fluentPut("nickname", "ann").fluentPut("created", "2024-01-02 03:04:05"));
        // The login happens before the screen is built, so the screen starts with user 7 logged
        // in.
        TestServer.loginAs(server, "7");
        CommentActivity comments = Robolectric.buildActivity(CommentActivity.class, new Intent().putExtra("ITEMID", "1")).setup().get();
        ListView list = comments.findViewById(R.id.comment_listview);
        assertTrue(waitFor(() -> list.getAdapter().getCount() == 3, 5000));

        EditText box = comments.findViewById(R.id.comment);
        // Focus is set on the box by hand, because calling setText does not focus the view.
        shadowOf(comments).setCurrentFocus(box);
        box.setText("well said");
        // The first send opens a popup. Its commit button is clicked, and send is clicked again
        // before the success toast is awaited.
        comments.findViewById(R.id.send_comment).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.popup_commit).performClick();
        comments.findViewById(R.id.send_comment).performClick();
        assertTrue(waitFor(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertEquals(4, list.getAdapter().getCount());
        // The stored comment carries user 7's id and the typed text.
        assertEquals("well said", server.store.find("info_comments", "user_id", "7").getString("content"));

        box.setText("again");
        comments.findViewById(R.id.send_comment).performClick();
        // This is checked at once, with no wait, so the refusal toast must come synchronously from
        // the click.
        assertEquals("请稍后再评论", ShadowToast.getTextOfLatestToast());
    }
}
