/*
 * Static helpers that read and write whole text files by path, turning I/O failures into a null or
 * false result instead of an exception; cache file names come from
 * ActivityNavigator.generateCatalog.
 */
package com.evvenix.base;

import com.evvenix.AppConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 按路径读写文本文件；接口回答的缓存文件在cacheDir下，以encodeName(键)为名
 */
public class FileUtil {

	/**
	 * Copied from AppConfig once when the class loads, so a later change to AppConfig.cacheDir is
	 * not seen here.
	 */
	public static String cacheDir = AppConfig.cacheDir;

	/**
	 * 缓存键对应的文件名
	 */
	public static String encodeName(String key) {
		return ActivityNavigator.generateCatalog(key);
	}

	/**
	 * 读出文件全文，读不到时返回null
	 */
	public static String readFile(String path) {
		try {
			InputStream in = new FileInputStream(path);
			try {
				return ActivityNavigator.streamToString(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * 把content写成文件，覆盖原有内容；写入失败返回false
	 */
	public static boolean writeFile(String content, String path) {
		File file = new File(path);
		// Missing parent directories are made first; if that fails, opening the stream throws an
		// IOException and false is returned.
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		try {
			OutputStream out = new FileOutputStream(file);
			try {
				out.write(content.getBytes("UTF-8"));
			} finally {
				out.close();
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}
}
