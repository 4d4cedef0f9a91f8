/*
 * Robolectric tests of the game tab and the screens its tiles open: album lists, album details,
 * video grids and lists, keyword search and a web page. Each test runs against a TestServer seeded
 * with JSON; setUp serves SEED, and a test that needs other tables stops that server and starts a
 * new one. Tiles are tapped in a GameFragment hosted by a bare FragmentActivity, and each Intent
 * that starts is passed to Robolectric.buildActivity to drive the next screen. Asynchronous loads
 * are awaited with TestServer.waitFor and a timeout, and waitFor(() -> false, n) can never be
 * satisfied, so it is used only as a pause.
 */
package com.evvenix.viewtemplet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evvenix.TestServer;
import com.evvenix.hots.R;
import com.evvenix.module.sns.news.NewsDetailActivity;
import com.evvenix.module.sns.topic.activity.TopicDetailActivity;
import com.evvenix.module.sns.topic.bean.TopicBean;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshAdapterViewBase;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshGridView;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshListView;
import com.evvenix.ui.WebViewActivity;
import com.evvenix.viewtemplet.bean.AGridViewTwoBean.AGridViewTwoMasterBean;
import com.evvenix.viewtemplet.ui.GameFragment;
import com.evvenix.viewtemplet.ui.activity.AlbumDetailListActivity;
import com.evvenix.viewtemplet.ui.activity.AlbumListActivity;
import com.evvenix.viewtemplet.ui.activity.VideoActivity;
import com.evvenix.video.fragment.VideoSearchResultFragment;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ViewTempletTest {
    /**
     * The default data, holding only the advert table; tests that need sub-categories or contents
     * start their own server instead.
     */
    private static final String SEED = "{\"adverts\": [{\"id\": \"1\", \"title\": \"赛事\", \"pic\": \"a.jpg\", \"position\": \"gonglue_top\"},"
            + " {\"id\": \"2\", \"title\": \"直播\", \"pic\": \"b.jpg\", \"position\": \"live_top\"}]}";

    /**
     * Several tests replace this server, and tearDown stops whichever one is current, so each
     * replacement must be assigned back here.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start(SEED);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The game tab in a tab host, as MainActivity shows it. */
    private static <F extends Fragment> F show(FragmentActivity host, F fragment) {
        // The fragment is placed in the host's content view; without executePendingTransactions
        // the commit stays pending and getView() would still be null when the caller uses it.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        host.getSupportFragmentManager().executePendingTransactions();
        return fragment;
    }

    private static GridView grid(GameFragment game) {
        // Works only after show has attached the fragment, since getView() is null before that.
        return (GridView) game.getView().findViewById(R.id.gridview);
    }

    private static String tileName(ListAdapter tiles, int position) {
        // The cast assumes every adapter item is an AGridViewTwoMasterBean; padding tiles return a
        // null name, as the last three tests expect.
        return ((AGridViewTwoMasterBean) tiles.getItem(position)).getName();
    }

    /** Taps the tile at position of the game tab and gives the screen it starts. */
    private static Intent openTile(int position) {
        // A new host and fragment are built on each call, so nothing from an earlier tap carries
        // over.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The tap passes no view and uses the position as the id.
        grid(show(host, new GameFragment())).performItemClick(null, position, position);
        return shadowOf(host).getNextStartedActivity();
    }

    /**
     * The tables of n items of the sub-category, with the ids 101.. and the texts "title i" (the
     * titles taken in turn): odd ones posts, even ones news articles.
     */
    private static String contents(int n, String subId, String hasVideo, String... titles) {
        StringBuilder posts = new StringBuilder();
        StringBuilder news = new StringBuilder();
        for (int i = 1; i <= n; i++) {
            // Example with two titles and n = 5: posts get 101 "教学 1", 103 "教学 3" and 105 "教学 5",
            // and news gets 102 "集锦 2" and 104 "集锦 4".
            StringBuilder table = i % 2 == 1 ? posts : news;
            // The comma goes only between entries of the same table, so each JSON array has no
            // leading comma.
            table.append(table.length() == 0 ? "" : ",").append("{\"id\": \"").append(100 + i).append("\", \"sub_id\": \"")
                    .append(subId).append("\", \"").append(i % 2 == 1 ? "content" : "title").append("\": \"")
                    .append(titles[(i - 1) % titles.length]).append(" ").append(i).append("\", \"has_video\": \"").append(hasVideo)
                    .append("\", \"image_count\": \"1\"}");
        }
        // Returns two key-value pairs without braces, so callers must wrap them in {} or join them
        // to other keys.
        return "\"dynamics\": [" + posts + "], \"news\": [" + news + "]";
    }

    /** Tells the list that it was scrolled to its last item and came to rest. */
    private static void scrollToEnd(PullToRefreshAdapterViewBase<?> list) {
        int count = list.getRefreshableView().getCount();
        // Reports the first item at 0 with every item visible, which makes the last item visible,
        // and only after that the idle state that lets the list act on it.
        list.onScroll(list.getRefreshableView(), 0, count, count);
        list.onScrollStateChanged(list.getRefreshableView(), AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /** Scrolls the list to its end, pulls it up past the end and lets go, as a finger does. */
    private static void pullUp(PullToRefreshGridView list) throws InterruptedException {
        // Moves to the last item first, and the pause after it gives the list time to lay out
        // before the drag.
        list.getRefreshableView().setSelection(list.getRefreshableView().getCount() - 1);
        TestServer.waitFor(() -> false, 100);
        // The finger goes down at 400 and moves up to 380 and then to 100, so the drag upward goes
        // well past the end of the list.
        float[] ys = {400, 380, 100};
        list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, ys[0], 0));
        list.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 0, ys[1], 0));
        list.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, 0, ys[2], 0));
        list.onTouchEvent(MotionEvent.obtain(0, 30, MotionEvent.ACTION_UP, 0, ys[2], 0));
    }

    @Test
    public void anAlbumTileListsItsSubCategoriesAndTheirTopicsPageByPageAndOpensThemByType() throws Exception {
        server.stop();
        // Two sub-categories have parent_id 1 and one has parent_id 2, and all 25 contents belong
        // to sub-category 11, so that album fills three pages.
        server = TestServer.start("{\"supersubjects\": [{\"id\": \"11\", \"name\": \"新手\", \"parent_id\": \"1\", \"exinfo\": {\"pic\": \"p.jpg\"}},"
                + " {\"id\": \"12\", \"name\": \"进阶\", \"parent_id\": \"1\"}, {\"id\": \"13\", \"name\": \"其他\", \"parent_id\": \"2\"}], "
                + contents(25, "11", "0", "topic") + "}");

        Intent albums = openTile(0);
        assertEquals(AlbumListActivity.class.getName(), albums.getComponent().getClassName());
        AlbumListActivity list = Robolectric.buildActivity(AlbumListActivity.class, albums).setup().get();
        final GridView subs = ((PullToRefreshGridView) list.findViewById(R.id.gridview)).getRefreshableView();
        // Two entries are expected, so only the sub-categories with parent_id 1 are listed for
        // this tile.
        assertTrue(TestServer.waitFor(() -> subs.getAdapter().getCount() == 2, 5000));
        subs.performItemClick(null, 0, 0);

        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(AlbumDetailListActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("11", detail.getStringExtra("VIEWTEMPLET_PARAM_ID"));
        AlbumDetailListActivity album = Robolectric.buildActivity(AlbumDetailListActivity.class, detail).setup().get();
        PullToRefreshGridView ptr = (PullToRefreshGridView) album.findViewById(R.id.gridview);
        final GridView grid = ptr.getRefreshableView();
        // the banner row, then the first page
        assertTrue(TestServer.waitFor(() -> grid.getAdapter().getCount() == 11, 5000));
        assertEquals("Banner", ((TopicBean) grid.getAdapter().getItem(0)).getType());
        // The banner row carries the name of the sub-category that was opened.
        assertEquals("新手", ((TopicBean) grid.getAdapter().getItem(0)).getTitle());
        pullUp(ptr);
        // 21 is the banner plus two pages of 10.
        assertTrue(TestServer.waitFor(() -> grid.getAdapter().getCount() == 21, 5000));
        // The pause lets the first load-more settle before the next pull.
        TestServer.waitFor(() -> false, 500);
        pullUp(ptr);
        // 26 is the banner plus all 25 items; the last page holds only 5.
        assertTrue(TestServer.waitFor(() -> grid.getAdapter().getCount() == 26, 5000));
        TestServer.waitFor(() -> false, 500);
        // Checked again after a pause, so no further page may have been appended.
        assertEquals(26, grid.getAdapter().getCount());

        // Position 1 is the first item after the banner, and "125" shows the newest item comes
        // first; 125 is odd, so it is a post and opens TopicDetailActivity.
        grid.performItemClick(null, 1, 1);
        Intent topic = shadowOf(album).getNextStartedActivity();
        assertEquals(TopicDetailActivity.class.getName(), topic.getComponent().getClassName());
        assertEquals("125", topic.getStringExtra("topic_id"));
        // Position 2 holds id 124, which is even, so it is a news article.
        grid.performItemClick(null, 2, 2);
        assertEquals(NewsDetailActivity.class.getName(), shadowOf(album).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aFailedAlbumListShowsTheRetryViewAndRetryLoads() throws Exception {
        // The intent is taken while the server is still up, so only the album list's own load
        // fails after the stop.
        Intent albums = openTile(0);
        server.stop();
        AlbumListActivity list = Robolectric.buildActivity(AlbumListActivity.class, albums).setup().get();
        final ViewGroup attention = (ViewGroup) list.findViewById(R.id.attention_view);
        assertTrue(TestServer.waitFor(() -> attention.findViewById(R.id.global_retry_loading) != null, 5000));

        // A new server with a single sub-category, so that the retry has something to load.
        server = TestServer.start("{\"supersubjects\": [{\"id\": \"11\", \"name\": \"新手\", \"parent_id\": \"1\"}]}");
        attention.findViewById(R.id.global_retry_loading).performClick();
        final GridView subs = ((PullToRefreshGridView) list.findViewById(R.id.gridview)).getRefreshableView();
        assertTrue(TestServer.waitFor(() -> subs.getAdapter().getCount() == 1, 5000));
        // A successful retry hides the retry area again.
        assertEquals(View.GONE, attention.getVisibility());
    }

    @Test
    public void videoTilesShowTheirVideosWithRefreshAndPaging() throws Exception {
        server.stop();
        // Fifteen items, all marked has_video, give one full page of 10 and one page of 5.
        server = TestServer.start("{" + contents(15, "2", "1", "video") + "}");
        Intent gridScreen = openTile(1);
        assertEquals("com.evvenix.viewtemplet.ui.activity.VideoGrid", gridScreen.getComponent().getClassName());
        VideoActivity videos = Robolectric.buildActivity(VideoActivity.class, gridScreen).setup().get();
        PullToRefreshGridView ptr = (PullToRefreshGridView) videos.findViewById(R.id.gridview);
        final GridView grid = ptr.getRefreshableView();
        assertTrue(TestServer.waitFor(() -> grid.getAdapter().getCount() == 10, 5000));
        scrollToEnd(ptr);
        assertTrue(TestServer.waitFor(() -> grid.getAdapter().getCount() == 15, 5000));
        // "video 1" ends the list, so older items come last.
        assertEquals("video 1", ((TopicBean) grid.getAdapter().getItem(14)).getTitle());
        ptr.setRefreshing(true);
        // A refresh reloads only the first page, dropping the 5 items added by paging.
        assertTrue(TestServer.waitFor(() -> grid.getAdapter().getCount() == 10, 5000));

        VideoActivity list = Robolectric.buildActivity(VideoActivity.class, openTile(2)).setup().get();
        PullToRefreshListView lptr = (PullToRefreshListView) list.findViewById(R.id.pull_refresh_list);
        final ListView rows = lptr.getRefreshableView();
        // The list shows one more row than the ten items it holds.
        assertTrue(TestServer.waitFor(() -> rows.getAdapter().getCount() == 10 + 1, 5000));
        scrollToEnd(lptr);
        assertTrue(TestServer.waitFor(() -> rows.getAdapter().getCount() == 15 + 1, 5000));
        // After all 15 items are loaded, the footer stays visible and shows the no-more text.
        assertEquals(View.VISIBLE, list.findViewById(R.id.laoding).getVisibility());
        assertEquals(list.getString(R.string.pull_to_refresh_footer_no_more),
                ((TextView) list.findViewById(R.id.laoding)).getText().toString());
    }

    @Test
    public void theSearchTileFindsVideosByItsKeywordAndAnEmptyKeywordFindsNone() throws Exception {
        server.stop();
        // Posts 101, 103 and 105 carry "教学" and news 102 and 104 carry "集锦", as worked out in
        // contents.
        server = TestServer.start("{" + contents(5, "2", "1", "教学", "集锦") + "}");
        Intent search = openTile(3);
        assertEquals("教学", search.getStringExtra("VIEWTEMPLET_PARAM_TITLE"));
        VideoActivity screen = Robolectric.buildActivity(VideoActivity.class, search).setup().get();
        final ListView rows = ((PullToRefreshListView) screen.findViewById(R.id.video_search_result_list)).getRefreshableView();
        // Three rows match the keyword "教学", plus the extra row, and "教学 5" (id 105) comes first.
        assertTrue(TestServer.waitFor(() -> rows.getAdapter().getCount() == 3 + 1, 5000));
        assertEquals("教学 5", ((TopicBean) rows.getAdapter().getItem(0)).getTitle());
        rows.performItemClick(null, 0, 0);
        assertEquals("105", shadowOf(screen).getNextStartedActivity().getStringExtra("topic_id"));

        VideoSearchResultFragment fragment = (VideoSearchResultFragment) screen.getSupportFragmentManager().getFragments().get(0);
        // An empty keyword is expected to show the no-result view and hide the list.
        fragment.searchWithKeyword("");
        final View failed = screen.findViewById(R.id.video_result_failed);
        assertTrue(TestServer.waitFor(() -> failed.getVisibility() == View.VISIBLE, 5000));
        assertEquals(screen.getString(R.string.video_no_result), ((TextView) failed.findViewById(R.id.loading_retry)).getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.video_search_result_list).getVisibility());
    }

    @Test
    public void gameTabShowsTheBannerAndTheTilesAndTheAdTileOpensItsPage() throws Exception {
        // Sets the ad switch that this test relies on to show the ad tile.
        RuntimeEnvironment.getApplication().getSharedPreferences("ucm_config", 0).edit()
                .putString("g_ad_game_switch", "1").commit();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        final GameFragment game = show(host, new GameFragment());

        final View banner = game.getView().findViewById(R.id.viewpager);
        assertTrue(TestServer.waitFor(() -> banner.getVisibility() == View.VISIBLE, 5000));
        assertEquals(1, ((ViewGroup) game.getView().findViewById(R.id.vb)).getChildCount());
        ListAdapter tiles = grid(game).getAdapter();
        // Nine tiles, with the ad tile "精品手游" at position 7.
        assertEquals(9, tiles.getCount());
        assertEquals("攻略专辑", tileName(tiles, 0));
        assertEquals("精品手游", tileName(tiles, 7));

        grid(game).performItemClick(null, 7, 7);
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("http://games.example/down/index?", started.getStringExtra("VIEWTEMPLET_PARAM_WEBURL"));
    }

    @Test
    public void withoutTheSwitchTheGridHasNoAdTileAndIsPaddedToFullRows() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ListAdapter tiles = grid(show(host, new GameFragment())).getAdapter();
        // The count stays 9 without the switch, and position 8 is a tile with no name.
        assertEquals(9, tiles.getCount());
        assertEquals(null, tileName(tiles, 8));
    }

    @Test
    public void theConfiguredGameNamesAreTheTilesShown() {
        // Two game names joined by "-"; the ad switch is left unset here.
        RuntimeEnvironment.getApplication().getSharedPreferences("ucm_config", 0).edit()
                .putString("f_confi_game_name", "攻略专辑-精品手游").commit();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ListAdapter tiles = grid(show(host, new GameFragment())).getAdapter();
        // Three tiles are shown, and only the first has a name.
        assertEquals(3, tiles.getCount());
        assertEquals("攻略专辑", tileName(tiles, 0));
        assertEquals(null, tileName(tiles, 1));
    }
}
