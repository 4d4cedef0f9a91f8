/*
 * Checks the search screen against a stub server holding news items. An empty keyword is refused
 * with a toast and no results. A keyword fills the list ten at a time, and a scroll loads the
 * rest. A tapped result opens the news detail screen.
 */
package com.evvenix.module.sns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.ListView;

import com.evvenix.TestServer;
import com.evvenix.hots.R;
import com.evvenix.module.sns.news.NewsDetailActivity;
import com.evvenix.module.sns.topic.activity.TopicSearchActivity;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TopicSearchTest {

    private static String seed() {
        // Twelve items with ids 201 to 212 have titles containing the keyword; each ends with a
        // comma, which the item appended below closes.
        StringBuilder news = new StringBuilder();
        for (int i = 1; i <= 12; i++) {
            news.append("{\"id\": \"").append(200 + i).append("\", \"title\": \"英雄攻略").append(i)
                    .append("\", \"content\": \"\", \"publish_time\": \"1700000000\"},");
        }
        // Item 300 has a title without the keyword and no publish time, so the list is expected to
        // stop at twelve, not thirteen.
        return "{\"news\": [" + news + "{\"id\": \"300\", \"title\": \"版本公告\", \"content\": \"\"}]}";
    }

    @Test
    public void findsByKeywordPageByPageAndSkipsAnEmptyKeyword() throws Exception {
        SnsSupport.start(seed());
        TopicSearchActivity activity = Robolectric.buildActivity(TopicSearchActivity.class).setup().get();
        PullToRefreshListView pull = (PullToRefreshListView) activity.findViewById(R.id.pull_refresh_list);
        final ListView list = pull.getRefreshableView();

        activity.findViewById(R.id.search).performClick();
        // With the box left empty, the tap shows the no-key toast and loads nothing.
        assertEquals(activity.getString(R.string.no_Search_key), ShadowToast.getTextOfLatestToast());
        assertEquals(0, SnsSupport.items(list).getCount());

        ((EditText) activity.findViewById(R.id.search_edittext)).setText("英雄");
        activity.findViewById(R.id.search).performClick();
        assertTrue(TestServer.waitFor(() -> SnsSupport.items(list).getCount() == 10, 5000));
        SnsSupport.scrollToEnd(pull);
        assertTrue(TestServer.waitFor(() -> SnsSupport.items(list).getCount() == 12, 5000));

        // Position 11 is the last of the twelve results, reachable only after the second page has
        // loaded.
        SnsSupport.tap(list, 11);
        assertEquals(NewsDetailActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
