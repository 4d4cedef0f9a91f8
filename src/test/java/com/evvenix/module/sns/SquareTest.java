/*
 * Exercises the square feed as user 7. It loads three posts and the front subject card, likes a
 * post, and opens the hot subjects from the grid's last cell. It then opens the subject screen
 * with its hot block, removes a row after the detail page reports a deletion, and applies the
 * gender filter. Publish times come from the clock in seconds, read once when the class loads.
 */
package com.evvenix.module.sns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evvenix.TestServer;
import com.evvenix.hots.R;
import com.evvenix.module.sns.topic.activity.HotTopicsActivity;
import com.evvenix.module.sns.topic.activity.TopicFilterActivity;
import com.evvenix.module.sns.topic.bean.FeedsBean;
import com.evvenix.module.sns.topic.fragment.SquareFragment;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshListView;
import com.evvenix.ui.widget.labelview.CommonLabelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SquareTest {
    /**
     * Seconds since the epoch, matching the seeded publish_time strings. It is computed once, so
     * all three posts share it.
     */
    private static final String NOW = String.valueOf(System.currentTimeMillis() / 1000);
    /**
     * Subject 31 has is_front set and is expected on the top card. Posts 401 (gender 1, two likes)
     * and 402 (gender 2, no likes) belong to it, while 403 belongs to subject 32. All three
     * subjects have is_hot set.
     */
    private static final String SEED = "{\"users\": [{\"user_id\": \"7\", \"token\": \"tok7\", \"nickname\": \"小明\", \"sex\": \"1\"}],"
            + " \"subjects\": [{\"id\": \"31\", \"title\": \"开黑\", \"topic_count\": \"2\", \"is_hot\": \"1\", \"is_front\": \"1\"},"
            + " {\"id\": \"32\", \"title\": \"晒图\", \"is_hot\": \"1\"}, {\"id\": \"33\", \"title\": \"吐槽\", \"is_hot\": \"1\"}],"
            + " \"dynamics\": [{\"id\": \"401\", \"user_id\": \"7\", \"gender\": \"1\", \"subject_id\": \"31\", \"content\": \"#开黑# 来人\", \"good_count\": \"2\", \"publish_time\": \"" + NOW + "\"},"
            + " {\"id\": \"402\", \"user_id\": \"8\", \"gender\": \"2\", \"subject_id\": \"31\", \"content\": \"#开黑# 女生组队\", \"good_count\": \"0\", \"publish_time\": \"" + NOW + "\"},"
            + " {\"id\": \"403\", \"user_id\": \"8\", \"gender\": \"2\", \"subject_id\": \"32\", \"content\": \"晒图\", \"good_count\": \"0\", \"publish_time\": \"" + NOW + "\"}]}";

    @Test
    public void feedLikesAndSubjects() throws Exception {
        final StubServer server = SnsSupport.start(SEED);
        TestServer.loginAs(server, "7");
        FragmentActivity host = SnsSupport.host(new SquareFragment());
        final ListView list = ((PullToRefreshListView) host.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        assertTrue(TestServer.waitFor(() -> SnsSupport.items(list).getCount() == 3, 5000));
        // The top card shows the front subject's title wrapped in # signs.
        assertTrue(TestServer.waitFor(() -> "#开黑#".equals(((TextView) host.findViewById(R.id.titleTop)).getText().toString()), 5000));

        // like the second post: the server counts it and the row shows it
        final ListAdapter feeds = SnsSupport.items(list);
        // getView on the unwrapped adapter builds row 1 afresh, which is post 402. Clicking its
        // like area is expected to raise the server count from 0 to 1 and then the bean held by
        // the adapter to match.
        feeds.getView(1, null, list).findViewById(R.id.up_layout).performClick();
        assertTrue(TestServer.waitFor(() -> "1".equals(server.store.find("dynamics", "id", "402").getString("good_count")), 5000));
        assertTrue(TestServer.waitFor(() -> "1".equals(((FeedsBean) feeds.getItem(1)).getGood_count()), 5000));

        // the last cell of the subject grid opens the hot subjects
        GridView grid = (GridView) host.findViewById(R.id.gridView);
        // The position getCount() - 1 addresses the grid's last cell, which is expected to start
        // HotTopicsActivity.
        grid.performItemClick(null, grid.getCount() - 1, 0);
        Intent hot = shadowOf(host).getNextStartedActivity();
        HotTopicsActivity hotTopics = Robolectric.buildActivity(HotTopicsActivity.class, hot).setup().get();
        final ListView hotList = ((PullToRefreshListView) hotTopics.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        // The hot list's adapter can still be unset while loading, so it is checked for null
        // before two rows are expected.
        assertTrue(TestServer.waitFor(() -> hotList.getAdapter() != null && SnsSupport.items(hotList).getCount() == 2, 5000));

        // the top card opens the subject: its liked posts as the hot ones above all its posts, then
        // only women's posts
        host.findViewById(R.id.topicTop).performClick();
        Intent subject = shadowOf(host).getNextStartedActivity();
        assertEquals("31", subject.getStringExtra("subject_id"));
        TopicFilterActivity filter = Robolectric.buildActivity(TopicFilterActivity.class, subject).setup().get();
        final ListView posts = ((PullToRefreshListView) filter.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        // Four rows are expected, with 401 first and the hotTitle header visible.
        assertTrue(TestServer.waitFor(() -> SnsSupport.items(posts).getCount() == 4, 5000));
        assertEquals("401", ((FeedsBean) SnsSupport.items(posts).getItem(0)).getId());
        assertEquals(View.VISIBLE, filter.findViewById(R.id.hotTitle).getVisibility());

        // the detail page of the last post reports it deleted, and its row goes
        SnsSupport.items(posts).getView(3, null, posts).findViewById(R.id.comment_layout).performClick();
        Intent detail = shadowOf(filter).getNextStartedActivityForResult().intent;
        // Answering the detail request with code 203 and pos 3 is expected to drop the fourth row
        // on the screen alone, leaving three rows with 402 last.
        shadowOf(filter).receiveResult(detail, 203, new Intent().putExtra("pos", 3));
        assertEquals(3, SnsSupport.items(posts).getCount());
        assertEquals("402", ((FeedsBean) SnsSupport.items(posts).getItem(2)).getId());

        ((CommonLabelView) filter.findViewById(R.id.label_view)).getChildAt(0).performClick();
        // The first label opens a popup whose content view is itself a ListView. Position 2,
        // passed as both position and id, picks the option that is expected to leave only 402.
        ListView genders = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        genders.performItemClick(null, 2, 2);
        assertTrue(TestServer.waitFor(() -> SnsSupport.items(posts).getCount() == 1, 5000));
        assertEquals("402", ((FeedsBean) SnsSupport.items(posts).getItem(0)).getId());
    }
}
