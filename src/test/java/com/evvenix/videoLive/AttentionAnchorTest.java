/*
 * Checks the followed-rooms screen for two seeded users. Five rooms have live_status 1, 2, 1, 0
 * and 0. u1 follows r1 (status 1, remind off) and r2 (status 2, remind on), while u2 follows none.
 * For u1, the default grid shows only r1 even though r3 also has status 1, and the waiting tab
 * shows only r2. The title button opens the remind list of both follows, where toggling r1's
 * switch updates is_remind on the server and the switch drawable. For u2, the empty view appears
 * while the grid still shows four of the five rooms.
 */
package com.evvenix.videoLive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evvenix.TestServer;
import com.evvenix.support.component.core.ComponentManager;
import com.evvenix.videoLive.activity.AttentionAnchorActivity;
import com.evvenix.videoLive.activity.VideoLiveFocusRoomsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AttentionAnchorTest {
    private StubServer server;

    @Before
    public void start() throws Exception {
        server = TestServer.start("{\"users\":[{\"user_id\":\"u1\",\"token\":\"t1\"},{\"user_id\":\"u2\",\"token\":\"t2\"}],"
                + "\"rooms\":[{\"room_id\":\"r1\",\"anchor\":\"One\",\"live_status\":\"1\"},{\"room_id\":\"r2\",\"anchor\":\"Two\",\"live_status\":\"2\"},"
                + "{\"room_id\":\"r3\",\"anchor\":\"Three\",\"live_status\":\"1\"},{\"room_id\":\"r4\",\"anchor\":\"Four\",\"live_status\":\"0\"},"
                + "{\"room_id\":\"r5\",\"anchor\":\"Five\",\"live_status\":\"0\"}],"
                + "\"room_follows\":[{\"user_id\":\"u1\",\"room_id\":\"r1\",\"is_focus\":\"1\",\"is_remind\":\"0\"},"
                + "{\"user_id\":\"u1\",\"room_id\":\"r2\",\"is_focus\":\"1\",\"is_remind\":\"1\"}]}");
        // ComponentManager is initialised with the application before either test builds a screen.
        ComponentManager.getInstance().init(RuntimeEnvironment.getApplication());
    }

    @After
    public void stop() {
        server.stop();
    }

    private static String anchorAt(GridView grid, int position) {
        // A null convertView makes the adapter inflate a fresh item view, whose anchor name is
        // then read.
        View item = grid.getAdapter().getView(position, null, grid);
        return ((TextView) item.findViewById(R.id.video_star_name)).getText().toString();
    }

    @Test
    public void followedRoomsSplitByStateAndTheRemindScreenSwitchesReminders() throws Exception {
        TestServer.loginAs(server, "u1");
        AttentionAnchorActivity activity = Robolectric.buildActivity(AttentionAnchorActivity.class).setup().get();
        // The rooms arrive asynchronously, so the count is polled. A count of 1 proves that the
        // unfollowed r3 is left out.
        assertTrue(TestServer.waitFor(() -> ((GridView) activity.findViewById(R.id.fragment_attention_anchor_grid)).getCount() == 1, 5000));
        assertEquals("One", anchorAt(activity.findViewById(R.id.fragment_attention_anchor_grid), 0));

        // Switching to this tab must show only r2, the followed room with status "2".
        activity.findViewById(R.id.video_waitting_rb).performClick();
        assertTrue(TestServer.waitFor(() -> ((GridView) activity.findViewById(R.id.fragment_attention_anchor_grid)).getCount() == 1
                && "Two".equals(anchorAt(activity.findViewById(R.id.fragment_attention_anchor_grid), 0)), 5000));

        activity.findViewById(R.id.title_live_video_right).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoLiveFocusRoomsActivity.class.getName(), next.getComponent().getClassName());
        VideoLiveFocusRoomsActivity remind = Robolectric.buildActivity(VideoLiveFocusRoomsActivity.class, next).setup().get();
        ListView list = remind.findViewById(R.id.focus_rooms_listview);
        // The remind list shows both followed rooms whatever their status.
        assertTrue(TestServer.waitFor(() -> list.getAdapter().getCount() == 2, 5000));
        // Position 0 is r1, whose is_remind is "0", so its switch starts with the off drawable.
        ImageView off = list.getAdapter().getView(0, null, list).findViewById(R.id.remind_item_switch);
        assertEquals(R.drawable.remind_switch_off, shadowOf(off.getDrawable()).getCreatedFromResId());
        off.performClick();
        assertTrue(TestServer.waitFor(() -> "1".equals(server.store.find("room_follows", "room_id", "r1").getString("is_remind")), 5000));
        // The item view is rebuilt from the adapter, so the switch reflects the state after the
        // toggle.
        ImageView on = list.getAdapter().getView(0, null, list).findViewById(R.id.remind_item_switch);
        assertEquals(R.drawable.remind_switch_on, shadowOf(on.getDrawable()).getCreatedFromResId());
        on.performClick();
        assertTrue(TestServer.waitFor(() -> "0".equals(server.store.find("room_follows", "room_id", "r1").getString("is_remind")), 5000));
    }

    @Test
    public void withNoneFollowedTheEmptyViewShowsOverOtherRooms() throws Exception {
        TestServer.loginAs(server, "u2");
        AttentionAnchorActivity activity = Robolectric.buildActivity(AttentionAnchorActivity.class).setup().get();
        View empty = activity.findViewById(R.id.empty_layout);
        assertTrue(TestServer.waitFor(() -> empty.getVisibility() == View.VISIBLE, 5000));
        assertEquals(activity.getString(R.string.focus_room_none), ((TextView) activity.findViewById(R.id.empty_text)).getText().toString());
        assertEquals(4, ((GridView) activity.findViewById(R.id.fragment_attention_anchor_grid)).getCount());
    }
}
