/*
 * Opens VideoPlayer for video v1 under Robolectric against a stub server that serves two small
 * files and logs each file request. Each test stores the video row with addVideo and opens the
 * player with the extras that open() gives. It then follows playback, quality changes, error
 * reports and retries through the views, the popups, the result intent and the requests the server
 * logged.
 */
package com.evvenix.anzoplayer;

import static com.evvenix.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.evvenix.TestServer;
import com.evvenix.anzoplayer.widget.IjkVideoView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerTest {
    /**
     * Seed in single-quoted JSON: the files named here are served under files/ with these bodies,
     * and any other name fails.
     */
    private static final String FILES = "{'files':[{'name':'sd.mp4','body':'sd video'},{'name':'hd.mp4','body':'hd video'}]}";
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start(FILES);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Stores video v1 with these file names as its sd and hd addresses. */
    private void addVideo(StubServer to, String sd, String hd, String report) {
        // A null hd leaves an empty hd address. last_parse_time comes back as parseTime in the
        // video report, and source_url is what the player offers after a failure.
        to.store.table("videos").add(JSON.parseObject("{'id':'v1','title':'Final','is_live':'0','last_parse_time':'100',"
                + "'source_url':'http://source.example/v1','report':'" + report + "','video_urls':{'sd':'" + to.url() + "files/"
                + sd + "','hd':'" + (hd == null ? "" : to.url() + "files/" + hd) + "'}}"));
    }

    /** Opened with the extras its callers give: itemid, title, type. */
    private VideoPlayer open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPlayer.class);
        intent.putExtra("itemid", "v1");
        intent.putExtra("title", "Final");
        intent.putExtra("type", "1");
        return Robolectric.buildActivity(VideoPlayer.class, intent).setup().get();
    }

    /**
     * Returns file names in the order the server was asked for them, so a list check also proves
     * that nothing else was fetched.
     */
    private List<String> served(StubServer from) {
        List<String> names = new ArrayList<String>();
        for (Object request : from.store.table("file_requests")) {
            names.add(((com.alibaba.fastjson.JSONObject) request).getString("name"));
        }
        return names;
    }

    private static boolean playing(VideoPlayer player) {
        return ((IjkVideoView) player.findViewById(R.id.buffer)).isPlaying();
    }

    private static void idle(int millis) {
        // Advances the main looper's clock and runs whatever falls due; idle(0) runs only what is
        // due now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void playsTheDefaultQualitySwitchesAndReturnsTheErrorReport() throws Exception {
        // The saved default quality is read when the player opens, so it is committed before
        // open().
        RuntimeEnvironment.getApplication().getSharedPreferences("PLAY_SETTING", Context.MODE_PRIVATE).edit()
                .putString("DEFAULT_TYPE", "hd").commit();
        addVideo(server, "sd.mp4", "hd.mp4", "videoInfo");
        VideoPlayer player = open();
        assertTrue(waitFor(() -> playing(player), 5000));
        assertEquals("hd", player.getCurrentQuality());
        // Only hd.mp4 was requested, so the player never fetched sd first.
        assertEquals(List.of("hd.mp4"), served(server));

        idle(600);
        player.findViewById(R.id.episode_setting).performClick();
        PopupWindow qualities = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        qualities.getContentView().findViewById(R.id.c_sd).performClick();
        // The quality switch must fetch the sd file and resume playing within 5 s.
        assertTrue(waitFor(() -> served(server).contains("sd.mp4") && playing(player), 5000));
        assertEquals("sd", player.getCurrentQuality());

        player.findViewById(R.id.error_report).performClick();
        PopupWindow report = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // View 102 is one of the options in the report popup; the same number comes back as the
        // result code and as the video_error extra.
        report.getContentView().findViewById(102).performClick();
        report.getContentView().findViewById(R.id.error_report_submit).performClick();
        // The result is checked only after two back presses.
        player.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        player.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        assertEquals(102, shadowOf(player).getResultCode());
        Intent result = shadowOf(player).getResultIntent();
        assertEquals(102, result.getIntExtra("video_error", 0));
        assertEquals("播放卡顿", result.getStringExtra("error_reason"));
    }

    @Test
    public void anErrorOnSdIsReportedAndTheReplyOffersTheSourcePage() throws Exception {
        // gone.mp4 is not among the served files and there is no hd address, so playback on sd
        // fails.
        addVideo(server, "gone.mp4", null, "goweb");
        VideoPlayer player = open();
        assertTrue(waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 5000));
        // The failure posts a report with the video id and its last parse time.
        assertEquals("v1", server.store.table("video_reports").getJSONObject(0).getString("video_id"));
        assertEquals("100", server.store.table("video_reports").getJSONObject(0).getString("parseTime"));

        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the work the button queued before the finish is checked.
        idle(0);
        assertTrue(player.isFinishing());
        assertEquals(102, shadowOf(player).getResultCode());
        assertEquals("http://source.example/v1", shadowOf(player).getResultIntent().getStringExtra("web_play_url"));
    }

    @Test
    public void withTheServerDownItSaysSoAndTheRetryIconLoadsAgain() throws Exception {
        // The server is stopped before open, so fetching the video address fails.
        server.stop();
        VideoPlayer player = open();
        TextView status = player.findViewById(R.id.player_init);
        assertTrue(waitFor(() -> status.getText().toString().contains("获取视频地址失败"), 5000));

        // Starts a new server on a new port; TestServer.start points the app at it. The field now
        // holds this server, so tearDown stops this one.
        server = TestServer.start(FILES);
        addVideo(server, "sd.mp4", null, "videoInfo");
        player.findViewById(R.id.retry_icon).performClick();
        assertTrue(waitFor(() -> playing(player), 5000));
        // The retry fetches only the sd file, since the new row has no hd address.
        assertEquals(List.of("sd.mp4"), served(server));
    }
}
