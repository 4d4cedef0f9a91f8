/*
 * An instance downloads one URL to one file: start spawns a thread running download, which streams
 * over HttpURLConnection and hands each event to post. post queues it on the main looper and drops
 * it if onStop has been called by the time it runs. The static methods fetch the cached
 * DownloadController.INSTANCE through getInstance and forward to it, mapping a url to its task
 * where needed.
 */
package com.evvenix.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.evvenix.anzoplayer.widget.LogUtils;
import com.evvenix.component.download.DownloadCallback;
import com.evvenix.component.download.DownloadController;
import com.evvenix.component.download.DownloadController.DownloadManager;
import com.evvenix.component.entity.DownloadTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * Static front end of the one download manager (DownloadController); its observers and callbacks are handlers
 * that hear every task. An instance downloads one file for the older offline engine (OfflineDownloadManager).
 */
public class FileDownloader {

	private static final String tag = FileDownloader.class.getName();

	/**
	 * Set by the first getInstance call and not reset afterwards.
	 */
	static DownloadManager instance = null;

	/**
	 * 旧版离线下载（OfflineDownloadManager）下载一个文件时的回调，都在主线程里调用
	 */
	public interface Listener {
		void onSegmentStarted(int totalFileSize);

		void onSegmentProgress(float progress);

		void onSegmentError(Exception e);

		void onSegmentComplete();
	}

	/**
	 * Bound to the main looper, so every listener callback posted from the worker thread runs on
	 * the main thread.
	 */
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private Listener listener;
	/**
	 * Volatile so the worker thread sees the write from onStop; it is checked in the read loop and
	 * again as each queued callback runs.
	 */
	private volatile boolean stopped = false;

	/**
	 * 下载一个文件的下载器（旧版离线下载用），与下面的静态方法无关
	 */
	public FileDownloader(Context context, Listener listener) {
		this.listener = listener;
	}

	/**
	 * 在后台线程把url下载到path；resume为true且文件已有一部分时从断点续传。
	 * 服务器答404时以FileNotFoundException报错
	 */
	public void start(String key, final String url, final String path, final boolean resume) {
		new Thread("FileDownloader") {
			@Override
			public void run() {
				download(url, new File(path), resume);
			}
		}.start();
	}

	/**
	 * 停止下载，之后不再回调
	 */
	public void onStop() {
		stopped = true;
	}

