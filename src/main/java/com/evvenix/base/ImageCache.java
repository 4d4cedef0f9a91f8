/*
 * Maps an image URL and size to a file under AppConfig.imageDir; when that file is missing, it
 * starts one background download per path, tracked in a shared set, so a later call finds the
 * file.
 */
package com.evvenix.base;

import com.evvenix.AppConfig;
import com.evvenix.support.component.util.NetworkUtil;
import com.evvenix.task.TaskExecutor;

import java.io.File;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * 图片缓存文件的位置：每个图片地址和尺寸对应图片目录下的一个文件。
 * 要文件的路径时，文件还不在就在后台下载它，之后再要就能读到
 */
public class ImageCache {

	private static final Set<String> downloading = Collections.synchronizedSet(new HashSet<String>());

	/**
	 * @return {文件名, 完整路径}
	 */
	public static String[] getCachePaths(String url, int size) {
		// Example: if the catalog name were abc, size 120 would give the file name abc_120.
		String name = ActivityNavigator.generateCatalog(url) + "_" + size;
		return new String[] { name, AppConfig.imageDir + name };
	}

	public static String getCachedPath(final String url, int size) {
		final String path = getCachePaths(url, size)[1];
		if (!new File(path).exists() && downloading.add(path)) {
			TaskExecutor.getInstance().execute(new Runnable() {
				@Override
				public void run() {
					// Downloads into a .part file and renames it only on success, so a partial
					// file never sits under the final path; afterwards the path leaves the set,
					// which allows a later retry.
					File part = new File(path + ".part");
					if (NetworkUtil.downloadFile(url, part)) {
						part.renameTo(new File(path));
					}
					downloading.remove(path);
				}
			});
		}
		return path;
	}

	/**
	 * 删掉缓存文件，下次重新下载
	 */
	public static void invalidate(String url, int size) {
		new File(getCachePaths(url, size)[1]).delete();
	}
}
