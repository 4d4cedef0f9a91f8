/*
 * Runs offline video downloads from the article page end to end. The server serves an mp4 file and
 * an m3u8 playlist with two .ts segments. offline() calls the page's JS bridge and confirms the
 * dialog, which registers a task with DownloadManager. The test pauses and resumes the mp4 by list
 * clicks and lets a Wi-Fi loss pause it. It finishes the playlist, then restores Wi-Fi so the mp4
 * completes. Finally it plays both through the local server on port 18888 in VideoPlayerLocal;
 * list row 0 is task 11 and row 1 is task 12.
 */
package com.evvenix.hots.activity;

import static com.evvenix.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.evvenix.TestServer;
import com.evvenix.anzoplayer.VideoPlayerLocal;
import com.evvenix.anzoplayer.widget.IjkVideoView;
import com.evvenix.download.DownloadManager;
import com.evvenix.download.NetworkReceiver;
import com.evvenix.download.OfflineDownloadManager.DOWNLOAD_STATE;
import com.evvenix.hots.OlderScreens;
import com.evvenix.hots.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class OfflineTest {
    private StubServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Reads the whole body at a URL as UTF-8.
     */
    private static String read(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * Sets the active network to connected Wi-Fi, or clears it, and then hands NetworkReceiver a
     * connectivity broadcast so the download code reacts immediately.
     */
    private void wifi(boolean on) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
        new NetworkReceiver().onReceive(RuntimeEnvironment.getApplication(), new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /** The JS bridge's offline button on the article page, confirmed in its dialog. */
    private static void offline(InfoDetailActivity detail, String id, String url) {
        ((InfoDetailActivity.JavaScriptInterface) shadowOf((android.webkit.WebView) detail.findViewById(R.id.webview))
                .getJavascriptInterface("android")).offlineVideo(id, url, "video " + id, "", "");
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs main-looper tasks one at a time until the confirmed dialog's work has registered
        // the task; if it never does, this loops forever.
        while (DownloadManager.getTask(id) == null) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
    }

    @Test
    public void videosFromTheArticleDownloadPauseResumeAndPlayThroughTheLocalServer() throws Exception {
        server = OlderScreens.start(OlderScreens.SEED);
        String files = server.url() + "files/";
        server.store.add("files", new JSONObject().fluentPut("name", "v.mp4").fluentPut("body", "mp4 bytes"));
        server.store.add("files", new JSONObject().fluentPut("name", "p.m3u8").fluentPut("body",
                "#EXTM3U\n#EXTINF:2,\n" + files + "s0.ts\n#EXTINF:2,\n" + files + "s1.ts\n#EXT-X-ENDLIST\n"));
        server.store.add("files", new JSONObject().fluentPut("name", "s0.ts").fluentPut("body", "segment 0"));
        server.store.add("files", new JSONObject().fluentPut("name", "s1.ts").fluentPut("body", "segment 1"));
        // Marks external storage as mounted and registers StatFs figures for its directory before
        // any download starts.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100, 90, 90);
        TestServer.loginAs(server, "7");
        wifi(true);
        OfflineManagerActivity manager = Robolectric.buildActivity(OfflineManagerActivity.class).setup().get();
        ListView list = manager.findViewById(R.id.offline_listview);
        InfoDetailActivity detail = Robolectric.buildActivity(InfoDetailActivity.class, new Intent().putExtra("info_id", "1")).setup().get();

        offline(detail, "11", files + "v.mp4");
        // Row 0 is task 11: the first click pauses it and the second click resumes it.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertEquals(DOWNLOAD_STATE.DL_PASUE, DownloadManager.getTask("11").state);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertEquals(DOWNLOAD_STATE.DL_LOADING, DownloadManager.getTask("11").state);
        // Losing Wi-Fi moves the loading task back to paused.
        wifi(false);
        assertEquals(DOWNLOAD_STATE.DL_PASUE, DownloadManager.getTask("11").state);

        offline(detail, "12", files + "p.m3u8");
        // The playlist download is expected to complete even while Wi-Fi is off.
        assertTrue(waitFor(() -> DownloadManager.getTask("12").state == DOWNLOAD_STATE.DL_COMPLETE, 10000));
        wifi(true);
        // Advances the main looper's clock by 3 s so that delayed work posted after Wi-Fi returns
        // can run before task 11 is awaited.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(waitFor(() -> DownloadManager.getTask("11").state == DOWNLOAD_STATE.DL_COMPLETE, 10000));
        // The local file must hold exactly the body the server served, "mp4 bytes".
        assertEquals("mp4 bytes", new String(Files.readAllBytes(new File(DownloadManager.getLocalPath("11")).toPath())));

        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);
        Intent play = shadowOf(manager).getNextStartedActivity();
        String playlist = play.getStringExtra("url");
        // The downloaded playlist is handed to the player as a URL on the local server at port
        // 18888.
        assertTrue(playlist.startsWith("http://localhost:18888/"));
        String local = read(playlist);
        // The local playlist must point its segments at that same server. The substring runs from
        // the last local URL up to and including "1.ts", and reading it must return the second
        // segment's body.
        assertEquals("segment 1", read(local.substring(local.lastIndexOf("http://localhost:18888/"), local.indexOf("1.ts") + 4)));
        assertTrue(plays(play));
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertTrue(plays(shadowOf(manager).getNextStartedActivity()));
    }

    /** Opens the player as the intent says and waits until it plays. */
    static boolean plays(Intent intent) throws Exception {
        assertEquals(VideoPlayerLocal.class.getName(), intent.getComponent().getClassName());
        IjkVideoView player = Robolectric.buildActivity(VideoPlayerLocal.class, intent).setup().get().findViewById(R.id.buffer);
        return waitFor(player::isPlaying, 5000);
    }
}
