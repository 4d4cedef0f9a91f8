/*
 * Keeps a singleton registry of offline video downloads, stored in a map by key, plus a queue
 * whose head is the only task that can be downloading. Starting the head either resolves its known
 * final URL in a background AsyncTask, or loads its page in a hidden WebView and polls the page's
 * video and source elements through a JavaScript bridge until a media URL turns up. The URL's
 * extension then picks one of two paths: the m3u8 path fetches the playlist and downloads its
 * segments one by one through SegmentDownloader, and the single-file path uses FileDownloader.
 * Completion, failure and pause each remove the queue head and call startNextTask. Task metadata
 * is serialized to StoragePaths.metaFile through a debounced handler and reloaded at construction,
 * then checked against the directories under the download root. Queue and map are used without
 * locking, and the handlers bind to the looper of the thread that builds the singleton.
 */
package com.evvenix.download;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evvenix.base.ActivityNavigator;
import com.evvenix.base.StoragePaths;
import com.evvenix.base.UrlUtils;
import com.evvenix.model.GameVideoModel;
import com.evvenix.net.HttpHelper;
import com.evvenix.support.component.util.NetworkUtil;
import com.evvenix.support.component.util.ToastUtils;
import com.evvenix.ui.BaseApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Set;
import java.util.zip.GZIPInputStream;

import net.chilicat.m3u8.Element;
import net.chilicat.m3u8.ParseException;
import net.chilicat.m3u8.PlayList;

/**
 * Implements FileDownloader.Listener so it receives callbacks for single-file downloads;
 * SegmentDownloader implements the same interface separately for playlist segments.
 */
