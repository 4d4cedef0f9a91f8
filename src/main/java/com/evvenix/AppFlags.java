/*
 * Keeps global mutable flags for readiness, offline mode, debug output and a tag that defaults to
 * "2"; ExceptionManager reads debugEnabled to decide whether to toast on OOM.
 */
package com.evvenix;

/**
 * 应用级别的标记
 * 
 */
public class AppFlags {
	private static boolean isReady = false;
	/**
	 * 离线模式标志
	 */
	public static boolean offlineMode = false;
	public static String tag = "2";

	/**
	 * 是否支持DEBUG模式
	 */
	public static boolean debugEnabled = false;

	public static boolean isReady() {
		return isReady;
	}

	public static void setReady(boolean isReady) {
		AppFlags.isReady = isReady;
	}


	public static void setTag(String string) {
		AppFlags.tag = string;
	}

	public static String getTag() {
		return tag;
	}

}