	private void download(String url, File file, boolean resume) {
		HttpURLConnection conn = null;
		try {
			// Bytes on disk count as done only when resuming: a 1000-byte file with resume true
			// sends Range bytes=1000-, while resume false always starts at 0.
			long done = resume && file.exists() ? file.length() : 0;
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			if (done > 0) {
				conn.setRequestProperty("Range", "bytes=" + done + "-");
			}
			InputStream in = conn.getInputStream();
			// Appends only if the server answered 206 to a range request; a 200 reply sends the
			// whole file, so done drops back to 0 and the file is rewritten from the start.
			boolean append = done > 0 && conn.getResponseCode() == HttpURLConnection.HTTP_PARTIAL;
			done = append ? done : 0;
			// With 1000 bytes kept and a 206 carrying 4000 more, total is 5000; an unknown length
			// makes getContentLength return -1, and with nothing kept total is -1, which the
			// progress check turns into 0.
			final long total = done + conn.getContentLength();
			post(new Runnable() {
				@Override
				public void run() {
					listener.onSegmentStarted((int) total);
				}
			});
			// A path with no parent makes getParentFile return null; the exception lands in the
			// catch and is reported through onSegmentError.
			file.getParentFile().mkdirs();
			OutputStream out = new FileOutputStream(file, append);
			try {
				byte[] buffer = new byte[8192];
				int len;
				// Stop is checked before each read, so after onStop at most one more chunk of up
				// to 8192 bytes is written; the loop then ends normally and post drops the
				// completion it queues.
				while (!stopped && (len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
					done += len;
					// A fraction from 0 to 1, e.g. 3000 of 5000 bytes gives 0.6; one callback is
					// queued per chunk read.
					final float progress = total > 0 ? (float) done / total : 0f;
					post(new Runnable() {
						@Override
						public void run() {
							listener.onSegmentProgress(progress);
						}
					});
				}
			} finally {
				out.close();
				in.close();
			}
			post(new Runnable() {
				@Override
				public void run() {
					listener.onSegmentComplete();
				}
			});
		} catch (final Exception e) {
			// Any failure before completion is posted becomes a single onSegmentError call, and
			// onSegmentComplete is then not sent.
			post(new Runnable() {
				@Override
				public void run() {
					listener.onSegmentError(e);
				}
			});
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private void post(final Runnable callback) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				// Checked when the callback runs, not when it is queued, so callbacks already
				// waiting on the main thread are also dropped after onStop.
				if (!stopped) {
					callback.run();
				}
			}
		});
	}

	public static DownloadManager getInstance() {
		if (instance == null) {
			instance = DownloadController.INSTANCE;
		}

		return instance;
	}

	public static boolean startDownloadFile(String urlString, String targetDirPath, String targetFileName, long totalFileSize,
											int threadNumber, DownloadCallback downloadTaskCallback, Handler observer) {

		LogUtils.error(tag, "开始下载 startDownloadFile url" + urlString + "totalFileSize=" + totalFileSize);

		boolean result = false;

		DownloadTask result2 = new DownloadTask();
		result2.url = urlString;
		result2.setPath(new File(targetDirPath, targetFileName).getPath());
		result2.setFileSize(totalFileSize);
		getInstance().startDownload(result2, downloadTaskCallback, true);

		if (result2 != null) {
			LogUtils.error(tag, "task != null addTaskObserver " + observer);
			getInstance().addHandler(observer);
			result = true;
		}

		return result;
	}

	public static void startAllDownloadTask() {
		LogUtils.error(tag, "======== [FileDonwloader] startAllDownloadTask =========");
		getInstance().startAll(null, true);
	}

	public static void pauseAllDownloadTask() {
		LogUtils.error(tag, "======== [FileDonwloader] pauseAllDownloadTask =========");
		getInstance().pauseAll();
	}

	public static DownloadTask getTaskByUrl(String urlString) {
		LogUtils.error(tag, "根据URL获取存储 TASK url=" + urlString);
		return getInstance().getTask(urlString);
	}

	public static boolean downloadTaskToNext(DownloadTask task, Handler observer) {
		// Starts true so both the stop and the restart branches report true; a null task returns
		// false without touching the manager.
		boolean result = true;
		if (task != null) {
			// waiting and downloading (0, 1) are stopped; paused, failed and expired (2, 4, 11) start again
			switch (task.getDownloadState()) {
			case 0:
			case 1:

				LogUtils.error(tag, "======== [downloadTaskToNext] 任务取消 =========" + task.url);
				getInstance().stopDownload(task, false);

				break;
			case 2:
			case 4:
			case 11:

				getInstance().startDownload(task, null, true);

				break;
			// State 3 (finished) and any others are left untouched and reported as false.
			default:
				result = false;
				break;
			}
		} else {
			result = false;
		}

		return result;
	}

	public static void addTaskObserver(String urlString, Handler observer) {
		LogUtils.error(tag, "======== [FileDonwloader] addTaskObsever =========");
		DownloadTask task = getTaskByUrl(urlString);
		// The url only decides whether the handler is added; the handler is not tied to the found
		// task.
		if (task != null) {
			getInstance().addHandler(observer);
		}
	}

	/**
	 * False is returned when no task matches the url.
	 */
	public static boolean deleteDownloadTask(String urlString) {
		LogUtils.error(tag, "======== [FileDonwloader] deleteDownloadTask =========");
		boolean result = false;

		DownloadTask task = getTaskByUrl(urlString);
		if (task != null) {
			result = getInstance().deleteTask(task);
		}

		return result;
	}

	public static boolean addDownloadCallback(Handler callback) {
		return getInstance().addHandler(callback);
	}

	/**
	 * The listener hears every task, so taskIds and observerSub have no effect.
	 */
	public static void observeTasks(ArrayList<Integer> taskIds, boolean observerSub, Handler listener) {
		getInstance().addHandler(listener);
	}
}
