/*
 * Drives the download component under Robolectric. Tasks go through DownloadController against a
 * stub server, and files land in temporary folders. Results are checked on disk and through the
 * screens that list, play, delete, choose the folder for and retry downloads. Tests wait on task
 * fields with waitFor, sleep in real time where a transfer must stop, and advance the main looper
 * so dialogs and list updates can happen. Task lists are reached through static calls, so tearDown
 * deletes every task, and the stub server is restarted for each test.
 */
package com.evvenix.component.download;

import static com.evvenix.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.evvenix.AppConfig;
import com.evvenix.TestServer;
import com.evvenix.anzoplayer.VideoPlayerLocal;
import com.evvenix.component.DownloadProgress;
import com.evvenix.component.entity.DownloadTask;
import com.evvenix.component.utils.PreferenceStore;
import com.evvenix.component.ui.activity.ChangeVideoDownloadPathActivity;
import com.evvenix.component.ui.activity.GameManagerActivity;
import com.evvenix.component.ui.activity.VideoDownloadManagerFolderActivity;
import com.evvenix.download.R;
import com.evvenix.support.component.core.ComponentManager;
import com.evvenix.support.component.util.StorageUtils;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class DownloadsTest {
    /**
     * BODY is 36 characters and is served both as a.mp4 and as c.mp4, so a completed download of
     * either must equal it.
     */
    static final String BODY = "0123456789abcdefghijklmnopqrstuvwxyz";
    /**
     * a.mp4 carries a stall of 10, which the tests rely on to catch its transfer at 10 of 36
     * bytes. The playlist names seg0.ts and seg1.ts with 2.0 and 3.0 second entries, and b.mp4 is
     * 3 bytes long.
     */
    private static final String FILES = "{'files':[{'name':'a.mp4','body':'" + BODY + "','stall':10},"
            + "{'name':'list.m3u8','body':'#EXTM3U\\n#EXTINF:2.0,\\nseg0.ts\\n#EXTINF:3.0,\\nseg1.ts\\n#EXT-X-ENDLIST'},"
            + "{'name':'seg0.ts','body':'first'},{'name':'seg1.ts','body':'second'},{'name':'b.mp4','body':'bee'},"
            + "{'name':'c.mp4','body':'" + BODY + "'}]}";
    /**
     * A fresh folder for each test, deleted afterwards, holds the video and cache directories.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start(FILES);
        // These AppConfig paths are static and are set before the component is initialised, so
        // downloads and cache land in this test's folder.
        AppConfig.videoDir = folder.newFolder("video").getPath();
        AppConfig.cacheDir = folder.newFolder("cache").getPath();
        // The network is Wi-Fi by default, so the mobile-data question only appears when a test
        // switches the network.
        network(ConnectivityManager.TYPE_WIFI);
        ComponentManager.getInstance().init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        // Deletes every in-progress and every finished task, so the next test starts with empty
        // lists and no leftover files.
        for (DownloadTask task : DownloadController.DownloadManager.getDownloadTasks()) {
            DownloadController.DownloadManager.deleteTask(task);
        }
        for (DownloadTask task : DownloadController.DownloadManager.getDownloadedTasks()) {
            DownloadController.DownloadManager.deleteTask(task);
        }
        server.stop();
    }

    static void network(int type) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Makes a connected network of the given type the active one; TYPE_MOBILE makes start-all
        // ask first.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** A task as the video page makes it. */
    static DownloadTask task(StubServer server, String file, String videoId, int videoType) {
        DownloadTask task = new DownloadTask();
        task.title = "Video " + videoId;
        task.setVideoId(videoId);
        task.setQuality("sd");
        task.videoType = videoType;
        // Files are fetched from the server's files/ path, and a name that is not seeded ends in
        // an error status.
        task.url = server.url() + "files/" + file;
        return task;
    }

    private static void idle(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Answers yes to the dialog on screen, after checking what it asks for. */
    private static void confirm(FragmentActivity screen, int requestCode) {
        // The dialog fragment is added only when the looper runs, so the looper is idled before
        // the lookup.
        idle(0);
        DialogFragment dialog = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("simple_dialog");
        // The request code shows which question the dialog asks, so the wrong dialog fails here.
        assertEquals(requestCode, dialog.getArguments().getInt("request_code"));
        ((AlertDialog) dialog.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Lets the work the button started run before the caller checks.
        idle(0);
    }

    /** Lets the 600 ms that the screens wait between two taps pass. */
    private static void afterThrottle() throws InterruptedException {
        // Lets 650 ms pass on both the wall clock and the looper's clock, so the 600 ms wait is
        // over whichever clock the screen measures with.
        Thread.sleep(650);
        idle(650);
    }

    /** The row as the list shows it; a tap on it reaches the adapter's click listener. */
    private static View row(ListView list, int position) throws InterruptedException {
        afterThrottle();
        // The adapter makes the row fresh instead of taking it from the list, so it reflects the
        // data at this moment; 10 is the id of the tappable view inside it.
        return list.getAdapter().getView(position, null, list).findViewById(10);
    }

    private String lastRange() {
        // Returns the Range header of the newest file request; a resumed transfer must ask from
        // its saved offset.
        return server.store.table("file_requests").getJSONObject(server.store.table("file_requests").size() - 1)
                .getString("range");
    }

    @Test
    public void aDownloadPausesResumesFinishesShowsAndIsDeleted() throws Exception {
        DownloadTask task = task(server, "a.mp4", "v1", 0);
        DownloadController.INSTANCE.addTask(task);
        DownloadController.INSTANCE.startDownload(task, null, true);
        // The stall holds a.mp4 at 10 bytes long enough for the pause to catch it there.
        assertTrue(waitFor(() -> task.downloadSize == 10, 5000));
        DownloadController.DownloadManager.pauseAll();
        // Real time for the transfer to stop after the pause; the file must then hold exactly
        // those 10 bytes.
        Thread.sleep(1500);
        assertEquals(DownloadTask.PAUSED, task.status);
        File file = new File(task.getPath());
        assertEquals(10, file.length());

        DownloadController.DownloadManager.startDownload(task, null, true);
        assertTrue(waitFor(() -> task.status == DownloadTask.FINISHED, 5000));
        // Resuming asks for bytes 10 onwards, so the remaining 26 bytes are appended instead of
        // the file being fetched again.
        assertEquals("bytes=10-", lastRange());
        assertEquals(BODY, new String(Files.readAllBytes(file.toPath())));
        // 36 of 36 bytes gives 100.
        assertEquals(100, DownloadProgress.getPercent(task.downloadSize, task.getTotalSize(), task));
        assertEquals(1, DownloadController.getDownloadedCount());
        assertTrue(DownloadController.DownloadManager.isDownloaded("v1"));

        VideoDownloadManagerFolderActivity screen = Robolectric.buildActivity(VideoDownloadManagerFolderActivity.class)
                .setup().get();
        ListView list = screen.findViewById(R.id.listview);
        assertEquals(1, list.getAdapter().getCount());
        // Tapping the finished row plays the local file by its path.
        shadowOf(list).performItemClick(0);
        Intent play = shadowOf(screen).getNextStartedActivity();
        assertEquals(VideoPlayerLocal.class.getName(), play.getComponent().getClassName());
        assertEquals(file.getPath(), play.getStringExtra("path"));

        // A long press asks to delete; confirming removes both the file and the row.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(file.exists());
        assertEquals(0, DownloadController.getDownloadedCount());
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void aPlaylistIsSavedWithItsSegmentsAndA404EndsInErrorUntilRetried() throws Exception {
        DownloadTask playlist = task(server, "list.m3u8", "v2", 1);
        // No addTask here: startDownload alone is enough for the task to run and be counted as
        // downloaded.
        DownloadController.INSTANCE.startDownload(playlist, null, true);
        assertTrue(waitFor(() -> playlist.status == DownloadTask.FINISHED, 5000));
        // Segments are saved beside the playlist as 0.ts and 1.ts, in playlist order.
        File dir = new File(playlist.getPath()).getParentFile();
        assertEquals("firstsecond", new String(Files.readAllBytes(new File(dir, "0.ts").toPath()))
                + new String(Files.readAllBytes(new File(dir, "1.ts").toPath())));
        // The saved playlist has a line with the local name 1.ts where the server's list had
        // seg1.ts.
        assertTrue(new String(Files.readAllBytes(new File(playlist.getPath()).toPath())).contains("\n1.ts\n"));

        DownloadTask missing = task(server, "late.mp4", "v3", 0);
        DownloadController.INSTANCE.startDownload(missing, null, true);
        // late.mp4 is not served yet, so the task ends in ERROR.
        assertTrue(waitFor(() -> missing.status == DownloadTask.ERROR, 5000));
        // Adding the file to the files table makes the server serve it, so the retry of the same
        // task finishes.
        server.store.table("files").add(JSON.parseObject("{'name':'late.mp4','body':'late'}"));
        DownloadController.DownloadManager.startDownload(missing, null, true);
        assertTrue(waitFor(() -> missing.status == DownloadTask.FINISHED, 5000));
        // Two finished downloads: the playlist and late.mp4.
        assertEquals(2, DownloadController.getDownloadedCount());
    }

    @Test
    public void theInProgressListAsksOnMobileDataPausesAllAndDeletesTheSelected() throws Exception {
        // On mobile data, start-all must ask before any transfer starts.
        network(ConnectivityManager.TYPE_MOBILE);
        DownloadTask a = task(server, "a.mp4", "v1", 0);
        DownloadTask b = task(server, "b.mp4", "v4", 0);
        DownloadController.INSTANCE.addTask(a);
        DownloadController.INSTANCE.addTask(b);
        GameManagerActivity screen = Robolectric.buildActivity(GameManagerActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.listview);
        assertEquals(2, list.getAdapter().getCount());

        afterThrottle();
        screen.findViewById(R.id.all_start).performClick();
        // 101 is the request code of the question start-all asks.
        confirm(screen, 101);
        assertTrue(waitFor(() -> a.downloadSize == 10, 5000));
        afterThrottle();
        screen.findViewById(R.id.all_pause).performClick();
        // b is paused at once, while a needs real time to stop its transfer.
        assertEquals(DownloadTask.PAUSED, b.status);
        Thread.sleep(1500);
        assertEquals(DownloadTask.PAUSED, a.status);
        File partial = new File(a.getPath());
        assertEquals(10, partial.length());

        // Position 1 is b. Tapping its row asks first with request code 100, then resumes it, and
        // once finished it leaves this list.
        row(list, 1).performClick();
        confirm(screen, 100);
        assertTrue(waitFor(() -> b.status == DownloadTask.FINISHED && list.getAdapter().getCount() == 1, 5000));

        // The menu turns on selection, so the tap on row 0 selects a for the delete that follows.
        screen.findViewById(R.id.right_menu).performClick();
        row(list, 0).performClick();
        screen.findViewById(R.id.select_delete).performClick();
        confirm(screen, 0);
        // Deleting the selected task also removes its partial file.
        assertFalse(partial.exists());
        assertEquals(0, DownloadController.DownloadManager.getDownloadTasks().size());
        // With no tasks left, the screen finishes within 3 s of looper time.
        idle(3000);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void theDownloadFolderIsChosenAmongTheStorageRootsAndUsed() throws Exception {
        // External storage is marked as mounted before the roots are read.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Context app = RuntimeEnvironment.getApplication();
        List<String> roots = StorageUtils.getStoragePaths(app);
        // Stats are registered for the second root: 1000 blocks in all, 600 free and 500
        // available. The test needs at least two roots.
        ShadowStatFs.registerStats(roots.get(1), 1000, 600, 500);
        ChangeVideoDownloadPathActivity screen = Robolectric.buildActivity(ChangeVideoDownloadPathActivity.class).setup().get();
        LinearLayout rows = screen.findViewById(R.id.content);
        // One row per storage root, in the same order.
        assertEquals(roots.size(), rows.getChildCount());
        // The row text is built from StorageUtils' own size strings, so this checks the format
        // rather than the numbers.
        assertEquals("总容量:" + StorageUtils.getTotalSize(app, roots.get(1)) + ",可用" + StorageUtils.getAvailableSize(app, roots.get(1)),
                ((TextView) rows.getChildAt(1).findViewById(R.id.storage_state)).getText().toString());

        rows.getChildAt(1).performClick();
        // Request code 1 confirms the folder change.
        confirm(screen, 1);
        // The saved path is the chosen root plus the app's video sub-path.
        String chosen = roots.get(1) + StorageUtils.getVideoSubPath(app);
        assertEquals(chosen, PreferenceStore.getInstance(app).getString(AppConfig.downloadPathKey, ""));
        DownloadTask task = task(server, "b.mp4", "v6", 0);
        DownloadController.INSTANCE.startDownload(task, null, true);
        assertTrue(waitFor(() -> task.status == DownloadTask.FINISHED, 5000));
        // A new download lands under the chosen folder.
        assertTrue(task.getPath().startsWith(chosen + "/"));
    }

    @Test
    public void aFailedRowIsParsedAgainAndRestartsAtTheChosenQuality() throws Exception {
        // v5 has sd at b.mp4 (3 bytes) and hd at c.mp4 (36 bytes), and video_sizes gives those
        // same sizes.
        server.store.table("videos").add(JSON.parseObject("{'id':'v5','title':'Final','video_urls':{'sd':'"
                + server.url() + "files/b.mp4','hd':'" + server.url() + "files/c.mp4'},'video_sizes':{'sd':'3','hd':'36'}}"));
        // The task's own address is gone.mp4, so its first run ends in ERROR.
        DownloadTask task = task(server, "gone.mp4", "v5", 0);
        DownloadController.INSTANCE.startDownload(task, null, true);
        assertTrue(waitFor(() -> task.status == DownloadTask.ERROR, 5000));
        GameManagerActivity screen = Robolectric.buildActivity(GameManagerActivity.class).setup().get();

        // Tapping a failed row fetches the video again and offers its qualities in a list dialog.
        row((ListView) screen.findViewById(R.id.listview), 0).performClick();
        assertTrue(waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 5000));
        // Item 0 of that list picks hd, as the checks on quality and file body show.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertTrue(waitFor(() -> task.status == DownloadTask.FINISHED, 5000));
        assertEquals("hd", task.getQuality());
        assertEquals(BODY, new String(Files.readAllBytes(new File(task.getPath()).toPath())));
        // The failed address is also reported for v5.
        assertEquals("v5", server.store.table("video_reports").getJSONObject(0).getString("video_id"));
    }
}
