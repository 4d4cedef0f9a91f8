/*
 * Checks two error paths of the community screens against the stub server. A square feed whose
 * first load fails shows a retry view, which loads the feed once the server is back. A comment
 * longer than AppConfig.COMMENT_MAX_LENGTH is refused with a toast and never reaches the server.
 */
package com.evvenix.module.sns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.ListView;

import com.evvenix.AppConfig;
import com.evvenix.TestServer;
import com.evvenix.hots.R;
import com.evvenix.module.sns.topic.activity.TopicDetailActivity;
import com.evvenix.module.sns.topic.fragment.SquareFragment;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshListView;

import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class CommunityErrorsTest {
    private static final String SEED = "{\"users\": [{\"user_id\": \"7\", \"token\": \"tok7\", \"nickname\": \"小明\"}],"
            + " \"dynamics\": [{\"id\": \"501\", \"user_id\": \"8\", \"content\": \"求组队\"}]}";

    @Test
    public void aFeedThatFailsOffersARetryThatLoadsIt() throws Exception {
        StubServer server = SnsSupport.start(SEED);
        // The port is kept so a server can start again at the same address after this one is
        // stopped, which makes the first load fail.
        int port = new URL(server.url()).getPort();
        server.stop();
        FragmentActivity host = SnsSupport.host(new SquareFragment());
        final ListView list = ((PullToRefreshListView) host.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        // The retry view may not exist while the failing request is pending, so it is checked for
        // null first. Up to 10 seconds are allowed for the failure.
        assertTrue(TestServer.waitFor(() -> host.findViewById(R.id.global_retry_loading) != null
                && host.findViewById(R.id.global_retry_loading).isShown(), 10000));

        // Restarted on the same port with the same seed, so the retry reaches the one seeded
        // dynamic and the list holds one item.
        StubServer.start(port, SEED);
        host.findViewById(R.id.global_retry_loading).performClick();
        assertTrue(TestServer.waitFor(() -> SnsSupport.items(list).getCount() == 1, 5000));
    }

    @Test
    public void aCommentOverTheLimitIsRefusedBeforeSending() throws Exception {
        StubServer server = SnsSupport.start(SEED);
        TestServer.loginAs(server, "7");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TopicDetailActivity.class).putExtra("topic_id", "501");
        TopicDetailActivity activity = Robolectric.buildActivity(TopicDetailActivity.class, intent).setup().get();
        activity.findViewById(R.id.toolbar_speak).performClick();
        StringBuilder text = new StringBuilder();
        // Runs from 0 to COMMENT_MAX_LENGTH inclusive, one character past the limit, e.g. 141
        // characters for a limit of 140.
        for (int i = 0; i <= AppConfig.COMMENT_MAX_LENGTH; i++) {
            text.append('字');
        }
        ((EditText) activity.findViewById(R.id.comment_edittext)).setText(text);
        activity.findViewById(R.id.comments_send).performClick();
        assertEquals(activity.getString(R.string.comment_too_long, AppConfig.COMMENT_MAX_LENGTH), ShadowToast.getTextOfLatestToast());
        // The condition is never true, so this just waits 500 ms. A request sent in the background
        // would have time to reach the store before the count is checked.
        TestServer.waitFor(() -> false, 500);
        assertEquals(0, server.store.table("comments").size());
    }
}
