/*
 * Robolectric tests of the older portal's article lists. They cover keyword search with paging,
 * and the favourites, my-comments and album-video screens, each of which opens InfoDetailActivity
 * for a tapped row. These lists carry a refresh header and a load-more footer, so rows() and
 * openRow() shift every count and position to allow for them. Each test seeds a stub server
 * through OlderScreens, and tearDown stops it and logs out.
 */
package com.evvenix.hots.activity;

import static com.evvenix.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.evvenix.TestServer;
import com.evvenix.app.AppContext;
import com.evvenix.hots.OlderScreens;
import com.evvenix.hots.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ArticleListsTest {
    private StubServer server;

    @After
    public void tearDown() {
        server.stop();
        AppContext.getInstance().getNetManager().logout();
    }

    /** Rows of the list, less its refresh header and load-more footer. */
    private static int rows(ListView list) {
        return list.getAdapter().getCount() - 2;
    }

    /** Taps the row and gives the article page that it opens. */
    private static String openRow(Activity screen, ListView list, int row) {
        // Adapter positions include the header at 0, so row r is at position r + 1; row 0, for
        // example, is position 1. The tap must start InfoDetailActivity, and the article is read
        // from its info_id extra.
        list.performItemClick(list.getAdapter().getView(row + 1, null, list), row + 1, 0);
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(InfoDetailActivity.class.getName(), opened.getComponent().getClassName());
        return opened.getStringExtra("info_id");
    }

    @Test
    public void searchFindsArticlesPageByPage() throws Exception {
        server = OlderScreens.start(OlderScreens.SEED);
        // Twelve matching titles, two more than the first page of ten, so a second page is needed.
        for (int i = 0; i < 12; i++) {
            server.store.add("articles", new JSONObject().fluentPut("title", "hero guide " + i));
        }
        InfoSearchActivity search = Robolectric.buildActivity(InfoSearchActivity.class).setup().get();
        ListView list = search.findViewById(R.id.game_search_list);
        EditText keyword = search.findViewById(R.id.keyword);
        keyword.setText("guide");
        search.findViewById(R.id.keyword_search).performClick();
        assertTrue(waitFor(() -> rows(list) == 10, 5000));
        // The last adapter position is the load-more footer, and clicking it fetches the remaining
        // two rows.
        list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
        assertTrue(waitFor(() -> rows(list) == 12, 5000));

        keyword.setText("Patch");
        search.findViewById(R.id.keyword_search).performClick();
        // Only one seeded article matches Patch, and it is expected to open as article 1.
        assertTrue(waitFor(() -> rows(list) == 1, 5000));
        assertEquals("1", openRow(search, list, 0));
    }

    @Test
    public void favouritesCommentsAndAlbumVideosListAndOpenTheArticle() throws Exception {
        server = OlderScreens.start(OlderScreens.SEED);
        // One favourite and one comment of user 7, plus two videos in album 9, giving rows for
        // each screen below.
        server.store.add("info_favs", new JSONObject().fluentPut("itemid", "1").fluentPut("userid", "7"));
        server.store.add("info_comments", new JSONObject().fluentPut("item_id", "1").fluentPut("user_id", "7").fluentPut("content", "mine"));
        server.store.add("album_videos", new JSONObject().fluentPut("catwordid", "9").fluentPut("item_id", "1").fluentPut("title", "v1"));
        server.store.add("album_videos", new JSONObject().fluentPut("catwordid", "9").fluentPut("item_id", "2").fluentPut("title", "v2"));
        TestServer.loginAs(server, "7");
        // Left before its first page arrives, the screen drops the page without a crash.
        CountDownLatch hold = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try {
                hold.await();
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        });
        MyFavItemActivity left = Robolectric.buildActivity(MyFavItemActivity.class).setup().get();
        left.finish();
        hold.countDown();
        assertTrue(waitFor(() -> left.findViewById(R.id.fav_list) instanceof ListView
                && ((ListView) left.findViewById(R.id.fav_list)).getAdapter() != null, 5000));

        MyFavItemActivity favs = Robolectric.buildActivity(MyFavItemActivity.class).setup().get();
        assertTrue(waitFor(() -> favs.findViewById(R.id.fav_list) instanceof ListView
                && ((ListView) favs.findViewById(R.id.fav_list)).getAdapter() != null, 5000));
        ListView favList = favs.findViewById(R.id.fav_list);
        assertEquals(1, rows(favList));
        assertEquals("1", openRow(favs, favList, 0));

        MyCommentActivity comments = Robolectric.buildActivity(MyCommentActivity.class).setup().get();
        ListView commentList = comments.findViewById(R.id.fav_list);
        assertTrue(waitFor(() -> commentList.getAdapter() != null && rows(commentList) == 1, 5000));
        assertEquals("1", openRow(comments, commentList, 0));

        Intent album = new Intent().putExtra("catwordid", "9").putExtra("catid", "3");
        VideoAlbumActivity videos = Robolectric.buildActivity(VideoAlbumActivity.class, album).setup().get();
        ListView videoList = videos.findViewById(R.id.album_list);
        assertTrue(waitFor(() -> videoList.getAdapter() != null && rows(videoList) == 2, 5000));
        // The first video row opens item 2, so the album lists v2 before v1.
        assertEquals("2", openRow(videos, videoList, 0));
    }
}
