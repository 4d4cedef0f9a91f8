/*
 * Formats a position in milliseconds as a clock time.
 */
package com.evvenix.anzoplayer.util;

import java.util.Locale;

/**
 * 播放时间显示
 */
public class TimeFormatter {

	/**
	 * 毫秒显示为"mm:ss"，满一小时为"h:mm:ss"
	 */
	public static String format(long millis) {
		// Leftover milliseconds are dropped. For example, 3725000 ms is 3725 s, which gives
		// "1:02:05", while 125000 ms gives "02:05".
		long totalSeconds = millis / 1000;
		long seconds = totalSeconds % 60;
		long minutes = (totalSeconds / 60) % 60;
		long hours = totalSeconds / 3600;
		if (hours > 0) {
			return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
		}
		return String.format(Locale.US, "%02d:%02d", minutes, seconds);
	}
}
