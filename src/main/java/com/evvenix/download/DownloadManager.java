/*
 * Keeps a process-wide list of offline videos in memory, loaded lazily from videos.json under the
 * download root and written back by flush after each add or delete. The tasks themselves live in
 * the OfflineDownloadManager singleton, and each task call here passes the video's item_id as the
 * key. addDownload stores the video once, asks the engine for a task, and reports through Callback
 * whether it got one.
 */
package com.evvenix.download;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.evvenix.base.FileUtil;
import com.evvenix.base.StoragePaths;
import com.evvenix.download.OfflineDownloadManager.DownloadCallback;
import com.evvenix.download.OfflineDownloadManager.DownloadTask;
import com.evvenix.model.GameVideoModel.GameVideoMasterModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 旧版离线视频：记着加入离线的视频（存为下载目录下的videos.json），下载交给OfflineDownloadManager，
 * 任务的key为视频的item_id。视频地址直接是.mp4或.m3u8文件时照原样下载，否则由引擎从网页里找出视频地址。
 */
public class DownloadManager {

	public interface Callback {
		void onResult(boolean added);
	}

	/**
	 * Static, so every DownloadManager instance shares one list; it stays null until the first
	 * getOfflineVideos call.
	 */
	private static ArrayList<GameVideoMasterModel> videos;

	public void init(DownloadCallback callback) {
		OfflineDownloadManager.getInstance().setCallback(callback);
	}

	/**
	 * 加入离线列表并开始（或继续）下载；finalUrl为null时见类的说明
	 */
	public void addDownload(Context context, GameVideoMasterModel video, String finalUrl, boolean switchNow, boolean wifiOnly,
			Callback callback) {
		String url = video.getVideo_url();
		// The query is cut off before the extension test: for a/b.m3u8?k=v the part a/b.m3u8
		// matches, and the whole address, query included, becomes finalUrl.
		if (finalUrl == null && url.split("\\?")[0].matches(".*\\.(mp4|m3u8)")) {
			finalUrl = url;
		}
		// An item_id already listed is not stored twice, but a task is still requested from the
		// engine.
		if (findVideoModel(video.getItem_id()) == null) {
			getOfflineVideos().add(video);
			flush();
		}
		// Callback gets true only when the engine returned a task.
		DownloadTask task = OfflineDownloadManager.getInstance().addTask(video.getItem_id(), url, finalUrl, null, switchNow,
				wifiOnly);
		if (callback != null) {
			callback.onResult(task != null);
		}
	}

	public GameVideoMasterModel findVideoModel(String key) {
		for (GameVideoMasterModel video : getOfflineVideos()) {
			if (video.getItem_id().equals(key)) {
				return video;
			}
		}
		return null;
	}

	public void stopDownload(String key) {
		OfflineDownloadManager.getInstance().pauseTask(key, false);
	}

	public void delete(String key) {
		getOfflineVideos().remove(findVideoModel(key));
		flush();
		OfflineDownloadManager.getInstance().deleteTask(key);
	}

	public void setListener(String key, OfflineDownloadManager.DownloadListener listener) {
		OfflineDownloadManager.getInstance().setTaskListener(key, listener);
	}

	public static synchronized ArrayList<GameVideoMasterModel> getOfflineVideos() {
		if (videos == null) {
			String json = FileUtil.readFile(videosFile());
			List<GameVideoMasterModel> saved = json == null ? null : JSON.parseArray(json, GameVideoMasterModel.class);
			// A null read or a null parse result gives an empty list, so callers never receive
			// null.
			videos = saved == null ? new ArrayList<GameVideoMasterModel>() : new ArrayList<GameVideoMasterModel>(saved);
		}
		return videos;
	}

	public static DownloadTask getTask(String key) {
		return OfflineDownloadManager.getInstance().findTask(key);
	}

	/**
	 * 下载完的视频的播放地址，未完成时为null
	 */
	public static String getLocalPath(String key) {
		return OfflineDownloadManager.getInstance().getPlayUrl(key);
	}

	/**
	 * 保存离线视频列表
	 */
	public static synchronized void flush() {
		FileUtil.writeFile(JSON.toJSONString(getOfflineVideos()), videosFile());
	}

	/**
	 * 没有离线视频时清掉下载目录里剩下的任务
	 */
	public static synchronized void reset() {
		// Only the in-memory list is emptied here; videos.json is rewritten on the next flush.
		getOfflineVideos().clear();
		OfflineDownloadManager.getInstance().clearAll();
	}

	private static String videosFile() {
		return StoragePaths.downloadRoot + "videos.json";
	}
}
