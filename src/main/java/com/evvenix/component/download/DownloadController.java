package com.evvenix.component.download;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;

import com.alibaba.fastjson.JSON;
import com.evvenix.AppConfig;
import com.evvenix.app.AppContext;
import com.evvenix.component.entity.DownloadTask;
import com.evvenix.component.utils.PreferenceStore;
import com.evvenix.support.component.m3u8.parse.MediaPlaylist;
import com.evvenix.support.component.m3u8.parse.ParseException;
import com.evvenix.support.component.m3u8.parse.PlaylistParser;
import com.evvenix.support.component.m3u8.parse.PlaylistReader;
import com.evvenix.support.component.m3u8.parse.Segment;
import com.evvenix.support.component.util.FileSizeUtils;
import com.evvenix.support.component.util.NetworkUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Offline video downloads. Each task downloads over HTTP into its own folder under
 * AppConfig.videoDir, one task at a time; a paused task goes on from the bytes already on disk.
 * The tasks are kept in the preferences. Registered handlers get message 1100 on progress (arg1
 * bytes done, arg2 total), 1101 when a task's state changes and 1102 when it has finished, with the
 * task as obj.
 */
public class DownloadController {
    /** The download manager, as the video pages reach it. */
    public static final DownloadManager INSTANCE = new DownloadManager();

    /**
     * The number of finished downloads.
     */
    public static int getDownloadedCount() {
        // The first call loads the task list from the preferences.
        return DownloadManager.getDownloadedTasks().size();
    }

    public static class DownloadManager {
        /**
         * Handlers that need sizes past Integer.MAX_VALUE bytes read them from the task in obj, as
         * send casts arg1 and arg2 to int.
         */
        public static final int MSG_PROGRESS = 1100;
        public static final int MSG_STATE = 1101;
        public static final int MSG_FINISHED = 1102;
        private static final String TASKS_KEY = "DOWNLOAD_TASKS";
        private static final long PROGRESS_INTERVAL_MS = 300;
        /**
         * Matches a trimmed line such as file 'part1.mp4' and captures part1.mp4. Quotes inside
         * the name are not unescaped.
         */
        private static final Pattern CONCAT_FILE = Pattern.compile("^file\\s+'(.*)'\\s*$");

        /**
         * Copy-on-write, so the worker thread and the screens can walk the list while another
         * thread adds or removes a task.
         */
        private static List<DownloadTask> tasks;
        private static final List<Handler> handlers = new CopyOnWriteArrayList<Handler>();
        /**
         * One thread, so only one task downloads at a time, in the order they were queued.
         */
        private static final ExecutorService worker = Executors.newSingleThreadExecutor();

        private static Context context() {
            return AppContext.getInstance().getContext();
        }

        /**
         * Synchronized so the saved list is parsed only once. An empty string means nothing was
         * saved.
         */
        private static synchronized List<DownloadTask> tasks() {
            if (tasks == null) {
                tasks = new CopyOnWriteArrayList<DownloadTask>();
                String saved = PreferenceStore.getInstance(context()).getString(TASKS_KEY, "");
                if (saved.length() > 0) {
                    for (DownloadTask task : JSON.parseArray(saved, DownloadTask.class)) {
                        // A download cut off when the app stopped waits for the user.
                        if (task.status == DownloadTask.WAITING || task.status == DownloadTask.DOWNLOADING) {
                            task.status = DownloadTask.PAUSED;
                        }
                        tasks.add(task);
                    }
                }
            }
            return tasks;
        }

        private static synchronized void save() {
            // The whole list is written each time, status and sizes included.
            PreferenceStore.getInstance(context()).putString(TASKS_KEY, JSON.toJSONString(tasks()));
        }

        /**
         * Returns false when the handler was registered already.
         */
        public static boolean addHandler(Handler handler) {
            // Each handler is registered at most once, so it gets each message once.
            return !handlers.contains(handler) && handlers.add(handler);
        }

        public static void removeHandler(Handler handler) {
            handlers.remove(handler);
        }

        private static void send(int what, DownloadTask task) {
            for (Handler handler : handlers) {
                // Each message goes to the handler's own thread, so a handler may touch views.
                handler.obtainMessage(what, (int) task.downloadSize, (int) task.getTotalSize(), task).sendToTarget();
            }
        }

        /**
         * Adds a task to the list, unless one with its url is there already.
         */
        public static void addTask(DownloadTask task) {
            // The url is the key of a task. A new task starts PAUSED, because queue passes over
            // WAITING and DOWNLOADING tasks.
            if (getTask(task.url) == null) {
                task.status = DownloadTask.PAUSED;
                tasks().add(task);
                save();
            }
        }

