package com.evvenix.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import com.evvenix.download.core.task.DownloadTaskManager;
import com.evvenix.download.core.observer.DownloadTaskObserver;
import com.evvenix.download.core.task.DownloadTask;
import com.evvenix.component.callback.DownloadTaskCallback;
import com.evvenix.component.utils.AppLog;

import java.util.ArrayList;

/**
 * Static front end that lazily creates and shares a single DownloadTaskManager. An instance
 * downloads one file for the older offline engine (OfflineDownloadManager).
 */
public class FileDownloader {

	private static final String tag = FileDownloader.class.getName();

	static DownloadTaskManager instance = null;

	/**
	 * 旧版离线下载（OfflineDownloadManager）下载一个文件时的回调，都在主线程里调用
	 */
	public interface Listener {
		void onSegmentStarted(int totalFileSize);

		void onSegmentProgress(float progress);

		void onSegmentError(Exception e);

		void onSegmentComplete();
	}

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private Listener listener;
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
			long done = resume && file.exists() ? file.length() : 0;
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			if (done > 0) {
				conn.setRequestProperty("Range", "bytes=" + done + "-");
			}
			InputStream in = conn.getInputStream();
			boolean append = done > 0 && conn.getResponseCode() == HttpURLConnection.HTTP_PARTIAL;
			done = append ? done : 0;
			final long total = done + conn.getContentLength();
			post(new Runnable() {
				@Override
				public void run() {
					listener.onSegmentStarted((int) total);
				}
			});
			file.getParentFile().mkdirs();
			OutputStream out = new FileOutputStream(file, append);
			try {
				byte[] buffer = new byte[8192];
				int len;
				while (!stopped && (len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
					done += len;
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
				if (!stopped) {
					callback.run();
				}
			}
		});
	}

	/**
	 * The check and the creation are not synchronized, so calls from two threads at once could
	 * each create and init a manager.
	 */
	public static DownloadTaskManager getInstance() {
		if (instance == null) {
			instance = new DownloadTaskManager();
			instance.init();
		}

		return instance;
	}

	/**
	 * Returns true only when the manager returned a task; the observer is then registered with the
	 * manager as a whole, not with that task.
	 */
	public static boolean startDownloadFile(String urlString, String targetDirPath, String targetFileName, long totalFileSize,
											int threadNumber, DownloadTaskCallback downloadTaskCallback, DownloadTaskObserver observer) {

		AppLog.e(tag, "开始下载 startDownloadFile url" + urlString + "totalFileSize=" + totalFileSize);

		boolean result = false;

		DownloadTask result2 = getInstance().addDownloadTask(urlString, targetFileName, targetDirPath, threadNumber,
				true, totalFileSize, downloadTaskCallback);

		if (result2 != null) {
			AppLog.e(tag, "task != null addTaskObserver " + observer);
			// Registered only when the task exists, so a failed add leaves no stray observer
			// behind.
			getInstance().addTaskObserver(observer);
			result = true;
		}

		return result;
	}

	public static void startAllDownloadTask() {
		AppLog.e(tag, "======== [FileDonwloader] startAllDownloadTask =========");
		getInstance().startAllTasks();
	}

	public static void pauseAllDownloadTask() {
		AppLog.e(tag, "======== [FileDonwloader] pauseAllDownloadTask =========");
		getInstance().pauseAllTasks();
	}

	public static DownloadTask getTaskByUrl(String urlString) {
		AppLog.e(tag, "根据URL获取存储 TASK url=" + urlString);
		return getInstance().getTaskByUrl(urlString);
	}

	/**
	 * Toggles a task by its state and returns false for a null task or any state not listed.
	 */
	public static boolean downloadTaskToNext(DownloadTask task, DownloadTaskObserver observer) {
		boolean result = true;
		if (task != null) {
			// states 0-2 get the task cancelled, states 5-7 hand it back to the manager
			switch (task.getState()) {
			case 0:
			case 1:
			case 2:

				AppLog.e(tag, "======== [downloadTaskToNext] 任务取消 =========" + task.getTaskId());
				getInstance().cancelTask(task.getTaskId());

				break;
			case 5:
			case 6:
			case 7:

				getInstance().startTask(task);

				break;
			// States 3, 4 and any others are left untouched and reported as false.
			default:
				result = false;
				break;
			}
		} else {
			result = false;
		}

		return result;
	}

	/**
	 * Does nothing when no task matches the url, unlike startDownloadFile, which registers its
	 * observer on the manager.
	 */
	public static void addTaskObserver(String urlString, DownloadTaskObserver observer) {
		AppLog.e(tag, "======== [FileDonwloader] addTaskObsever =========");
		DownloadTask task = getTaskByUrl(urlString);
		if (task != null) {
			task.addObserver(observer);
		}
	}

	/**
	 * The true flag is passed on to deleteTask; false is returned when no task matches the url.
	 */
	public static boolean deleteDownloadTask(String urlString) {
		AppLog.e(tag, "======== [FileDonwloader] deleteDownloadTask =========");
		boolean result = false;

		DownloadTask task = getTaskByUrl(urlString);
		if (task != null) {
			result = getInstance().deleteTask(task.getTaskId(), true);
		}

		return result;
	}

	public static boolean addDownloadCallback(DownloadTaskCallback callback) {
		return getInstance().addDownloadCallback(callback);
	}

	/**
	 * The manager always receives true, so the observerSub argument has no effect.
	 */
	public static void observeTasks(ArrayList<Integer> taskIds, boolean observerSub, DownloadTaskManager.TaskListener listener) {
		getInstance().observeTasks(taskIds, true, listener);
	}
}
