/*
 * Sends the player's debug messages to LogUtils under the single tag "anzoplayer".
 */
package com.evvenix.anzoplayer.util;

import com.evvenix.anzoplayer.widget.LogUtils;

/**
 * 播放器的调试日志，统一使用"anzoplayer"标签
 */
public class Logger {
	private static final String TAG = "anzoplayer";

	public static void debug(String msg) {
		LogUtils.debug(TAG, msg);
	}
}