        public static DownloadTask getTask(String url) {
            for (DownloadTask task : tasks()) {
                // A task without a url never matches.
                if (task.url != null && task.url.equals(url)) {
                    return task;
                }
            }
            return null;
        }

        /**
         * The tasks not finished yet.
         */
        public static List<DownloadTask> getDownloadTasks() {
            List<DownloadTask> list = new ArrayList<DownloadTask>();
            for (DownloadTask task : tasks()) {
                if (task.status != DownloadTask.FINISHED) {
                    list.add(task);
                }
            }
            return list;
        }

        public static List<DownloadTask> getDownloadedTasks() {
            List<DownloadTask> list = new ArrayList<DownloadTask>();
            for (DownloadTask task : tasks()) {
                if (task.status == DownloadTask.FINISHED) {
                    list.add(task);
                }
            }
            return list;
        }

        /**
         * Whether a download of the video (in any quality) has finished.
         */
        public static boolean isDownloaded(String videoId) {
            for (DownloadTask task : getDownloadedTasks()) {
                if (videoId != null && videoId.equals(task.getVideoId())) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Queues the task. Without a network, on mobile data unless allowMobile, or without room
         * for the rest of the file, the callback hears why and nothing starts.
         */
        public static void startDownload(DownloadTask task, DownloadCallback callback, boolean allowMobile) {
            DownloadTask listed = getTask(task.url);
            if (listed == null) {
                addTask(task);
            } else {
                // Later state changes have to reach the listed instance, the one the worker and
                // the handlers see.
                task = listed;
            }
            // The checks run in this order, and only the first one that fails is reported.
            if (!NetworkUtil.isNetworkAvailable(context())) {
                if (callback != null) {
                    callback.onLimitNetworkDisconnect(task);
                }
            } else if (!allowMobile && !NetworkUtil.isWifi(context())) {
                if (callback != null) {
                    callback.onLimitNotWifiStart(task);
                }
            } else if (!hasRoomFor(task)) {
                if (callback != null) {
                    callback.onLimitStorageLow(task);
                }
            } else {
                queue(task);
            }
        }

        /**
         * Queues every task not finished; on mobile data the callback is asked first unless
         * allowMobile.
         */
        public static void startAll(DownloadCallback callback, boolean allowMobile) {
            // Only the network type is checked here, not the connection or free space.
            if (!allowMobile && !NetworkUtil.isWifi(context())) {
                if (callback != null) {
                    callback.onLimitNotWifiAllStart();
                }
                return;
            }
            for (DownloadTask task : getDownloadTasks()) {
                queue(task);
            }
        }

        public static void pauseAll() {
            for (DownloadTask task : getDownloadTasks()) {
                // A running fetch sees the change at its next buffer and stops. Queued runs skip
                // the task, as it is no longer WAITING.
                setState(task, DownloadTask.PAUSED);
            }
        }

        /**
         * Stops the task; with deleteFiles what was downloaded goes too, so it starts again from
         * nothing.
         */
        public static void stopDownload(DownloadTask task, boolean deleteFiles) {
            // PAUSED comes first so the worker stops at its next buffer.
            setState(task, DownloadTask.PAUSED);
            if (deleteFiles) {
                deleteFiles(task);
            }
        }

        /**
         * Moves the task to the state: waiting or downloading queues it, any other state stops it
         * there.
         */
        public static void updateState(DownloadTask task, int state) {
            // Both states go through queue, which sets WAITING; the worker moves the task to
            // DOWNLOADING.
            if (state == DownloadTask.WAITING || state == DownloadTask.DOWNLOADING) {
                queue(task);
            } else {
                setState(task, state);
            }
        }

        /**
         * Removes the task and its files; false when it was not in the list.
         */
        public static boolean deleteTask(DownloadTask task) {
            // Set without a save or a message so the worker stops at its next buffer. Once the
            // task is out of the list, a queued run skips it and download clears the files after a
            // running fetch returns.
            task.status = DownloadTask.PAUSED;
            boolean removed = tasks().remove(task);
            save();
            deleteFiles(task);
            return removed;
        }

        private static void deleteFiles(DownloadTask task) {
            File dir = folder(task);
            // The contents go first, then the folder. The cleared path lets the next download
            // choose its folder again under the current videoDir.
            FileSizeUtils.clearDir(dir.getPath());
            dir.delete();
            task.downloadSize = 0;
            task.setTotalSize(0);
            task.setPath(null);
        }

        private static void setState(DownloadTask task, int state) {
            // An unchanged state saves nothing and sends nothing.
            if (task.status != state) {
                task.status = state;
                save();
                send(MSG_STATE, task);
            }
        }

        /**
         * One worker downloads the queued tasks in turn; a task waiting or downloading is queued
         * already.
         */
        private static void queue(final DownloadTask task) {
            // Keeps a task from being queued twice and a finished one from being fetched again.
            if (task.status == DownloadTask.WAITING || task.status == DownloadTask.DOWNLOADING
                    || task.status == DownloadTask.FINISHED) {
                return;
            }
            setState(task, DownloadTask.WAITING);
            worker.execute(new Runnable() {
                @Override
                public void run() {
                    // Checked again when the worker gets to it: a task paused or deleted since
                    // then is skipped.
                    if (task.status == DownloadTask.WAITING && tasks().contains(task)) {
                        download(task);
                    }
                }
            });
        }

        private static boolean hasRoomFor(DownloadTask task) {
            File dir = new File(AppConfig.videoDir);
            // The folder is made first, as getUsableSpace gives 0 for a path that does not exist.
            dir.mkdirs();
            // Needs more free bytes than remain: fileSize 500 MB with 200 MB on disk needs more
            // than 300 MB. With fileSize 0, any free space passes.
            return dir.getUsableSpace() > Math.max(0, task.getFileSize() - task.downloadSize);
        }

        /**
         * The task's folder: kept once chosen, so a later change of the video folder leaves it
         * where it is.
         */
        private static File folder(DownloadTask task) {
            // Once a path is set, its parent is the folder.
            if (task.getPath() != null) {
                return new File(task.getPath()).getParentFile();
            }
            // videoId "42" with quality "720p" gives "42_720p". Any character other than a letter,
            // digit, underscore, dot or hyphen becomes "_".
            String name = task.getVideoId() + (task.getQuality() == null ? "" : "_" + task.getQuality());
            return new File(AppConfig.videoDir, name.replaceAll("[^\\w.-]", "_"));
        }

        private static void download(DownloadTask task) {
            File dir = folder(task);
            String index = task.videoType == 1 ? "index.m3u8" : task.videoType == 2 ? "index.concat" : "index.mp4";
            if (task.getPath() == null) {
                task.setPath(new File(dir, index).getPath());
            }
            dir.mkdirs();
            // Starts from everything already in the folder, so a resumed task counts the files
            // fetched before.
            task.downloadSize = FileSizeUtils.getFolderSize(dir.getPath());
            // Set before fetching, because fetch stops as soon as the status is anything else.
            setState(task, DownloadTask.DOWNLOADING);
            Progress progress = new Progress(task);
            try {
                boolean done;
                if (task.videoType == 1) {
                    done = downloadPlaylist(task, dir, progress);
                } else if (task.videoType == 2) {
                    done = downloadParts(task, dir, progress);
                } else {
                    done = fetch(task.url, new File(task.getPath()), task, progress, true);
                }
                // false means the task was stopped on the way; it keeps the state the stop gave
                // it.
                if (done) {
                    // The final size is measured on disk and includes the index file.
                    task.downloadSize = FileSizeUtils.getFolderSize(dir.getPath());
                    task.setTotalSize(task.downloadSize);
                    task.speed = 0;
                    // Set directly so handlers get MSG_FINISHED rather than MSG_STATE.
                    task.status = DownloadTask.FINISHED;
                    save();
                    send(MSG_FINISHED, task);
                }
            } catch (ExpiredException e) {
                // fetch throws this for 403 and 410. Its catch comes before the general one, so
                // those codes end EXPIRED, not ERROR.
                setState(task, DownloadTask.EXPIRED);
            } catch (Exception e) {
                e.printStackTrace();
                setState(task, DownloadTask.ERROR);
            }
            // The task was deleted while it ran: its files go now that the worker has let go of
            // them.
            if (!tasks().contains(task)) {
                deleteFiles(task);
            }
        }

        /**
         * An m3u8: each segment to i.ts, then index.m3u8 naming the local segments.
         */
        private static boolean downloadPlaylist(DownloadTask task, File dir, Progress progress)
                throws IOException, ParseException {
            MediaPlaylist playlist = PlaylistParser.parse(PlaylistReader.fetch(task.url), task.url);
            // A playlist without segments ends in ERROR.
            if (playlist.segments.isEmpty()) {
                throw new ParseException("no segments in " + task.url);
            }
            StringBuilder local = new StringBuilder("#EXTM3U\n");
            for (int i = 0; i < playlist.segments.size(); i++) {
                Segment segment = playlist.segments.get(i);
                // Segment i goes on from the bytes in i.ts. A complete segment asked from its end
                // gets 416 and counts as done.
                if (!fetch(segment.uri, new File(dir, i + ".ts"), task, progress, false)) {
                    return false;
                }
                // Only each duration and local name is written to the local playlist.
                local.append("#EXTINF:").append(segment.duration).append(",\n").append(i).append(".ts\n");
            }
            local.append("#EXT-X-ENDLIST\n");
            write(new File(task.getPath()), local.toString());
            return true;
        }

        /**
         * A concat list (a local file of "file '<url>'" lines): each part to i.mp4, then
         * index.concat naming the local parts.
         */
        private static boolean downloadParts(DownloadTask task, File dir, Progress progress) throws IOException {
            List<String> parts = new ArrayList<String>();
            // For this type the url is a local file path, read as UTF-8.
            BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(task.url), "UTF-8"));
            try {
                String line;
                while ((line = reader.readLine()) != null) {
                    Matcher matcher = CONCAT_FILE.matcher(line.trim());
                    if (matcher.matches()) {
                        // Lines that don't match are skipped. With no parts, only the header is
                        // written and the task finishes.
                        parts.add(matcher.group(1));
                    }
                }
            } finally {
                reader.close();
            }
            StringBuilder local = new StringBuilder("ffconcat version 1.0\n");
            for (int i = 0; i < parts.size(); i++) {
                if (!fetch(parts.get(i), new File(dir, i + ".mp4"), task, progress, false)) {
                    return false;
                }
                local.append("file '").append(i).append(".mp4'\n");
            }
            write(new File(task.getPath()), local.toString());
            return true;
        }

