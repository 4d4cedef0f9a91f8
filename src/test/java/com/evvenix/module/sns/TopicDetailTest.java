/*
 * Drives the topic detail screen under Robolectric against a stub server seeded by seed(), with
 * user 7, the post's author, logged in. open() starts the screen for post 501 with list position
 * 3, comments() reaches the inner list of its pull-to-refresh view, and send() types into the
 * comment box and taps send. One test pages through comments, posts a comment and a reply, and
 * opens the reply list. The other likes the post, keeps it, reports a comment and deletes the
 * post. Each check polls with a five-second limit, since results arrive from the server off the
 * test thread.
 */
package com.evvenix.module.sns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.evvenix.TestServer;
import com.evvenix.hots.R;
import com.evvenix.module.sns.topic.activity.ReporterActivity;
import com.evvenix.module.sns.topic.activity.SecondCommentListActivity;
import com.evvenix.module.sns.topic.activity.TopicDetailActivity;
import com.evvenix.module.sns.topic.bean.CommentBean;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class TopicDetailTest {

    /** Post 501 of user 7 with twelve comments of user 8; the first has five replies. */
    private static String seed() {
        // Each comment object is appended with a trailing comma; the last comma is cut off before
        // the array is closed below.
        StringBuilder comments = new StringBuilder();
        for (int i = 1; i <= 12; i++) {
            // Top-level comments get ids 601 to 612, floors 1 to 12 and parent 0, so the list
            // shows ten at first and twelve after a scroll.
            comments.append("{\"id\": \"").append(600 + i).append("\", \"topic_id\": \"501\", \"parent_id\": \"0\", \"floor\": \"")
                    .append(i).append("\", \"user_id\": \"8\", \"user_name\": \"小红\", \"content\": \"第").append(i).append("楼\"},");
        }
        for (int i = 1; i <= 5; i++) {
            // The replies, ids 701 to 705, all sit under comment 601 and share its floor, so the
            // main list never counts them; only the reply list does, where five seeded replies
            // plus the new one are expected.
            comments.append("{\"id\": \"").append(700 + i).append("\", \"topic_id\": \"501\", \"parent_id\": \"601\", \"floor\": \"1\","
                    + " \"user_id\": \"8\", \"user_name\": \"小红\", \"content\": \"回复").append(i).append("\"},");
        }
        // comment_count 17 is the twelve comments plus the five replies.
        return "{\"users\": [{\"user_id\": \"7\", \"token\": \"tok7\", \"nickname\": \"小明\"}, {\"user_id\": \"8\", \"token\": \"tok8\", \"nickname\": \"小红\"}],"
                + " \"dynamics\": [{\"id\": \"501\", \"user_id\": \"7\", \"user_name\": \"小明\", \"content\": \"求组队\", \"comment_count\": \"17\", \"publish_time\": \"1700000000\"}],"
                + " \"comments\": [" + comments.substring(0, comments.length() - 1) + "]}";
    }

    private static TopicDetailActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TopicDetailActivity.class);
        // The position extra comes back in the result intent when the post is deleted, as the
        // second test checks.
        intent.putExtra("topic_id", "501");
        intent.putExtra("pos", 3);
        return Robolectric.buildActivity(TopicDetailActivity.class, intent).setup().get();
    }

    private static ListView comments(TopicDetailActivity activity) {
        return ((PullToRefreshListView) activity.findViewById(R.id.pull_refresh_list)).getRefreshableView();
    }

    private static void send(TopicDetailActivity activity, String text) {
        ((EditText) activity.findViewById(R.id.comment_edittext)).setText(text);
        activity.findViewById(R.id.comments_send).performClick();
    }

    @Test
    public void showsPagesAndTakesCommentsAndReplies() throws Exception {
        final StubServer server = SnsSupport.start(seed());
        TestServer.loginAs(server, "7");
        final TopicDetailActivity activity = open();
        final ListView list = comments(activity);
        // The first wait needs both the webView and ten comment rows; the author name shown then
        // comes from the seeded post.
        assertTrue(TestServer.waitFor(() -> activity.findViewById(R.id.webView) != null && SnsSupport.items(list).getCount() == 10, 5000));
        assertEquals("小明", ((TextView) activity.findViewById(R.id.user_name)).getText().toString());
        SnsSupport.scrollToEnd((PullToRefreshListView) activity.findViewById(R.id.pull_refresh_list));
        // Scrolling to the end loads the remaining two comments, 611 and 612.
        assertTrue(TestServer.waitFor(() -> SnsSupport.items(list).getCount() == 12, 5000));

        activity.findViewById(R.id.toolbar_speak).performClick();
        send(activity, "我来了");
        final EditText input = (EditText) activity.findViewById(R.id.comment_edittext);
        // An emptied input box marks the send as done; the stored comment gets floor 13, one past
        // the twelve seeded floors.
        assertTrue(TestServer.waitFor(() -> input.getText().length() == 0, 5000));
        assertEquals("13", server.store.find("comments", "content", "我来了").getString("floor"));

        // after the wait between comments, a tap on the first comment answers it; its replies
        // open in their own list
        ShadowSystemClock.advanceBy(Duration.ofSeconds(16));
        // getView builds the row of comment 601, the first item, so that a click on its item view
        // makes that comment the reply target.
        SnsSupport.items(list).getView(0, null, list).findViewById(R.id.item).performClick();
        send(activity, "算我一个");
        assertTrue(TestServer.waitFor(() -> server.store.find("comments", "content", "算我一个") != null, 5000));
        // The reply is stored with parent_id 601, not 0, which sets it apart from a top-level
        // comment.
        assertEquals("601", server.store.find("comments", "content", "算我一个").getString("parent_id"));
        // The reply list is opened directly with the comment id rather than by tapping through the
        // screen.
        Intent replies = new Intent(activity, SecondCommentListActivity.class).putExtra("comment_id", "601");
        SecondCommentListActivity second = Robolectric.buildActivity(SecondCommentListActivity.class, replies).setup().get();
        final ListView replyList = ((PullToRefreshListView) second.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        // Six rows: the five seeded replies 701 to 705 plus the one just sent.
        assertTrue(TestServer.waitFor(() -> SnsSupport.items(replyList).getCount() == 6, 5000));
        // The content view shows the parent comment's text, which the seed loop built for floor 1.
        assertEquals("第1楼", ((TextView) second.findViewById(R.id.content)).getText().toString());
    }

    @Test
    public void likesKeepsReportsAndDeletesTheOwnPost() throws Exception {
        final StubServer server = SnsSupport.start(seed());
        TestServer.loginAs(server, "7");
        final TopicDetailActivity activity = open();
        final ListView list = comments(activity);
        assertTrue(TestServer.waitFor(() -> SnsSupport.items(list).getCount() == 10, 5000));

        // Tapping like raises the on-screen counter to 1 and sets good_count on the stored post,
        // which the seed left unset.
        activity.findViewById(R.id.toolbar_topic_up).performClick();
        final TextView up = (TextView) activity.findViewById(R.id.toolbar_topic_up);
        assertTrue(TestServer.waitFor(() -> "1".equals(up.getText().toString()), 5000));
        assertEquals("1", server.store.find("dynamics", "id", "501").getString("good_count"));
        // Keeping the post is checked through a row in the favs table that carries the post id.
        activity.findViewById(R.id.toolbar_topic_fav).performClick();
        assertTrue(TestServer.waitFor(() -> server.store.find("favs", "topic_id", "501") != null, 5000));

        // a long press on a comment offers to report it
        activity.onCommentItemLongClick(0, (CommentBean) SnsSupport.items(list).getItem(0), list);
        // The long press opens a popup window; its report entry starts ReporterActivity, which is
        // built next from the intent the detail screen started.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.report).performClick();
        ReporterActivity reporter = Robolectric.buildActivity(ReporterActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        ((RadioGroup) reporter.findViewById(R.id.report_radiogroup)).check(R.id.report_id_02);
        // Submitting through the menu item stores a report against comment 601, the first row; the
        // second radio button is expected to map to reason 1.
        shadowOf(reporter).clickMenuItem(R.id.menu_commit);
        assertTrue(TestServer.waitFor(() -> server.store.find("reports", "target_id", "601") != null, 5000));
        assertEquals("1", server.store.find("reports", "target_id", "601").getString("reason"));

        // Deleting goes through the menu and a confirm dialog, which is allowed here because the
        // logged-in user wrote the post.
        shadowOf(activity).clickMenuItem(R.id.menu_delete);
        SnsSupport.confirm();
        // The screen finishes with RESULT_DELETED, hands back the position 3 it was opened with,
        // and the post row is gone from the store.
        assertTrue(TestServer.waitFor(() -> activity.isFinishing(), 5000));
        assertEquals(TopicDetailActivity.RESULT_DELETED, shadowOf(activity).getResultCode());
        assertEquals(3, shadowOf(activity).getResultIntent().getIntExtra("pos", -1));
        assertEquals(null, server.store.find("dynamics", "id", "501"));
    }
}
