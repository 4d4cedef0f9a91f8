/*
 * Static paths built when the class loads, by appending fixed names to AppConfig's root and
 * download directories.
 */
package com.evvenix.base;

import com.evvenix.AppConfig;

/**
 * AppConfig的目录之外，旧页面用到的存储位置
 */
public class StoragePaths {

	public static String DATA_DIR = AppConfig.rootDir + "data/";
	public static String LOG_DIR = AppConfig.rootDir + "log/";
	/** 离线下载的根目录，每个任务一个子目录 */
	public static String downloadRoot = AppConfig.downloadDir;
	/** 离线下载任务表 */
	public static String metaFile = AppConfig.downloadDir + "meta.dat";
	/** 保存到本地的图片 */
	public static String pictureSaveDir = AppConfig.rootDir + "pictures/";
	public static String wallpaperDir = AppConfig.rootDir + "wallpaper/";
}
