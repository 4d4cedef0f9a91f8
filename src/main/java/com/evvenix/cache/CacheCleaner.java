/*
 * Keeps named texts as files in a text_cache folder under the app's files directory. saveCache
 * writes a text, getCache gives it back only while the file is young enough, and clean empties the
 * folder.
 */
package com.evvenix.cache;

import android.content.Context;

import com.evvenix.base.FileUtil;

import java.io.File;

/**
 * 按名字缓存文本，带有效期；clean清空全部
 */
public class CacheCleaner {

	private static File getDir(Context context) {
		return new File(context.getFilesDir(), "text_cache");
	}

	/**
	 * 取time秒内存下的文本，没有或已过期时返回null
	 */
	public static String getCache(String name, int time, Context context) {
		File file = new File(getDir(context), name);
		// time is in seconds, so time 60 accepts a file last modified up to 60000 ms ago. A
		// missing name or a directory fails isFile and also gives null.
		if (!file.isFile() || System.currentTimeMillis() - file.lastModified() > time * 1000L) {
			return null;
		}
		return FileUtil.readFile(file.getPath());
	}

	public static void saveCache(String name, String text, Context context) {
		FileUtil.writeFile(text, new File(getDir(context), name).getPath());
	}

	public static void clean(Context context) {
		File[] files = getDir(context).listFiles();
		if (files != null) {
			for (File file : files) {
				file.delete();
			}
		}
	}
}