public class OfflineDownloadManager implements FileDownloader.Listener {
    public static final String TYPE_M3U8 = "m3u8";
    public static final String TYPE_MP4 = "mp4";
    /**
     * Both playlist files live in the task's directory. When m3u8.dl already exists, startDownload
     * resumes from it instead of fetching the playlist again.
     */
    public static final String M3U8_DL_FILE = "m3u8.dl";
    public static final String M3U8_BAK_FILE = "m3u8.bak";
    /**
     * At load time, a task directory counts as finished if it holds any file whose name starts
     * with this prefix and does not end with "download". "index.mp4" and "index.m3u8" qualify; the
     * partial "index.download" does not.
     */
    public static final String INDEX_NAME = "index";
    public static final String INDEX_M3U8_FILE = INDEX_NAME + "." + TYPE_M3U8;
    public static final String INDEX_MP4_FILE = INDEX_NAME + "." + TYPE_MP4;
    public static final String DOWNLOAD_DIR_NAME = "download";
    /**
     * Created lazily by getInstance with no synchronization.
     */
    private static OfflineDownloadManager instance;
    private static final int MSG_SAVE = 1;
    private static final int MSG_RESUME_NETWORK = 2;
    private static final String USER_AGENT = "Mozilla/5.0 (iPad; CPU OS 5_1 like Mac OS X; en-us) AppleWebKit/534.46 (KHTML, like Gecko) Version/5.1 Mobile/9B176 Safari/7534.48.3";
    /**
     * These values are compared directly with NetworkInfo.getType() in onNetworkChanged.
     */
    private static final int NET_NONE = 0;
    private static final int NET_WIFI = 1;
    private static final int NET_MOBILE = 2;
    private DownloadCallback callback;
    private volatile WebView webView;
    /**
     * Baseline for speed sampling, shared by the outer listener and SegmentDownloader.
     * startDownload resets it, and a lastProgressTime of 0 means no sample has been taken yet.
     */
    private int lastDownloadedBytes = 0;
    private long lastProgressTime = 0;
    /**
     * A null value means the tasks have not been loaded. loadTaskMap assigns it only when the
     * metadata could be read and storage is mounted.
     */
    private HashMap<String, DownloadTask> taskMap = null;
    /**
     * Element 0 is the current task. Every path that stops, finishes or fails a task removes it
     * from the head before the next one starts.
     */
    private LinkedList<DownloadTask> downloadQueue = new LinkedList<>();
    private UrlResolveTask redirectTask = null;
    /**
     * Handles the debounced metadata save and the delayed resume after Wi-Fi returns. Both run on
     * the looper this handler was bound to.
     */
    private Handler saveHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_SAVE) {
                saveNow();
            } else if (msg.what == MSG_RESUME_NETWORK) {
                resumeWaitingTasks();
            }
        }
    };
    /**
     * Volatile because the JavaScript bridge sets it on the WebView's bridge thread, while the
     * sniff handler reads it on the main looper.
     */
    private volatile boolean videoFound = false;
    /**
     * Message codes: 0 polls the page, 1 is the 30-second timeout and 2 means a URL was found.
     * Every message carries the WebView that scheduled it.
     */
    private Handler sniffHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Drops messages from a WebView that has been replaced or set to null by pauseCurrent
            // or resetCurrent, so a stale page cannot drive the current task.
            if (msg.obj != webView) {
                return;
            }
            // Polls once a second. Each pass injects two scripts that hand the src of the first
            // video element and of the first source element to JsBridge.getHTML, then schedules
            // the next poll.
            if (msg.what == 0 && !videoFound) {
                webView.loadUrl("javascript:window.Methods.getHTML(document.getElementsByTagName('video')[0].src);");
                webView.loadUrl("javascript:window.Methods.getHTML(document.getElementsByTagName('source')[0].src);");
                sniffHandler.sendMessageDelayed(sniffHandler.obtainMessage(0, webView), 1000);
            } else if (msg.what == 1) {
                // Timeout: stops polling and fails the task through onSegmentError, which removes
                // it from the queue head and moves on.
                sniffHandler.removeMessages(0);
                webView = null;
                onSegmentError(null);
            } else if (msg.what == 2) {
                sniffHandler.removeMessages(0);
                webView = null;
                // Found: JsBridge has already written the task's finalUrl, so the download can
                // start directly.
                startDownload();
            }
        }
    };
    /**
     * Starts true so that the first non-Wi-Fi change seen by onNetworkChanged pauses the queue.
     */
    private boolean wifiConnected = true;
    private Context context = BaseApplication.appContext;
    /**
     * One instance is reused for every m3u8 task; start() overwrites all of its state before each
     * run.
     */
    private SegmentDownloader segmentDownloader = new SegmentDownloader();
    private PlaylistFetchTask playlistTask = null;

    private OfflineDownloadManager() {
        LocalVideoServer.launch();
        loadTaskMap();
    }

    public void setCallback(DownloadCallback cb) {
        callback = cb;
    }

    /**
     * Not synchronized; creating the instance from two threads at once could build two managers.
     */
    public static OfflineDownloadManager getInstance() {
        if (instance == null) {
            instance = new OfflineDownloadManager();
        }
        return instance;
    }

    /**
     * loadTaskMap does nothing once taskMap is non-null, so this only has an effect when an
     * earlier load left the map null, for example because storage was not mounted.
     */
    public void reloadTaskMap() {
        loadTaskMap();
    }

    /**
     * While the map is null, each call tries to load it again, so every caller must still handle a
     * null result.
     */
    private HashMap<String, DownloadTask> getTaskMap() {
        if (taskMap == null) {
            loadTaskMap();
        }
        return taskMap;
    }

    /**
     * Rebuilds the task map from two sources: the serialized metadata, and the directories on
     * disk. Only tasks whose catalog directory still exists are kept. A task's state comes from
     * the files it contains, not from the stored state.
     */
    private void loadTaskMap() {
        if (taskMap == null) {
            try {
                HashMap<String, DownloadTask> deprecatedMap = loadMetaData();
                // loadMetaData returns an empty map when no metadata file exists, so the map is
                // still created, just without entries.
                if (deprecatedMap != null && ActivityNavigator.isStorageMounted()) {
                    taskMap = new HashMap<String, DownloadTask>();
                    // 下载目录下，每个文件夹都是一个任务

                    File dlFolder = new File(StoragePaths.downloadRoot);
                    // If the root cannot be listed, listFiles returns null. The resulting
                    // exception is caught below, and taskMap stays the map created above.
                    File[] filesInFolder = dlFolder.listFiles();
                    for (int i = 0; i < filesInFolder.length; i++) {
                        File f = filesInFolder[i];
                        if (!f.isDirectory()) {
                            continue;
                        }

                        File[] segments = f.listFiles();
                        // 用index文件判断是否下载完成
                        boolean hasIndex = false;
                        for (int j = 0; j < segments.length; j++) {
                            if (segments[j].getName().startsWith(INDEX_NAME) && !segments[j].getName().endsWith(DOWNLOAD_DIR_NAME)) {
                                hasIndex = true;
                                break;
                            }
                        }

                        // Directories are matched to tasks by catalog name. A directory with no
                        // metadata entry is ignored.
                        DownloadTask task = findTaskByCatalog(f.getName(), deprecatedMap);
                        if (task != null) {
                            // A task stored as DL_LOADING comes back as DL_PASUE, because no
                            // download survives a restart.
                            if (hasIndex) {
                                task.state = DOWNLOAD_STATE.DL_COMPLETE;
                                task.progress = 1.0f;
                                if (task.totalSize == 0) {
                                    // For a finished task with no recorded size, the total is
                                    // taken from the directory size and truncated to an int.
                                    task.totalSize = (int) ActivityNavigator.getCatalogSize(task.catalog);
                                }
                            } else {
                                task.state = DOWNLOAD_STATE.DL_PASUE;
                            }

                            taskMap.put(task.key, task);
                        }
                    }

                    // Resumes auto-paused tasks right away, but only when the current network is
                    // Wi-Fi.
                    if (!taskMap.isEmpty()) {
                        String curNetType = NetworkUtil.getNetworkType(context);
                        if (curNetType.equals("wifi")) {
                            wifiConnected = true;
                            resumeWaitingTasks();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Debounces writes: while a save is pending, further calls add nothing. Several changes within
     * 800 ms therefore produce a single write of the whole map.
     */
    public void scheduleSave() {
        if (!saveHandler.hasMessages(MSG_SAVE)) {
            Message msg = new Message();
            msg.what = MSG_SAVE;
            saveHandler.sendMessageDelayed(msg, 800);
        }
    }

    private void saveNow() {
        saveMetaData();
    }

    /**
     * Returns a completed task unchanged. An existing task is moved to the queue head, which
     * preempts the current download. A new task gets a catalog directory and a map entry. With
     * wifiOnly set and no Wi-Fi, the task is not queued and stays DL_IDLE; because autoPause is
     * true, resumeWaitingTasks queues it later.
     */
    public DownloadTask addTask(String key, String url, String finalUrl, DownloadListener listener, boolean swithNow, boolean wifiOnly) {
        DownloadTask existingTask = findTask(key);
        DownloadTask newTask = existingTask;

        if (existingTask != null) {
            if (existingTask.state == DOWNLOAD_STATE.DL_COMPLETE) {
                return existingTask;
            }
            existingTask.listener = listener;
            existingTask.speed = 0;
            existingTask.autoPause = true;

            // When the task is already current, nothing is reordered, and startNextTask below
            // leaves a running download alone.
            DownloadTask current = currentTask();
            int existingIndex = downloadQueue.indexOf(existingTask);
            if (current != existingTask) {
                if (existingIndex != -1) {
                    // The previous head is stopped and set to DL_IDLE. After the move it sits at
                    // index 1, so it restarts when the moved task leaves the head.
                    resetCurrent();
                    downloadQueue.remove(existingIndex);
                    downloadQueue.addFirst(existingTask);
                } else {
                    // A task that is not queued is reset to DL_IDLE and appended at the tail, so
                    // it waits behind any running task.
                    if (!wifiOnly || NetworkUtil.getNetworkType(context).equals("wifi")) {
                        existingTask.state = DOWNLOAD_STATE.DL_IDLE;
                        downloadQueue.add(existingTask);
                    }
                }
            }
        } else {
            DownloadTask task = new DownloadTask();
            task.speed = 0;
            task.url = url;
            task.autoPause = true;
            task.key = key;
            task.finalUrl = finalUrl;
            task.listener = listener;
            task.progress = 0.0f;
            task.state = DOWNLOAD_STATE.DL_IDLE;
            task.catalog = ActivityNavigator.generateCatalog(key);

            File fd = new File(ActivityNavigator.getTaskDirectory(task.catalog));
            // The result of mkdir is ignored, and only the last directory level is created.
            fd.mkdir();

            HashMap<String, DownloadTask> tasks = getTaskMap();
            if (tasks != null) {
                tasks.put(task.key, task);
            }

            if (!wifiOnly || NetworkUtil.getNetworkType(context).equals("wifi")) {
                downloadQueue.add(task);
            }
            newTask = task;
        }

        // Has an effect only when the head is DL_IDLE, so an ongoing download is never restarted
        // by this call.
        startNextTask();

        scheduleSave();
        return newTask;
    }

    /**
     * The stored autoPause flag decides what resumeWaitingTasks does later: false marks a pause by
     * the user, which is never resumed automatically. A task that is not queued is left unchanged.
     */
    public void pauseTask(String key, boolean autoPause) {
        DownloadTask task = findTask(key);
        if (task != null) {
            DownloadTask current = currentTask();
            int existingIndex = downloadQueue.indexOf(task);
            if (task == current) {
                pauseCurrent(autoPause);
                // pauseCurrent stops the task but leaves it in the queue, so the head must be
                // removed here before the next task can start.
                downloadQueue.removeFirst();
                startNextTask();
            } else if (existingIndex != -1) {
                task.autoPause = autoPause;
                task.state = DOWNLOAD_STATE.DL_PASUE;
                downloadQueue.remove(task);
            }
        }
    }

    /**
     * busy is computed before any task is appended, so a running head is not interrupted. The
     * appended tasks are every auto-paused, unfinished, unqueued task, in HashMap iteration order
     * rather than the order they were added.
     */
    public void resumeWaitingTasks() {
        DownloadTask current = currentTask();
        boolean busy = (current != null && current.state == DOWNLOAD_STATE.DL_LOADING);

        HashMap<String, DownloadTask> tasks = getTaskMap();
        if (tasks != null) {
            Iterator<String> iter = tasks.keySet().iterator();
            while (iter.hasNext()) {
                Object key = iter.next();
                DownloadTask task = (DownloadTask) tasks.get(key);
                // The indexOf check keeps a task from being queued twice when several resume
                // messages arrive.
                if (task.autoPause && task.state != DOWNLOAD_STATE.DL_COMPLETE && downloadQueue.indexOf(task) == -1) {
                    task.state = DOWNLOAD_STATE.DL_IDLE;
                    downloadQueue.add(task);
                }
            }

            if (!busy) {
                startNextTask();
            }
        }
    }

    /**
     * Marks every queued task paused with the given flag, then empties the queue. Tasks outside
     * the queue keep their earlier autoPause.
     */
    public void pauseAll(boolean autoPause) {
        pauseCurrent(autoPause);
        for (int i = 0; i < downloadQueue.size(); i++) {
            DownloadTask task = (DownloadTask) downloadQueue.get(i);
            task.state = DOWNLOAD_STATE.DL_PASUE;
            task.autoPause = autoPause;
        }
        downloadQueue.clear();
    }

    public int getQueueSize() {
        return downloadQueue.size();
    }

    /**
     * Removes the files first, then the map entry and the queue slot. If the task was the head,
     * its downloader is stopped and the next task is started.
     */
    public void deleteTask(String key) {
        DownloadTask task = findTask(key);
        if (task != null) {
            ActivityNavigator.deleteRecursive(ActivityNavigator.getTaskDirectory(task.catalog));

            HashMap<String, DownloadTask> tasks = getTaskMap();
            if (tasks != null) {
                tasks.remove(key);
            }

            int existingIndex = downloadQueue.indexOf(task);
            if (existingIndex == 0) {
                resetCurrent();
                downloadQueue.removeFirst();
                startNextTask();
            } else if (existingIndex != -1) {
                downloadQueue.remove(existingIndex);
            }

            scheduleSave();
        }
    }

    /**
     * Same as deleteTask, except that removing the head does not start the next task, so the queue
     * stays idle until something calls startNextTask.
     */
    public void discardTask(String key) {
        DownloadTask task = findTask(key);
        if (task != null) {
            ActivityNavigator.deleteRecursive(ActivityNavigator.getTaskDirectory(task.catalog));

            HashMap<String, DownloadTask> tasks = getTaskMap();
            if (tasks != null) {
                tasks.remove(key);
            }

            int existingIndex = downloadQueue.indexOf(task);
            if (existingIndex == 0) {
                resetCurrent();
                downloadQueue.removeFirst();
            } else if (existingIndex != -1) {
                downloadQueue.remove(existingIndex);
            }

            scheduleSave();
        }
    }

    /**
     * Stops the head's downloader before the whole download root is deleted. The emptied map
     * reaches the metadata file after the 800 ms save delay.
     */
    public void clearAll() {
        ActivityNavigator.deleteRecursive(StoragePaths.downloadRoot);
        resetCurrent();

        HashMap<String, DownloadTask> tasks = getTaskMap();
        if (tasks != null) {
            tasks.clear();
        }

        downloadQueue.clear();
        scheduleSave();
    }

    public DownloadTask findTask(String key) {
        DownloadTask t = null;
        HashMap<String, DownloadTask> tasks = getTaskMap();
        if (tasks != null) {
            t = tasks.get(key);
        }
        return t;
    }

    /**
     * Returns null unless the task is complete. For m3u8 it returns an HTTP URL on localhost port
     * 18888, the same address that SegmentDownloader writes into segment entries. For single files
     * it returns a plain file path rather than a URL.
     */
    public String getPlayUrl(String key) {
        String url = null;
        if (key != null) {
            DownloadTask task = null;
            HashMap<String, DownloadTask> tasks = getTaskMap();
            if (tasks != null) {
                task = (DownloadTask) tasks.get(key);
            }
            if (task != null && task.state == DOWNLOAD_STATE.DL_COMPLETE) {
                if (task.fileType == DOWNLOAD_FILE.DL_M3U8) {
                    // 从本地服务器取m3u8
                    String localPlaylist = ActivityNavigator.readFile(INDEX_M3U8_FILE, task.catalog);
                    String updatedPlaylist = localPlaylist.replaceAll(":8080", ":18888");
                    ActivityNavigator.writeFile(INDEX_M3U8_FILE, task.catalog, updatedPlaylist);
                    url = "http://localhost:18888/" + task.catalog + "/" + INDEX_M3U8_FILE;
                } else {
                    url = ActivityNavigator.getFilePath(INDEX_MP4_FILE, task.catalog);
                }
            } else {
                url = null;
            }
        }

        return url;
    }

    /**
     * Drops every listener reference, so tasks no longer call back into whatever registered them.
     */
    public void clearListeners() {
        HashMap<String, DownloadTask> tasks = getTaskMap();
        if (tasks != null) {
            Iterator<String> iter = tasks.keySet().iterator();
            while (iter.hasNext()) {
                String key = (String) iter.next();
                DownloadTask task = (DownloadTask) tasks.get(key);
                task.listener = null;
            }
        }
    }

    public void setTaskListener(String key, DownloadListener l) {
        DownloadTask task = findTask(key);
        if (task != null) {
            task.listener = l;
        }
    }

    /**
     * Applies only to the queue head, which is the only task that can be downloading.
     */
    private void notifyProgress(float progress) {
        DownloadTask task = currentTask();
        if (task != null) {
            task.progress = progress;
            if (task.listener != null) {
                task.listener.onProgress(progress, task);
            }
        }
    }

    /**
     * Ignored unless the head is DL_LOADING, so late callbacks after a pause or reset do nothing.
     * The failed task keeps its autoPause flag, so an auto-paused task can be retried by
     * resumeWaitingTasks.
     */
    private void onDownloadFailed(FileDownloader downloader) {
        DownloadTask task = currentTask();
        if (task != null && task.state == DOWNLOAD_STATE.DL_LOADING) {
            task.state = DOWNLOAD_STATE.DL_PASUE;
            task.downloader = null;
            if (task.listener != null) {
                task.listener.onFailed(task);
            }

            downloadQueue.removeFirst();
            startNextTask();
        }
    }

    private void onDownloadDone() {
        markCompleted();
    }

    private void updateFileSize(int totalFileSize) {
        DownloadTask task = currentTask();
        if (task != null) {
            task.totalSize = totalFileSize;
            if (task.listener != null) {
                task.listener.onFileSizeChanged(task);
            }
        }
    }

    /**
     * The completed task leaves the queue, and the next task starts even when no task was current.
     * For m3u8 the total size is the directory size, because segments report no total.
     */
    private void markCompleted() {
        DownloadTask task = currentTask();
        if (task != null) {
            task.state = DOWNLOAD_STATE.DL_COMPLETE;
            task.progress = 1.0f;
            task.downloader = null;

            if (task.fileType == DOWNLOAD_FILE.DL_M3U8) {
                task.totalSize = (int) ActivityNavigator.getCatalogSize(task.catalog);
            }

            // 通知manager，已经完成下载
            DownloadManager manager = new DownloadManager();
            GameVideoModel.GameVideoMasterModel video = manager.findVideoModel(task.key);
            if (video != null) {
                Long ts = System.currentTimeMillis();
                // Converts milliseconds to whole seconds; for example, 12345 ms times 0.001 is
                // 12.345, which the cast truncates to 12.
                ts = (long) (ts * 0.001);
                video.setPublished(ts + "");
                DownloadManager.flush();
            }

            if (task.listener != null) {
                task.listener.onCompleted(task);
            }

            downloadQueue.removeFirst();
            scheduleSave();
        }
        startNextTask();
    }

    /**
     * The head of the queue, or null when the queue is empty.
     */
    private DownloadTask currentTask() {
        return (downloadQueue.size() == 0) ? null : (DownloadTask) downloadQueue.get(0);
    }

    /**
     * Setting webView to null makes pending sniff messages and bridge calls for the old page
     * ignored. The task stays in the queue, and callers are responsible for removing it.
     */
    private void pauseCurrent(boolean autoPause) {
        DownloadTask task = currentTask();
        if (task != null) {
            task.state = DOWNLOAD_STATE.DL_PASUE;
            task.autoPause = autoPause;
            webView = null;

            if (task.downloader != null) {
                task.downloader.onStop();
                task.downloader = null;
            }
        }
    }

    /**
     * Like pauseCurrent, but it sets DL_IDLE so that startNextTask can start the task again, and
     * it leaves autoPause alone. Pending URL or playlist AsyncTasks are not cancelled; their
     * onPostExecute sees that the task is no longer loading and does nothing.
     */
    private void resetCurrent() {
        DownloadTask task = currentTask();
        if (task != null) {
            task.state = DOWNLOAD_STATE.DL_IDLE;
            webView = null;
            if (task.downloader != null) {
                task.downloader.onStop();
                task.downloader = null;
            }
        }
    }

    /**
     * When free space is short, the head stays DL_IDLE at the front of the queue, a toast is
     * shown, and nothing starts. A non-empty finalUrl skips page sniffing.
     */
    public void startNextTask() {
        DownloadTask task = currentTask();
        if (task != null && task.state == DOWNLOAD_STATE.DL_IDLE) {
            if (hasEnoughSpace()) {
                task.state = DOWNLOAD_STATE.DL_LOADING;

                if (callback != null) {
                    callback.onTaskStarted(task);
                }

                if (task.finalUrl != null && !task.finalUrl.equals("")) {
                    startRedirectResolve();
                } else {
                    startWebSniff(task);
                }
            }
        }
    }

    /**
     * cancel(true) stops an earlier resolve from reaching onPostExecute, so only the newest one
     * can start a download.
     */
    private void startRedirectResolve() {
        DownloadTask task = currentTask();
        if (task != null) {
            if (redirectTask != null) {
                redirectTask.cancel(true);
                redirectTask = null;
            }

            redirectTask = new UrlResolveTask(task);
            redirectTask.execute();
        }
    }

    /**
     * The file type is chosen from finalUrl's extension, and the speed baseline is reset for the
     * new transfer. A single file is written as "index.download", which onSegmentComplete renames
     * to "index.mp4" once the transfer finishes.
     */
    private void startDownload() {
        DownloadTask task = currentTask();
        if (task != null) {
            if (getFileExtension(task.finalUrl).equals(TYPE_M3U8)) {
                task.fileType = DOWNLOAD_FILE.DL_M3U8;
            } else {
                task.fileType = DOWNLOAD_FILE.DL_MP4;
            }

            lastDownloadedBytes = 0;
            lastProgressTime = 0;
            scheduleSave();

            if (task.fileType == DOWNLOAD_FILE.DL_M3U8) {
                String m3u8DlFilePath = ActivityNavigator.getFilePath(M3U8_DL_FILE, task.catalog);
                if ((new File(m3u8DlFilePath)).exists()) {
                    startSegments(task);
                } else {
                    playlistTask = new PlaylistFetchTask(task.finalUrl);
                    playlistTask.owner = task;
                    playlistTask.execute();
                }
            } else {
                String outputPath = ActivityNavigator.getFilePath("index.download", task.catalog);
                task.downloader = new FileDownloader(context, this);
                task.downloader.start(task.key, task.finalUrl, outputPath, true);
            }
        }
    }

    /**
     * Returns false when free space is at or below 30 percent; a ratio of 0.25 blocks a start,
     * while 0.31 allows it.
     */
    private boolean hasEnoughSpace() {
        float freeRatio = ActivityNavigator.getFreeSpaceRatio();
        if (freeRatio <= 0.3f) {
            ToastUtils.show(context, "可用空间不足,请先删除一些已缓存视频再尝试");
            return false;
        }

        return true;
    }

    /**
     * start() must run first: it loads both playlist files and computes the segment to resume
     * from, which continueDownload then uses.
     */
    private void startSegments(DownloadTask task) {
        segmentDownloader.start(task.catalog, this, task);
        segmentDownloader.continueDownload();
    }

    @Override
    public void onSegmentStarted(int totalFileSize) {
        updateFileSize(totalFileSize);
    }

    /**
     * Turns the progress fraction into bytes and updates speed at most every 2 seconds. For
     * example, with a 10,000,000-byte total, a first call at 0.3 sets a baseline of 3,000,000. A
     * call at 0.5 made 2.5 s later gives a speed of (5,000,000 − 3,000,000) / 2.5 = 800,000 bytes
     * per second.
     */
    @Override
    public void onSegmentProgress(float progress) {
        DownloadTask task = currentTask();
        if (task != null) {
            if (lastProgressTime == 0) {
                lastProgressTime = System.currentTimeMillis();
                lastDownloadedBytes = (int) (task.totalSize * progress);
                task.currentSize = lastDownloadedBytes;
            } else {
                long currentTimestamp = System.currentTimeMillis();
                int downloadedSize = (int) (task.totalSize * progress);
                task.currentSize = downloadedSize;
                float elapsedSeconds = (currentTimestamp - lastProgressTime) / 1000.0f;
                if (elapsedSeconds > 2) {
                    task.speed = (int) ((downloadedSize - lastDownloadedBytes) / elapsedSeconds);
                    lastProgressTime = currentTimestamp;
                    lastDownloadedBytes = downloadedSize;
                }
            }
        }

        this.notifyProgress(progress);
    }

    /**
     * Also used by the sniff timeout with a null exception; either way the current task fails.
     */
    @Override
    public void onSegmentError(Exception e) {
        DownloadTask task = currentTask();
        if (task != null) {
            onDownloadFailed(task.downloader);
        }
    }

    /**
     * Once renamed, the "index.mp4" file marks the task complete when loadTaskMap scans the
     * directory at the next start.
     */
    @Override
    public void onSegmentComplete() {
        DownloadTask task = currentTask();
        if (task != null) {
            String src = ActivityNavigator.getFilePath("index.download", task.catalog);
            String dst = ActivityNavigator.getFilePath("index.mp4", task.catalog);
            ActivityNavigator.renameFile(src, dst);
            onDownloadDone();
        }
    }

    public String getFileExtension(String src) {
        String ext = TYPE_MP4;
        String[] result = src.split("\\?");
        if (result != null && result.length > 0) {
            String url = result[0];
            if (url.endsWith(TYPE_M3U8)) {
                ext = TYPE_M3U8;
            }
        }

        return ext;
    }

    private DownloadTask findTaskByCatalog(String catalog, HashMap<String, DownloadTask> taskMap) {
        if (catalog != null && taskMap != null) {
            Iterator<String> iter = taskMap.keySet().iterator();
            while (iter.hasNext()) {
                String key = (String) iter.next();
                DownloadTask task = (DownloadTask) taskMap.get(key);
                if (catalog.equals(task.catalog)) {
                    return task;
                }
            }
        }

        return null;
    }

    /**
     * Follows Location headers by hand and returns the last URL that produced no new Location. The
     * visited set stops loops: for A → B → A, B is returned. The network calls run on the caller's
     * thread.
     */
    public String resolveRedirects(String url) {
        return resolveRedirects(url, new HashSet<String>());
    }

    private String resolveRedirects(String url, Set<String> visited) {
        visited.add(url);
        String result = "";
        HttpURLConnection conn = null;
        try {
            URL nextUrl;
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setInstanceFollowRedirects(false);
            // When there is no Location header, getHeaderField returns null and new URL(null)
            // throws MalformedURLException. That path returns the current URL, which is how the
            // chain ends normally.
            String location = conn.getHeaderField("Location");
            nextUrl = new URL(location);
            result = nextUrl.toString();
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return url;
        } catch (IOException e) {
            e.printStackTrace();
            return url;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }

        if (!result.equals("") && !visited.contains(result)) {
            return resolveRedirects(result, visited);
        } else {
            return url;
        }
    }

    /**
     * Loads the task's page in a hidden WebView that reports a mobile Safari user agent. Each page
     * start, including redirects, schedules another poll chain and another 30-second timeout, each
     * tied to that view.
     */
    private void startWebSniff(DownloadTask task) {
        webView = new WebView(context);
        webView.setVisibility(View.GONE);

        videoFound = false;
        WebSettings settings = webView.getSettings();
        settings.setUserAgentString(USER_AGENT);
        settings.setJavaScriptEnabled(true);

        WebViewClient webViewClient = new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                sniffHandler.sendMessageDelayed(sniffHandler.obtainMessage(0, view), 1000);
                sniffHandler.sendMessageDelayed(sniffHandler.obtainMessage(1, view), 30000);
            }
        };
        webView.getSettings().setSaveFormData(true);// 保存浏览操作信息
        webView.setWebViewClient(webViewClient);
        webView.requestFocus();

        // The bridge remembers its own WebView, so calls from a page that has since been replaced
        // are ignored. The injected scripts call it under the name "Methods".
        JsBridge bridge = new JsBridge();
        bridge.view = webView;
        webView.addJavascriptInterface(bridge, "Methods");
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                System.out.println("newProgress= " + newProgress);
            }
        });

        // The tag carries the task, so the bridge writes finalUrl onto the task that started the
        // sniff.
        webView.setTag(task);
        webView.loadUrl(task.url);
    }

    /**
     * getHTML runs on the WebView's JavaScript bridge thread, not the main thread. Accepted values
     * must start with "http" in any case, so "undefined" or an empty string from a missing element
     * is rejected. videoFound is set before the redirect lookup, so later polls stop right away.
     */
    class JsBridge {
        WebView view;

        @JavascriptInterface
        public void getHTML(String html) {
            if (!videoFound && view == webView) {
                System.out.println("m3u8= " + html);

                if (html != null && !html.equals("") && !html.toLowerCase().equals("undefined") && html.toLowerCase().startsWith("http")) {
                    videoFound = true;
                    String finalUrl = resolveRedirects(html);
                    DownloadTask task = (DownloadTask) view.getTag();
                    task.finalUrl = finalUrl;
                    if (view == webView) {
                        sniffHandler.removeMessages(0);
                        sniffHandler.removeMessages(1);
                        sniffHandler.sendMessage(sniffHandler.obtainMessage(2, view));
                    }
                }
            }
        }
    }

    /**
     * On Wi-Fi, pending tasks resume 2 seconds later through MSG_RESUME_NETWORK. On any other
     * network, only the first change away from Wi-Fi pauses everything with autoPause set to true,
     * so those tasks come back later on Wi-Fi. The queue size is checked before pauseAll empties
     * it.
     */
    public void onNetworkChanged(NetworkInfo newNetworkInfo) {
        int newNet = NET_NONE;
        if (newNetworkInfo != null) {
            newNet = newNetworkInfo.getType();
        }

        if (newNet == NET_WIFI) {
            wifiConnected = true;
            saveHandler.sendEmptyMessageDelayed(MSG_RESUME_NETWORK, 2000);
        } else {
            if (wifiConnected) {
                wifiConnected = false;
                if (callback != null && getQueueSize() > 0) {
                    callback.onNetworkLost();
                }
                pauseAll(true);
            }
        }
    }

    /**
     * doInBackground rewrites task.finalUrl on a worker thread. onPostExecute runs on the main
     * thread and starts the download only if the task is still the head and still DL_LOADING.
     */
    public class UrlResolveTask extends AsyncTask<Void, Void, Void> {
        private DownloadTask task = null;

        public UrlResolveTask(DownloadTask t) {
            task = t;
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            String url = task.finalUrl;
            task.finalUrl = UrlUtils.resolve(url);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            redirectTask = null;
            if (task == currentTask() && task.state == DOWNLOAD_STATE.DL_LOADING) {
                startDownload();
            }
        }
    }

    /**
     * Fetches the playlist text in the background. On success, while the owner is still the
     * loading head, it writes identical m3u8.dl and m3u8.bak files and starts the segments. An
     * empty or failed fetch fails the task only if the owner is still the head.
     */
    public class PlaylistFetchTask extends AsyncTask<Void, Void, Void> {
        private String playlistUrl = "";
        private String playlistContent = null;
        DownloadTask owner;

        public PlaylistFetchTask(String url) {
            playlistUrl = url;
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            try {
                InputStream in = HttpHelper.openStream(playlistUrl, false);
                playlistContent = readStream(in);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            playlistTask = null;

            if (playlistContent != null && !playlistContent.equals("")) {
                DownloadTask task = currentTask();
                if (task != null && task == owner && task.state == DOWNLOAD_STATE.DL_LOADING) {
                    ActivityNavigator.writeFile(M3U8_DL_FILE, task.catalog, playlistContent);
                    ActivityNavigator.writeFile(M3U8_BAK_FILE, task.catalog, playlistContent);
                    startSegments(task);
                }
            } else if (owner == currentTask()) {
                onDownloadFailed(null);
            }
        }

        /**
         * A gzip stream is read manually in 1024-byte chunks and decoded with the platform's
         * default charset. Other streams go through streamToString.
         */
        public String readStream(InputStream is) throws IOException {
            String s = "";
            if (is instanceof GZIPInputStream) {
                GZIPInputStream gis = (GZIPInputStream) is;
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int read;
                while ((read = gis.read(buffer)) > 0) {
                    baos.write(buffer, 0, read);
                }
                gis.close();
                baos.close();
                s = baos.toString();
            } else if (is instanceof InputStream) {
                s = ActivityNavigator.streamToString(is);
            }

            return s;
        }
    }

    /**
     * Downloads playlist segments strictly one after another, saving each as "<index>.ts". After
     * each segment, its entry in m3u8Content is replaced with a localhost URL and m3u8.dl is
     * rewritten, so the file records how far the download got. A segmentIndex of -1 means there is
     * nothing valid to download.
     */
    public class SegmentDownloader implements FileDownloader.Listener {
        String m3u8Content;
        String taskKey;
        PlayList currentPlaylist;
        PlayList backupPlaylist;
        OfflineDownloadManager manager;
        DownloadTask task;
        int segmentIndex;

        @Override
        public void onSegmentStarted(int totalFileSize) {
            // Each segment reports a size of 0; the real total is taken from the directory size in
            // markCompleted.
            manager.updateFileSize(0);
        }

        @Override
        public void onSegmentProgress(float progress) {
            // Overall progress counts finished segments plus the fraction of the current one. With
            // 10 segments, index 3 and a segment fraction of 0.5, this gives 0.1 × 3.5 = 0.35.
            float segmentProgress = 1.0f / currentPlaylist.getElements().size() * (segmentIndex + progress);

            if (lastProgressTime == 0) {
                lastProgressTime = System.currentTimeMillis();
                // Speed comes from growth in the catalog directory's size, sampled at most every 5
                // seconds. taskKey holds the catalog passed to start().
                lastDownloadedBytes = (int) ActivityNavigator.getCatalogSize(taskKey);
                task.currentSize = lastDownloadedBytes;
            } else {
                long currentTimestamp = System.currentTimeMillis();
                float elapsedSeconds = (currentTimestamp - lastProgressTime) / 1000.0f;
                if (elapsedSeconds > 5) {
                    int downloadedSize = (int) ActivityNavigator.getCatalogSize(taskKey);
                    task.speed = (int) ((downloadedSize - lastDownloadedBytes) / elapsedSeconds);
                    task.currentSize = downloadedSize;
                    lastProgressTime = currentTimestamp;
                    lastDownloadedBytes = downloadedSize;
                }
            }

            manager.notifyProgress(segmentProgress);
        }

        @Override
        public void onSegmentError(Exception e) {
            // A null exception counts as "not found" being false, so it fails the task.
            boolean notFound = ((e != null) && (e instanceof FileNotFoundException));

            // 非首个分段文件不存在时跳过该分段，其余情况视为失败
            if (segmentIndex == 0 || !notFound) {
                manager.onDownloadFailed(task.downloader);
            } else {
                segmentIndex++;
                downloadNextSegment();
            }
        }

        @Override
        public void onSegmentComplete() {
            // 下载ts文件，更新m3u8.dl文件内容，并覆盖本地文件
            String originalUrl = ((Element) currentPlaylist.getElements().get(segmentIndex)).getURI().toString();
            String[] parts = originalUrl.split("\\?");
            String url;
            if (parts.length > 1) {
                url = "http://localhost:18888/" + taskKey + "/" + segmentIndex + ".ts?" + parts[1];
            } else {
                url = "http://localhost:18888/" + taskKey + "/" + segmentIndex + ".ts";
            }

            // String.replace changes every occurrence of the original URI in the playlist text,
            // and the whole file is rewritten after each segment.
            m3u8Content = m3u8Content.replace(originalUrl, url);
            ActivityNavigator.writeFile(M3U8_DL_FILE, taskKey, m3u8Content);
            segmentIndex++;
            downloadNextSegment();
        }

        public void continueDownload() {
            downloadNextSegment();
        }

        /**
         * Finds the resume point by scanning from the end for the last entry that differs from the
         * backup. With 10 entries and entries 0–4 rewritten, that entry is 4, so the download
         * resumes at 5. With nothing rewritten, it starts at 0. If even the last entry differs,
         * the index becomes -1, which downloadNextSegment treats as a failure.
         */
        public void start(String key, OfflineDownloadManager mgr, DownloadTask t) {
            manager = mgr;
            taskKey = key;
            task = t;

            // 1，文件m3u8.dl，记录当前正在下载的m3u8内容，每个ts文件下载完成后更新这个文件
            // 2，文件m3u8.bak，记录刚开始下载m3u8文件内容，这个文件不变化，用于跟m3u8.dl内容对比得出ts断点位置的
            m3u8Content = ActivityNavigator.readFile(M3U8_DL_FILE, taskKey);
            String m3u8BackupContent = ActivityNavigator.readFile(M3U8_BAK_FILE, taskKey);

            // Stays -1 if parsing fails or the two playlists have different numbers of entries.
            segmentIndex = -1;
            try {
                backupPlaylist = PlayList.parse(m3u8BackupContent);
                currentPlaylist = PlayList.parse(m3u8Content);
                if (backupPlaylist != null && currentPlaylist != null && backupPlaylist.getElements().size() == currentPlaylist.getElements().size()) {
                    segmentIndex = 0;
                    // 从末尾向前找最后一个已替换的分段，从它的下一块继续下载
                    for (int i = currentPlaylist.getElements().size() - 1; i >= 0; i--) {
                        Element pb1 = (Element) backupPlaylist.getElements().get(i);
                        Element pb2 = (Element) currentPlaylist.getElements().get(i);
                        if (!pb1.getURI().toString().equals(pb2.getURI().toString())) {
                            segmentIndex = i + 1;
                            if (segmentIndex == currentPlaylist.getElements().size()) {
                                segmentIndex = -1;
                            }
                            break;
                        }
                    }
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        /**
         * Three outcomes: download the segment at segmentIndex; finish once past the last segment;
         * or fail when the index is -1. Finishing renames m3u8.dl to index.m3u8, the file that
         * loadTaskMap and getPlayUrl rely on.
         */
        private void downloadNextSegment() {
            if (segmentIndex != -1 && segmentIndex < currentPlaylist.getElements().size()) {
                String url = ((Element) currentPlaylist.getElements().get(segmentIndex)).getURI().toString();
                String filePath = ActivityNavigator.getFilePath(segmentIndex + ".ts", taskKey);
                // The downloader is stored on the task so that pauseCurrent and resetCurrent can
                // stop the segment in progress.
                task.downloader = new FileDownloader(context, this);
                task.downloader.start("", url, filePath, false);
            } else if (segmentIndex != -1) {
                String indexFilePath = ActivityNavigator.getFilePath(INDEX_M3U8_FILE, taskKey);
                String m3u8DlFilePath = ActivityNavigator.getFilePath(M3U8_DL_FILE, taskKey);
                String m3u8BakFilePath = ActivityNavigator.getFilePath(M3U8_BAK_FILE, taskKey);
                ActivityNavigator.renameFile(m3u8DlFilePath, indexFilePath);
                ActivityNavigator.deleteFile(m3u8BakFilePath);
                manager.onDownloadDone();
            } else {
                manager.onDownloadFailed(task.downloader);
            }
        }
    }

    /**
     * Only the queue head goes from DL_IDLE to DL_LOADING. A loading task ends as DL_COMPLETE or
     * DL_PASUE, or is set back to DL_IDLE by resetCurrent.
     */
    public enum DOWNLOAD_STATE {
        DL_IDLE, DL_LOADING, DL_PASUE, DL_COMPLETE,
    }

    public enum DOWNLOAD_FILE {
        DL_M3U8, DL_MP4,
    }

    public interface DownloadListener {
        public void onProgress(float progress, DownloadTask task);

        public void onFileSizeChanged(DownloadTask task);

        public void onFailed(DownloadTask task);

        public void onCompleted(DownloadTask task);
    }

    public interface DownloadCallback {
        public void onTaskStarted(DownloadTask task);

        public void onNetworkLost();
    }

    /**
     * Every field except listener and downloader is copied into OfflineMetaDataEx for storage.
     * This is an inner class, so each instance is tied to the manager.
     */
    public class DownloadTask {
        public String catalog;
        public String key;
        public String url;
        public String finalUrl;
        public float progress;
        public int totalSize;
        public int currentSize;
        public int speed;
        public boolean autoPause;
        public DOWNLOAD_STATE state;
        public DOWNLOAD_FILE fileType;
        public DownloadListener listener;
        public FileDownloader downloader;
    }

    /**
     * Returns null when storage is not mounted and an empty map when no file exists. Read errors,
     * such as a file written by an incompatible class, are rethrown; loadTaskMap catches them and
     * leaves the map null.
     */
    private HashMap<String, DownloadTask> loadMetaData() throws Exception {
        try {
            HashMap<String, DownloadTask> result = null;
            if (ActivityNavigator.isStorageMounted()) {
                HashMap<String, OfflineMetaDataEx> allItems = null;
                File fstream = new File(StoragePaths.metaFile);
                if (fstream.exists()) {
                    FileInputStream inStream = new FileInputStream(fstream);
                    ObjectInputStream objIn = new ObjectInputStream(inStream);
                    allItems = (HashMap<String, OfflineMetaDataEx>) objIn.readObject();
                    objIn.close();
                    inStream.close();
                }

                result = new HashMap<String, DownloadTask>();
                if (allItems != null) {
                    Set<String> keys = allItems.keySet();
                    Iterator<String> it = keys.iterator();
                    while (it.hasNext()) {
                        String key = it.next();
                        OfflineMetaDataEx item = (OfflineMetaDataEx) allItems.get(key);
                        DownloadTask task = new DownloadTask();
                        task.key = item.mDownloadKey;
                        task.catalog = item.mOfflineCatalog;
                        task.state = item.mDownLoadState;
                        task.fileType = item.mFileType;
                        task.finalUrl = item.mFinalUrl;
                        task.progress = item.mProcess;
                        task.totalSize = item.mTotalFileSize;
                        task.url = item.mUrl;
                        task.autoPause = item.mAutoPasue;
                        task.speed = item.mSpeed;
                        task.currentSize = item.mCurFileSize;
                        result.put(key, task);
                    }
                }
            }
            return result;
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Writes the whole map over the previous file each time. The sync on the file descriptor
     * forces the bytes to storage before the streams close.
     */
    private void saveMetaData() {
        HashMap<String, DownloadTask> tasks = getTaskMap();
        if (tasks != null) {
            try {
                HashMap<String, OfflineMetaDataEx> allItems = new HashMap<String, OfflineMetaDataEx>();
                Iterator<String> it = tasks.keySet().iterator();
                while (it.hasNext()) {
                    String key = it.next();
                    DownloadTask task = (DownloadTask) tasks.get(key);
                    OfflineMetaDataEx metaEx = new OfflineMetaDataEx();
                    metaEx.mDownloadKey = task.key;
                    metaEx.mOfflineCatalog = task.catalog;
                    metaEx.mDownLoadState = task.state;
                    metaEx.mFileType = task.fileType;
                    metaEx.mFinalUrl = task.finalUrl;
                    metaEx.mProcess = task.progress;
                    metaEx.mTotalFileSize = task.totalSize;
                    metaEx.mUrl = task.url;
                    metaEx.mAutoPasue = task.autoPause;
                    metaEx.mSpeed = task.speed;
                    metaEx.mCurFileSize = task.currentSize;
                    allItems.put(key, metaEx);
                }
                FileOutputStream outStream = new FileOutputStream(StoragePaths.metaFile);
                FileDescriptor fd = outStream.getFD();
                ObjectOutputStream objOut = new ObjectOutputStream(outStream);
                objOut.writeObject(allItems);
                objOut.flush();
                fd.sync();
                objOut.close();
                outStream.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Existing metadata files only deserialize while serialVersionUID, the class name and its
     * field types stay compatible, so changing them can drop every saved task.
     */
    public static class OfflineMetaDataEx implements Serializable {
        private static final long serialVersionUID = -9058820726666400715L;
        String mDownloadKey;
        String mOfflineCatalog;
        String mUrl;
        String mFinalUrl;
        int mTotalFileSize;
        int mCurFileSize;
        float mProcess;
        DOWNLOAD_STATE mDownLoadState;
        OfflineDownloadManager.DOWNLOAD_FILE mFileType;
        boolean mAutoPasue;
        int mSpeed;
    }
}
