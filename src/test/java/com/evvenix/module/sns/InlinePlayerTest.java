/*
 * Exercises the inline video player of a topic's detail page under Robolectric. The page's
 * JavaScript bridge reports a video tap, the player plays, goes full screen and back, and the
 * bridge's download call adds a download task. The test seeds a dynamic with one video served by
 * the stub server and fakes a connected Wi-Fi network and the video's duration. It builds the
 * topic screen through an ActivityController so configuration changes can be applied, and reaches
 * the bridge object the screen registered on its WebView.
 */
package com.evvenix.module.sns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evvenix.AppConfig;
import com.evvenix.TestServer;
import com.evvenix.anzoplayer.widget.IjkVideoView;
import com.evvenix.component.download.DownloadController;
import com.evvenix.hots.R;
import com.evvenix.module.sns.topic.activity.TopicDetailActivity;
import com.evvenix.ui.JSCallHelper;

import java.io.File;
import java.time.Duration;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class InlinePlayerTest {
    private static final String SEED = "{\"files\": [{\"name\": \"v1.mp4\", \"body\": \"mp4\"}],"
            + " \"dynamics\": [{\"id\": \"501\", \"user_id\": \"7\", \"content\": \"精彩集锦\", \"videos\": [{\"id\": \"v1\","
            + " \"title\": \"集锦\", \"video_urls\": {\"sd\": \"VIDEO\"}, \"video_sizes\": {\"sd\": \"1000\"},"
            + " \"video_width\": \"640\", \"video_height\": \"360\", \"is_live\": \"0\", \"video_type\": \"mp4\"}]}]}";

    @Test
    public void playsGoesFullScreenAndBackAndDownloads() throws Exception {
        // Started with no seed. Its tables are filled below, once the file URL built from the
        // server's address is known.
        StubServer server = SnsSupport.start(null);
        String video = server.url() + "files/v1.mp4";
        // The video's sd URL becomes the server's own address for v1.mp4.
        JSONObject seed = JSON.parseObject(SEED.replace("VIDEO", video));
        server.store.table("files").addAll(seed.getJSONArray("files"));
        server.store.table("dynamics").addAll(seed.getJSONArray("dynamics"));
        AppConfig.videoDir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "video").getPath() + "/";
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Makes ConnectivityManager report a connected Wi-Fi network as the active one.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Robolectric's retriever reports a 60000 ms duration only for a data source with this
        // exact URL and an empty header map.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(video, new HashMap<String, String>()),
                MediaMetadataRetriever.METADATA_KEY_DURATION, "60000");

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TopicDetailActivity.class).putExtra("topic_id", "501");
        // Kept as a controller, not just the activity, so configurationChange can be applied
        // later.
        ActivityController<TopicDetailActivity> controller = Robolectric.buildActivity(TopicDetailActivity.class, intent).setup();
        final TopicDetailActivity activity = controller.get();
        assertTrue(TestServer.waitFor(() -> activity.findViewById(R.id.webView) != null, 5000));
        // The object the screen registered on its WebView as androidInterface. The test calls its
        // methods directly in place of the page's script.
        JSCallHelper page = (JSCallHelper) shadowOf((WebView) activity.findViewById(R.id.webView)).getJavascriptInterface("androidInterface");

        // the page's video is tapped: the player opens over the header and plays
        page.videoClick("{\"dataId\": \"v1\", \"height\": 400, \"y\": 20}");
        // Polls until the buffer view exists and its player reports playing.
        assertTrue(TestServer.waitFor(() -> activity.findViewById(R.id.buffer) != null && ((IjkVideoView) activity.findViewById(R.id.buffer)).isPlaying(), 5000));
        // Advances the main looper by one second, running the tasks due in that time, before full
        // screen is tried.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // full screen and back
        activity.findViewById(activity.getResources().getIdentifier("mediacontroller_all_screen", "id", activity.getPackageName())).performClick();
        // The full-screen button was found by its resource name at run time. Idling runs whatever
        // its tap posted before the orientation is checked.
        shadowOf(Looper.getMainLooper()).idle();
        // The tap only requests landscape. The test then applies the matching configuration itself
        // through the controller, after which the list is hidden.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        controller.configurationChange(orientation(Configuration.ORIENTATION_LANDSCAPE));
        assertEquals(View.GONE, activity.findViewById(R.id.pull_refresh_list).getVisibility());
        // Back while in full screen requests portrait again, and once the portrait configuration
        // is applied the list shows again.
        activity.onBackPressed();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        controller.configurationChange(orientation(Configuration.ORIENTATION_PORTRAIT));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.pull_refresh_list).getVisibility());

        // the page's download button: a quality is picked and the video goes to the downloads
        page.videoDownloadClick("{\"dataId\": \"v1\"}");
        // The download call opens a dialog. Its first item is clicked, and sd is the only quality
        // seeded.
        assertTrue(TestServer.waitFor(() -> ShadowDialog.getLatestDialog() != null, 2000));
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        // The task is looked up by the video URL and records the video id v1.
        assertNotNull(DownloadController.INSTANCE.getTask(video));
        assertEquals("v1", DownloadController.INSTANCE.getTask(video).getVideoId());
    }

    private static Configuration orientation(int orientation) {
        // Copies the application's current configuration so that only the orientation differs.
        Configuration config = new Configuration(RuntimeEnvironment.getApplication().getResources().getConfiguration());
        config.orientation = orientation;
        return config;
    }
}
