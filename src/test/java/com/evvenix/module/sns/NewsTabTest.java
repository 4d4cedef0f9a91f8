/*
 * Checks the news tab fragment, hosted in a bare FragmentActivity the way SnsSupport.host adds it.
 * Tabs are built from the seeded tags, and the list mixes a news item and a dynamic under an
 * advert banner. A tap starts NewsDetailActivity or TopicDetailActivity depending on the kind of
 * item, and opening a news item records it as read.
 */
package com.evvenix.module.sns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.support.v4.app.FragmentActivity;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evvenix.TestServer;
import com.evvenix.hots.R;
import com.evvenix.module.sns.news.NewsDetailActivity;
import com.evvenix.module.sns.news.NewsTabFragment;
import com.evvenix.module.sns.topic.activity.TopicDetailActivity;
import com.evvenix.record.ReadRecordStore;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshListView;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class NewsTabTest {
    /**
     * Both tags use the alias topic_category and are expected to become the two tabs. Under tag 11
     * the news 103 is 100 seconds newer than the dynamic 102 and is expected first. The single
     * advert at position topic_top is expected to give one indicator dot.
     */
    private static final String SEED = "{\"tags\": [{\"id\": \"11\", \"name\": \"资讯\", \"alias\": \"topic_category\"},"
            + " {\"id\": \"12\", \"name\": \"攻略\", \"alias\": \"topic_category\"}],"
            + " \"dynamics\": [{\"id\": \"102\", \"tag_id\": \"11\", \"user_id\": \"7\", \"content\": \"今晚开黑\", \"publish_time\": \"1700000000\"}],"
            + " \"news\": [{\"id\": \"103\", \"tag_id\": \"11\", \"title\": \"版本更新\", \"content\": \"<p>新英雄</p>\", \"publish_time\": \"1700000100\"}],"
            + " \"adverts\": [{\"id\": \"1\", \"title\": \"周末活动\", \"pic\": \"\", \"url\": \"http://127.0.0.1/a\", \"position\": \"topic_top\"}]}";

    @Test
    public void labelTabsListWithAdvertsAndOpensItemsByType() throws Exception {
        SnsSupport.start(SEED);
        FragmentActivity host = SnsSupport.host(new NewsTabFragment());
        final LinearLayout tabs = (LinearLayout) host.findViewById(R.id.mRadioGroup_content);
        assertTrue(TestServer.waitFor(() -> tabs.getChildCount() == 2, 5000));
        assertEquals("资讯", ((TextView) tabs.getChildAt(0)).getText().toString());

        // The list sits inside a ViewPager page, so it is found by type with SnsSupport.find's
        // depth-first search rather than by id.
        final ListView list = SnsSupport.find(host.findViewById(R.id.view_pager), PullToRefreshListView.class).getRefreshableView();
        assertTrue(TestServer.waitFor(() -> SnsSupport.items(list).getCount() == 2, 5000));
        final LinearLayout dots = (LinearLayout) host.findViewById(R.id.vb);
        // The vb layout is expected to hold one child for the one seeded advert.
        assertTrue(TestServer.waitFor(() -> dots.getChildCount() == 1, 5000));
        // getView on the full adapter at the header count skips header rows such as the banner, so
        // this row is the news item 103. Its content is expected as plain text, without the
        // paragraph markup.
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertEquals("新英雄", ((TextView) row.findViewById(R.id.content)).getText().toString());

        ShadowActivity shadow = shadowOf(host);
        // SnsSupport.tap adds the header count itself, so position 0 is the first item.
        SnsSupport.tap(list, 0);
        ShadowActivity.IntentForResult news = shadow.getNextStartedActivityForResult();
        assertEquals(NewsDetailActivity.class.getName(), news.intent.getComponent().getClassName());
        assertEquals("103", news.intent.getStringExtra("topic_id"));
        // The news item is opened for a result with request code 201, and the same tap stores 103
        // as read in ReadRecordStore.
        assertEquals(201, news.requestCode);
        assertEquals(Boolean.TRUE, ReadRecordStore.getReadStates(RuntimeEnvironment.getApplication(),
                Collections.singletonList("103")).get("103"));

        // The second item is the dynamic 102, which is expected to open TopicDetailActivity with
        // its id as topic_id.
        SnsSupport.tap(list, 1);
        Intent topic = shadow.getNextStartedActivityForResult().intent;
        assertEquals(TopicDetailActivity.class.getName(), topic.getComponent().getClassName());
        assertEquals("102", topic.getStringExtra("topic_id"));
    }
}
