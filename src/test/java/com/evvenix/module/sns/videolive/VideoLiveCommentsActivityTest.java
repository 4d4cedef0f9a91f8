/*
 * Exercises the live room screen end to end against a stub server holding a room with a stream
 * file, a news topic with one comment, and logged-in user u1. The room row is added after the
 * server starts because its stream URL needs the server address. The single test follows the
 * screen from load through playback, following and reminders, posting a comment, and opening the
 * anchor detail screen. It checks both the views and the rows the server stored.
 */
package com.evvenix.module.sns.videolive;

import static com.evvenix.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evvenix.TestServer;
import com.evvenix.anzoplayer.widget.IjkVideoView;
import com.evvenix.module.sns.R;
import com.evvenix.module.sns.topic.bean.CommentBean;
import com.evvenix.module.sns.topic.widget.EditBar;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshListView;
import com.evvenix.videoLive.activity.AnchorDetailActivity;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class VideoLiveCommentsActivityTest {
    private StubServer server;

    @Before
    public void start() throws Exception {
        // The seed uses single-quoted JSON; comment c1 belongs to topic n1, the same topic the
        // room points to, and has good_count 3.
        server = TestServer.start("{'users':[{'user_id':'u1','token':'t1','nickname':'Viewer'}],"
                + "'news':[{'id':'n1','title':'Live','comment_count':'1'}],'files':[{'name':'live.m3u8','body':'#EXTM3U'}],"
                + "'comments':[{'id':'c1','topic_id':'n1','parent_id':'0','user_id':'u1','user_name':'Viewer','content':'Great match',"
                + "'good_count':'3','floor':'1','status':'1','is_lock':'0'}]}");
        // live_url and hls_url both point at the seeded playlist file, whose body is a bare
        // playlist header.
        String stream = server.url() + "files/live.m3u8";
        server.store.table("rooms").add(JSON.parseObject("{'room_id':'r1','title':'Finals night','anchor':'Anchor One','live_status':'1',"
                + "'topic_id':'n1','live_url':'" + stream + "','hls_url':'" + stream + "','anchor_description':'Plays support',"
                + "'honor_history':'Champion 2015'}"));
        // Robolectric is told that a Wi-Fi network is connected, so any connectivity check in the
        // screen sees an active network.
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        TestServer.loginAs(server, "u1");
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Casts the view to TextView and returns its text as a string.
     */
    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    @Test
    public void roomPlaysItsStreamWithAnchorCardFollowRemindHotCommentsAndPosting() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoLiveCommentsActivity.class).putExtra("room_id", "r1");
        VideoLiveCommentsActivity activity = Robolectric.buildActivity(VideoLiveCommentsActivity.class, intent).setup().get();
        assertTrue(waitFor(() -> "Anchor One".equals(text(activity.findViewById(R.id.anchor_name))), 5000));
        // The action bar title comes from the room's title.
        assertEquals("Finals night", activity.getActionBar().getTitle().toString());

        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        // The list adapter is a HeaderViewListAdapter because the list carries header views; the
        // wrapped adapter counts comments alone, here the one seeded comment.
        assertTrue(waitFor(() -> ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() == 1, 5000));
        assertEquals("Great match", ((CommentBean) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getItem(0)).getContent());
        // The hot comment header is shown for the seeded comment.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.hot_comment_title).getVisibility());

        activity.findViewById(R.id.video_live_play).performClick();
        IjkVideoView player = activity.findViewById(R.id.buffer);
        // After play is tapped, the wait ends once the video view reports playing; the cover is
        // then hidden, and the server has logged a request for the playlist file.
        assertTrue(waitFor(player::isPlaying, 5000));
        assertEquals(View.GONE, activity.findViewById(R.id.video_live_cover).getVisibility());
        assertTrue(server.store.find("file_requests", "name", "live.m3u8") != null);

        // Before following, the button shows the attention label; after the tap, the follow row
        // for r1 has is_focus 1 and the label changes to room_focused.
        assertEquals(activity.getString(R.string.attention), text(activity.findViewById(R.id.anchor_attention)));
        activity.findViewById(R.id.anchor_attention).performClick();
        assertTrue(waitFor(() -> server.store.find("room_follows", "room_id", "r1") != null
                && "1".equals(server.store.find("room_follows", "room_id", "r1").getString("is_focus")), 5000));
        assertEquals(activity.getString(R.string.room_focused), text(activity.findViewById(R.id.anchor_attention)));
        // The remind tap sets is_remind on the same follow row.
        activity.findViewById(R.id.anchor_remind).performClick();
        assertTrue(waitFor(() -> "1".equals(server.store.find("room_follows", "room_id", "r1").getString("is_remind")), 5000));

        // The speak button shows the edit bar, and its send button posts the typed text.
        activity.findViewById(R.id.toolbar_speak).performClick();
        EditBar editBar = activity.findViewById(R.id.editBar);
        assertEquals(View.VISIBLE, editBar.getVisibility());
        editBar.getEditText().setText("Nice stream");
        editBar.getSendBtn().performClick();
        assertTrue(waitFor(() -> server.store.find("comments", "content", "Nice stream") != null, 5000));
        JSONObject posted = server.store.find("comments", "content", "Nice stream");
        // The posted comment belongs to topic n1, taken from the room row, not to the room id.
        assertEquals("n1", posted.getString("topic_id"));
        assertTrue(waitFor(() -> activity.getString(R.string.comment_send_success).equals(ShadowToast.getTextOfLatestToast()), 5000));

        // Tapping the anchor card opens AnchorDetailActivity, which shows the name, description
        // and honours from the room row.
        activity.findViewById(R.id.anchor_info_layout).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(AnchorDetailActivity.class.getName(), next.getComponent().getClassName());
        AnchorDetailActivity anchor = Robolectric.buildActivity(AnchorDetailActivity.class, next).setup().get();
        assertTrue(waitFor(() -> "Anchor One".equals(text(anchor.findViewById(R.id.anchor_detail_name))), 5000));
        assertEquals("Plays support", text(anchor.findViewById(R.id.anchor_profile)));
        assertEquals("Champion 2015", text(anchor.findViewById(R.id.anchor_honor)));
    }
}