        /**
         * Fetches url into file, going on from the bytes the file holds. Returns false when the
         * task was stopped on the way. wholeVideo: the file is the whole video, so its length is
         * the task's total size.
         */
        private static boolean fetch(String url, File file, DownloadTask task, Progress progress, boolean wholeVideo)
                throws IOException {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try {
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(30000);
                // 0 when the file doesn't exist yet.
                long have = file.length();
                if (have > 0) {
                    connection.setRequestProperty("Range", "bytes=" + have + "-");
                }
                int code = connection.getResponseCode();
                // 416: the range starts at or past the end, so the file is taken as complete.
                if (code == 416) {
                    return true;
                } else if (code == HttpURLConnection.HTTP_FORBIDDEN || code == 410) {
                    throw new ExpiredException();
                } else if (code >= 400) {
                    throw new IOException("HTTP " + code + " for " + url);
                }
                boolean append = code == HttpURLConnection.HTTP_PARTIAL;
                // Any answer other than 206 carries the whole body, so the file is written from
                // the start. have 4000 with a 200 takes 4000 off downloadSize before the body is
                // counted again.
                if (!append) {
                    task.downloadSize -= have;
                    have = 0;
                }
                // The length of a 206 is what remains: have 4000 plus length 6000 gives 10000. A
                // length of -1 leaves the total as it was.
                if (wholeVideo && connection.getContentLengthLong() >= 0) {
                    task.setTotalSize(have + connection.getContentLengthLong());
                }
                InputStream in = connection.getInputStream();
                OutputStream out = new FileOutputStream(file, append);
                try {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        // Checked before each write. A stop from another thread leaves a partial
                        // file that the next run goes on from.
                        if (task.status != DownloadTask.DOWNLOADING) {
                            return false;
                        }
                        out.write(buffer, 0, n);
                        task.downloadSize += n;
                        progress.tick(n);
                    }
                } finally {
                    out.close();
                    in.close();
                }
                // A stop after the last read also counts as not done.
                return task.status == DownloadTask.DOWNLOADING;
            } finally {
                connection.disconnect();
            }
        }

        private static void write(File file, String text) throws IOException {
            Writer writer = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
            try {
                writer.write(text);
            } finally {
                writer.close();
            }
        }

        /** Sends progress at most every PROGRESS_INTERVAL_MS, with the speed since the last one. */
        private static class Progress {
            private final DownloadTask task;
            /**
             * Uptime, so changes of the wall clock don't bend the speed.
             */
            private long since = SystemClock.uptimeMillis();
            private long bytes;

            Progress(DownloadTask task) {
                this.task = task;
            }

            void tick(int n) {
                bytes += n;
                long now = SystemClock.uptimeMillis();
                if (now - since >= PROGRESS_INTERVAL_MS) {
                    // 120 000 bytes over 300 ms gives 400 000 bytes per second.
                    task.speed = bytes * 1000 / (now - since);
                    since = now;
                    bytes = 0;
                    send(MSG_PROGRESS, task);
                }
            }
        }

        /** The server refuses the address: it has expired. */
        private static class ExpiredException extends IOException {
        }
    }
}
