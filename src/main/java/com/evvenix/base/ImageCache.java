package com.evvenix.base;

import com.evvenix.AppConfig;

import java.io.File;

/**
 * 图片缓存文件的位置：每个图片地址和尺寸对应图片目录下的一个文件
 */
public class ImageCache {

	/**
	 * @return {文件名, 完整路径}
	 */
	public static String[] getCachePaths(String url, int size) {
		String name = ActivityNavigator.generateCatalog(url) + "_" + size;
		return new String[] { name, AppConfig.imageDir + name };
	}

	public static String getCachedPath(String url, int size) {
		return getCachePaths(url, size)[1];
	}

	/**
	 * 删掉缓存文件，下次重新下载
	 */
	public static void invalidate(String url, int size) {
		new File(getCachedPath(url, size)).delete();
	}
}
