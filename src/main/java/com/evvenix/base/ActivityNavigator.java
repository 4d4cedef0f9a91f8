/*
 * Adds helpers for offline downloads to the support navigator. Each task has its own directory
 * under AppConfig.downloadDir, named by the MD5 of a key, and there are helpers to read, write,
 * rename and delete files in it and to check storage. The class also opens the local player and
 * keeps the first-run and category flags in the "activity_navigator" preferences.
 */
package com.evvenix.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;

import com.evvenix.AppConfig;
import com.evvenix.support.component.util.FileSizeUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * 页面跳转（见support.component.util.ActivityNavigator），以及离线下载用到的
 * 任务目录、文件读写和存储空间
 */
public class ActivityNavigator extends com.evvenix.support.component.util.ActivityNavigator {

	/**
	 * 由key得到目录名或缓存文件名：key的MD5，32位小写十六进制
	 */
	public static String generateCatalog(String key) {
		try {
			// The 16-byte MD5 becomes 32 hex characters, so the same key always gives the same
			// name.
			byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff makes a negative byte print as two digits; for example, -1
				// becomes "ff".
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			// MD5 and UTF-8 must be supported on every Java platform, so this is not expected to
			// happen; the checked exceptions are wrapped as unchecked.
			throw new IllegalStateException(e);
		}
	}

	public static String getTaskDirectory(String catalog) {
		// No separator is added here, so the directory lies inside downloadDir only when that path
		// ends with one.
		return AppConfig.downloadDir + catalog;
	}

	public static String getFilePath(String fileName, String catalog) {
		return getTaskDirectory(catalog) + File.separator + fileName;
	}

	public static String readFile(String fileName, String catalog) {
		return FileUtil.readFile(getFilePath(fileName, catalog));
	}

	public static void writeFile(String fileName, String catalog, String content) {
		FileUtil.writeFile(content, getFilePath(fileName, catalog));
	}

	public static boolean renameFile(String src, String dst) {
		// Any file already at the destination is deleted first. The result reports only whether
		// the rename succeeded.
		File to = new File(dst);
		to.delete();
		return new File(src).renameTo(to);
	}

	public static boolean deleteFile(String path) {
		return new File(path).delete();
	}

	/**
	 * 删除文件或整个目录
	 */
	public static void deleteRecursive(String path) {
		deleteRecursive(new File(path));
	}

	private static void deleteRecursive(File file) {
		// Children are deleted first, because a directory that is not empty cannot be deleted.
		// listFiles returns null for a plain file or a missing path.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteRecursive(child);
			}
		}
		// A failed delete is ignored.
		file.delete();
	}

	/**
	 * 任务目录下所有文件的字节数
	 */
	public static long getCatalogSize(String catalog) {
		return FileSizeUtils.getFolderSize(getTaskDirectory(catalog));
	}

	public static boolean isStorageMounted() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * 外部存储可用空间占总空间的比例，0~1
	 */
	public static float getFreeSpaceRatio() {
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
		long total = stat.getTotalBytes();
		// A total of 0 gives 0 instead of a division by zero. For example, 8 GB free of 32 GB
		// gives 0.25.
		return total <= 0 ? 0f : (float) stat.getAvailableBytes() / total;
	}

	public static String streamToString(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[AppConfig.BUFFER_SIZE];
		int len;
		// Reads to the end of the stream but does not close it; closing is left to the caller.
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		return out.toString("UTF-8");
	}

	/**
	 * 打开播放给定地址的播放器，extras带"url"和"title"
	 */
	public static void playVideo(Context context, Bundle extras) {
		// Copies "url" to "path", which is the extra VideoPlayerLocal plays. The player is started
		// by its class name.
		extras.putString("path", extras.getString("url"));
		startActivity(context, "com.evvenix.anzoplayer.VideoPlayerLocal", extras);
	}

	private static final String PREFS_NAME = "activity_navigator";

	/**
	 * 旧版首页第一次打开时还没做过首次运行的准备
	 */
	public static boolean needsFirstRunSetup(Context context) {
		// This stays true until runFirstRunSetup has run.
		return !prefs(context).getBoolean("first_run_done", false);
	}

	/**
	 * 首次运行的准备：建好旧版页面写文件的各个目录，并记下已经做过
	 */
	public static void runFirstRunSetup(Context context) {
		String[] dirs = { FileUtil.cacheDir, AppConfig.imageDir, StoragePaths.DATA_DIR, StoragePaths.LOG_DIR,
				StoragePaths.downloadRoot, StoragePaths.pictureSaveDir, StoragePaths.wallpaperDir };
		for (String dir : dirs) {
			// mkdirs results are ignored, and a directory that already exists is left as it is.
			new File(dir).mkdirs();
		}
		// The flag is written even if some directories could not be made.
		prefs(context).edit().putBoolean("first_run_done", true).commit();
	}

	/**
	 * 记下当前看的文章类别（news等）
	 */
	public static void setCategory(String category, Context context) {
		prefs(context).edit().putString("category", category).commit();
	}

	private static SharedPreferences prefs(Context context) {
		// The application context is used so the preferences are not tied to the caller's
		// activity.
		return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}
}
