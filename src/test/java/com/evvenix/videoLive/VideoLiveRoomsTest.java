/*
 * Checks the live rooms grid, seeded with 22 rooms and three adverts, two of them at "live_top".
 * The first page shows 20 rooms under a single RoomsBanner with one point per live_top advert.
 * Clicking an item opens VideoLiveCommentsActivity with its room_id. Pulling up loads the
 * remaining two rooms, and pulling again shows the no-more-content toast. If the server stops
 * before a pull, the loading-failed toast appears and the first 20 rooms stay. The title button
 * shows and hides a popup of the three star rooms.
 */
package com.evvenix.videoLive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evvenix.TestServer;
import com.evvenix.module.sns.videolive.VideoLiveCommentsActivity;
import com.evvenix.support.component.core.ComponentManager;
import com.evvenix.videoLive.activity.VideoLiveRoomsActivity;
import com.evvenix.videoLive.view.PullToRefreshHeaderGridView;
import com.evvenix.videoLive.view.RoomsBanner;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class VideoLiveRoomsTest {
    private StubServer server;
    private VideoLiveRoomsActivity activity;

    @Before
    public void openRooms() throws Exception {
        StringBuilder rooms = new StringBuilder();
        // Room i gets title "Room i", anchor "Anchor i" and live_status i % 2 + 1: r1 gets 2 and
        // r2 gets 1. Only rooms 1 to 3 are starred. Each entry after the first is preceded by a
        // comma.
        for (int i = 1; i <= 22; i++) {
            rooms.append(i > 1 ? "," : "").append("{\"room_id\":\"r").append(i).append("\",\"title\":\"Room ").append(i)
                    .append("\",\"anchor\":\"Anchor ").append(i).append("\",\"live_status\":\"").append(i % 2 + 1)
                    .append("\",\"star\":\"").append(i <= 3 ? "1" : "0").append("\"}");
        }
        server = TestServer.start("{\"rooms\":[" + rooms + "],\"adverts\":["
                + "{\"id\":\"1\",\"title\":\"A\",\"pic\":\"\",\"url\":\"\",\"position\":\"live_top\"},"
                + "{\"id\":\"2\",\"title\":\"B\",\"pic\":\"\",\"url\":\"\",\"position\":\"live_top\"},"
                + "{\"id\":\"3\",\"title\":\"C\",\"pic\":\"\",\"url\":\"\",\"position\":\"gonglue_top\"}]}");
        ComponentManager.getInstance().init(RuntimeEnvironment.getApplication());
        // Building the activity here starts the first page request, and each test waits for its 20
        // rooms.
        activity = Robolectric.buildActivity(VideoLiveRoomsActivity.class).setup().get();
    }

    @After
    public void stop() {
        server.stop();
    }

    private GridView grid() {
        // The pull-to-refresh view wraps the GridView that holds the adapter.
        return (GridView) ((PullToRefreshHeaderGridView) activity.findViewById(R.id.fragment_live_video_grid)).getRefreshableView();
    }

    /** Drags the grid's end up past the loading layout, as a finger pulling for more. */
    private void pullUp() {
        PullToRefreshHeaderGridView view = activity.findViewById(R.id.fragment_live_video_grid);
        // Selecting the last item only takes effect at layout, so the select, measure and layout
        // pass is repeated to leave the grid at its end before the drag.
        for (int i = 0; i < 2; i++) {
            grid().setSelection(grid().getCount() - 1);
            // Gives the view a fixed 480 by 800 pixel size so that it has real bounds to lay out
            // in and to drag within.
            view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, 480, 800);
        }
        long t = SystemClock.uptimeMillis();
        // The finger goes down at 700, moves slightly to 680 and then up to 300, a 400-pixel pull
        // toward the top. The small first move starts the gesture before the long one.
        float[] ys = {700, 680, 300};
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, ys[0], 0));
        for (int i = 1; i < ys.length; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, ys[i], 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, ys[ys.length - 1], 0));
    }

    @Test
    public void gridShowsTheRoomsPageByPageUnderTheAdvertBanner() throws Exception {
        assertTrue(TestServer.waitFor(() -> grid().getAdapter() != null && grid().getAdapter().getCount() == 20, 5000));
        LinearLayout banner = activity.findViewById(R.id.fragment_live_video_banner);
        assertTrue(TestServer.waitFor(() -> banner.getChildCount() == 1, 5000));
        assertEquals(View.VISIBLE, banner.getVisibility());
        // Two points, one for each "live_top" advert; the "gonglue_top" advert is not part of this
        // banner.
        assertEquals(2, ((LinearLayout) banner.getChildAt(0).findViewById(R.id.banner_point_layout)).getChildCount());
        assertTrue(banner.getChildAt(0) instanceof RoomsBanner);

        View first = grid().getAdapter().getView(0, null, grid());
        assertEquals("Anchor 1", ((TextView) first.findViewById(R.id.video_star_name)).getText().toString());
        assertEquals("Room 1", ((TextView) first.findViewById(R.id.video_room_name)).getText().toString());

        grid().performItemClick(first, 0, 0);
        Intent room = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoLiveCommentsActivity.class.getName(), room.getComponent().getClassName());
        assertEquals("r1", room.getStringExtra("room_id"));

        pullUp();
        // The second page holds the last two of the 22 rooms.
        assertTrue(TestServer.waitFor(() -> grid().getAdapter().getCount() == 22, 5000));
        pullUp();
        assertTrue(TestServer.waitFor(() -> activity.getString(R.string.no_more_content).equals(ShadowToast.getTextOfLatestToast()), 5000));
        // The empty third page leaves the count unchanged.
        assertEquals(22, grid().getAdapter().getCount());
    }

    @Test
    public void aFailedPageShowsTheLoadingFailedTipAndKeepsTheRooms() throws Exception {
        assertTrue(TestServer.waitFor(() -> grid().getAdapter() != null && grid().getAdapter().getCount() == 20, 5000));
        // Stopping the server after the first page makes the next page request fail.
        server.stop();
        pullUp();
        assertTrue(TestServer.waitFor(() -> activity.getString(R.string.loading_failed).equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertEquals(20, grid().getAdapter().getCount());
    }

    @Test
    public void titleButtonTogglesThePopupOfStarAnchors() throws Exception {
        TextView right = activity.findViewById(R.id.title_live_video_right);
        right.performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        GridView stars = popup.getContentView().findViewById(R.id.rooms_popu_grid);
        // Only r1 to r3 are starred, so the popup grid lists three anchors.
        assertTrue(TestServer.waitFor(() -> stars.getAdapter().getCount() == 3, 5000));
        // The popup's item view is itself a TextView, and position 1 is r2's anchor.
        TextView star = (TextView) stars.getAdapter().getView(1, null, stars);
        assertEquals("Anchor 2", star.getText().toString());
        assertEquals(activity.getResources().getColor(R.color.t_7), star.getCurrentTextColor());
        right.performClick();
        // A second click on the same button dismisses the popup.
        assertTrue(!popup.isShowing());
    }
}
