/*
 * Drives the news article screens against a StubServer seeded with JSON. It covers the detail page
 * with its related articles and hot comments, liking, commenting and deleting one's own comment,
 * the full comment list with copying, a locked comment thread, and sharing to Weibo. Each test
 * begins with SnsSupport.start, which clears the login and the send-time limits before seeding.
 * Every asynchronous load is awaited through TestServer.waitFor, which takes a condition and a
 * limit in milliseconds and whose boolean result is asserted, so the checks that follow read
 * settled data.
 */
package com.evvenix.module.sns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evvenix.TestServer;
import com.evvenix.hots.R;
import com.evvenix.module.sns.news.NewsCommentsActivity;
import com.evvenix.module.sns.news.NewsDetailActivity;
import com.evvenix.module.sns.topic.bean.CommentBean;
import com.evvenix.ui.JSCallHelper;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class NewsDetailTest {
    /**
     * User 7 with token tok7 is the one logged in by the first test. Three articles share tag_id
     * 11, and the related block is expected to hold three children. Comments 901 (user 8,
     * good_count 5) and 902 (user 7, good_count 1) both hang off article 801 at parent_id 0.
     */
    private static final String SEED = "{\"users\": [{\"user_id\": \"7\", \"token\": \"tok7\", \"nickname\": \"小明\"}],"
            + " \"news\": [{\"id\": \"801\", \"tag_id\": \"11\", \"title\": \"版本更新\", \"author\": \"编辑部\", \"content\": \"<p>新英雄</p>\", \"comment_count\": \"2\"},"
            + " {\"id\": \"802\", \"tag_id\": \"11\", \"title\": \"平衡调整\"}, {\"id\": \"803\", \"tag_id\": \"11\", \"title\": \"赛事预告\"}],"
            + " \"comments\": [{\"id\": \"901\", \"topic_id\": \"801\", \"parent_id\": \"0\", \"user_id\": \"8\", \"user_name\": \"小红\", \"content\": \"期待\", \"good_count\": \"5\"},"
            + " {\"id\": \"902\", \"topic_id\": \"801\", \"parent_id\": \"0\", \"user_id\": \"7\", \"user_name\": \"小明\", \"content\": \"说错了\", \"good_count\": \"1\"}]}";

    /**
     * The pull-to-refresh widget wraps a plain ListView, and returning its refreshable view lets
     * SnsSupport.items and the long-click handlers work on the inner list and its adapter.
     */
    private static ListView list(android.app.Activity activity) {
        return ((PullToRefreshListView) activity.findViewById(R.id.pull_refresh_list)).getRefreshableView();
    }

    @Test
    public void articleRelatedHotCommentsAndTheirActions() throws Exception {
        final StubServer server = SnsSupport.start(SEED);
        TestServer.loginAs(server, "7");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsDetailActivity.class).putExtra("topic_id", "801").putExtra("pos", 0);
        final NewsDetailActivity news = Robolectric.buildActivity(NewsDetailActivity.class, intent).setup().get();
        final ListView hot = list(news);
        // The recommends layout may not exist until the article has loaded, hence the null check
        // before the cast. The condition waits for three related children and both seeded hot
        // comments together, so the assertions below see a finished page.
        assertTrue(TestServer.waitFor(() -> news.findViewById(R.id.recommends) != null
                && ((LinearLayout) news.findViewById(R.id.recommends)).getChildCount() == 3 && SnsSupport.items(hot).getCount() == 2, 5000));
        assertEquals("版本更新", ((TextView) news.findViewById(R.id.title)).getText().toString());
        assertEquals(View.VISIBLE, news.findViewById(R.id.hot_comment_title).getVisibility());
        // Comment 901 is expected first; it carries 5 likes against the 1 of comment 902.
        assertEquals("901", ((CommentBean) SnsSupport.items(hot).getItem(0)).getId());

        // Article 801 has no good_count in the seed, so one like is expected to leave "1" in the
        // server store; the wait reads the store, not the screen.
        news.findViewById(R.id.toolbar_topic_up).performClick();
        assertTrue(TestServer.waitFor(() -> "1".equals(server.store.find("news", "id", "801").getString("good_count")), 5000));
        // The speak button opens the input, the text is set and then sent. Success is judged by
        // the input being cleared and the hot list growing from two rows to three.
        news.findViewById(R.id.toolbar_speak).performClick();
        ((EditText) news.findViewById(R.id.comment_edittext)).setText("第一次评论");
        news.findViewById(R.id.comments_send).performClick();
        final EditText input = (EditText) news.findViewById(R.id.comment_edittext);
        assertTrue(TestServer.waitFor(() -> input.getText().length() == 0 && SnsSupport.items(hot).getCount() == 3, 5000));

        // the own comment can be deleted
        news.onCommentItemLongClick(1, (CommentBean) SnsSupport.items(hot).getItem(1), hot);
        // The long-click opens a popup window whose content holds the delete entry. Deleting asks
        // a question, which SnsSupport.confirm answers with the positive button.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.delete).performClick();
        SnsSupport.confirm();
        // find returns null once comment 902 has left the comments table on the server.
        assertTrue(TestServer.waitFor(() -> server.store.find("comments", "id", "902") == null, 5000));

        // all comments, newest first; one copied
        news.findViewById(R.id.toolbar_topic_comment).performClick();
        // Under Robolectric the toolbar click only records the started intent; building
        // NewsCommentsActivity from that intent is what opens the full list.
        NewsCommentsActivity all = Robolectric.buildActivity(NewsCommentsActivity.class, shadowOf(news).getNextStartedActivity()).setup().get();
        final ListView comments = list(all);
        // Two comments remain: 901 and the new one, since 902 was deleted. The new comment sitting
        // at item 0 is what shows the newest-first order.
        assertTrue(TestServer.waitFor(() -> SnsSupport.items(comments).getCount() == 2, 5000));
        CommentBean latest = (CommentBean) SnsSupport.items(comments).getItem(0);
        assertEquals("第一次评论", latest.getContent());
        all.onCommentItemLongClick(0, latest, comments);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.copy).performClick();
        // The copy entry puts the comment text on the system clipboard, which is read back as the
        // first item of the primary clip.
        ClipboardManager clipboard = (ClipboardManager) all.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("第一次评论", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertNull(server.store.find("comments", "id", "902"));
    }

    /**
     * Only article 803 and one comment with is_lock 1 are seeded, and no user logs in. The list is
     * opened directly through EXTRA_NEWS_ID, and the input is expected to be disabled once that
     * single comment has loaded.
     */
    @Test
    public void theCommentsOfALockedArticleTakeNoAnswer() throws Exception {
        SnsSupport.start("{\"news\": [{\"id\": \"803\", \"title\": \"赛事预告\"}], \"comments\": [{\"id\": \"903\", \"topic_id\": \"803\","
                + " \"parent_id\": \"0\", \"user_id\": \"8\", \"user_name\": \"小红\", \"content\": \"已锁\", \"is_lock\": \"1\"}]}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsCommentsActivity.class).putExtra(NewsCommentsActivity.EXTRA_NEWS_ID, "803");
        NewsCommentsActivity all = Robolectric.buildActivity(NewsCommentsActivity.class, intent).setup().get();
        final ListView comments = list(all);
        assertTrue(TestServer.waitFor(() -> SnsSupport.items(comments).getCount() == 1, 5000));
        assertFalse(all.findViewById(R.id.comment_edittext).isEnabled());
    }

    @Test
    public void theWeiboButtonSharesTheArticleThatThePageDescribes() throws Exception {
        SnsSupport.start(SEED);
        // Shares are cleared before the click, so the count below can only come from this page.
        ShareSDK.clear();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsDetailActivity.class).putExtra("topic_id", "801");
        final NewsDetailActivity news = Robolectric.buildActivity(NewsDetailActivity.class, intent).setup().get();
        // The weibo_share view may be absent until the page has loaded, so its presence is awaited
        // before clicking.
        assertTrue(TestServer.waitFor(() -> news.findViewById(R.id.weibo_share) != null, 5000));
        news.findViewById(R.id.weibo_share).performClick();
        // After the click, shareInfo is called on the object the WebView registered as
        // androidInterface, with a title and a url in JSON. The Weibo text is expected to start
        // with the title, a space and the url.
        WebView page = news.findViewById(R.id.webView);
        ((JSCallHelper) shadowOf(page).getJavascriptInterface("androidInterface")).shareInfo("{\"title\":\"版本更新\",\"url\":\"http://127.0.0.1/801\"}");
        assertTrue(TestServer.waitFor(() -> ShareSDK.getShares().size() == 1, 5000));
        assertTrue(((SinaWeibo.ShareParams) ShareSDK.getShares().get(0)).text.startsWith("版本更新 http://127.0.0.1/801"));
        // The share is also reported through the share_success toast.
        assertTrue(TestServer.waitFor(() -> news.getString(R.string.share_success).equals(ShadowToast.getTextOfLatestToast()), 5000));
    }
}
