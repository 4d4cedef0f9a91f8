/*
 * Picks where downloaded videos go. getStoragePaths lists mounted storage roots, deriving each
 * extra card's root from the app's per-volume files directory; getAvailablePath tries a saved
 * directory, then the video folder under each root in turn, then the app's internal files
 * directory. The size helpers format a volume's total and free space for display.
 */
package com.evvenix.support.component.util;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.text.format.Formatter;

import java.io.File;
import java.util.ArrayList;

/**
 * 存储位置选择：列出可用的存储根目录，给出视频目录
 */
public class StorageUtils {

	/**
	 * 已挂载的存储根目录，主外部存储在前，然后是其它卡
	 */
	public static ArrayList<String> getStoragePaths(Context context) {
		ArrayList<String> paths = new ArrayList<String>();
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			paths.add(Environment.getExternalStorageDirectory().getPath());
		}
		// One entry per volume; entries for volumes that are not available can be null and are
		// skipped.
		File[] dirs = context.getExternalFilesDirs(null);
		if (dirs != null) {
			for (File dir : dirs) {
				if (dir == null) {
					continue;
				}
				// ".../Android/data/<package>/files" lies under the card's root
				String path = dir.getPath();
				int index = path.indexOf("/Android/data/");
				// E.g. "/storage/XXXX/Android/data/<package>/files" gives "/storage/XXXX"; a path
				// without the marker is kept whole.
				String root = index > 0 ? path.substring(0, index) : path;
				// The primary root, already added, is skipped here, as is any root the app cannot
				// write.
				if (!paths.contains(root) && new File(root).canWrite()) {
					paths.add(root);
				}
			}
		}
		return paths;
	}

	/**
	 * 视频目录在存储根目录下的相对部分，如"/com.evvenix.hots/video"
	 */
	public static String getVideoSubPath(Context context) {
		return "/" + context.getPackageName() + "/video";
	}

	public static String getTotalSize(Context context, String path) {
		StatFs stat = new StatFs(path);
		// Formatter gives a short readable size in units such as MB or GB for the user's locale.
		return Formatter.formatFileSize(context, stat.getTotalBytes());
	}

	public static String getAvailableSize(Context context, String path) {
		StatFs stat = new StatFs(path);
		return Formatter.formatFileSize(context, stat.getAvailableBytes());
	}

	/**
	 * 可写的视频目录：保存的dir可用就用它，否则取第一个可写存储根目录下的视频目录，
	 * 都不行时用应用私有目录
	 */
	public static String getAvailablePath(Context context, String dir) {
		if (!TextUtils.isEmpty(dir) && isWritableDir(new File(dir))) {
			return dir;
		}
		// Roots are tried in the order getStoragePaths returns them, primary first.
		for (String root : getStoragePaths(context)) {
			File candidate = new File(root + getVideoSubPath(context));
			if (isWritableDir(candidate)) {
				return candidate.getPath();
			}
		}
		// The last resort lives in the app's internal storage, which needs no storage permission.
		File own = new File(context.getFilesDir(), "video");
		own.mkdirs();
		return own.getPath();
	}

	private static boolean isWritableDir(File dir) {
		if (!dir.exists()) {
			// Checking creates the directory if it is missing, so a candidate that passes is ready
			// to write into.
			dir.mkdirs();
		}
		return dir.isDirectory() && dir.canWrite();
	}
}
