package com.evvenix.support.component.util;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 发布时间显示
 */
public class TimeUtils {

	/**
	 * 把秒级时间戳显示为相对时间：刚刚、n分钟前、n小时前、昨天 HH:mm、M月d日、yyyy-M-d。
	 * 不是数字的时间原样返回，空值返回""。
	 */
	public static String formatTime(String seconds) {
		if (TextUtils.isEmpty(seconds)) {
			return "";
		}
		long time;
		try {
			time = (long) (Double.parseDouble(seconds.trim()) * 1000);
		} catch (NumberFormatException e) {
			return seconds;
		}
		return formatTime(time, System.currentTimeMillis());
	}

	static String formatTime(long time, long now) {
		long diff = now - time;
		if (diff < 60 * 1000L) {
			return "刚刚";
		}
		if (diff < 60 * 60 * 1000L) {
			return diff / (60 * 1000L) + "分钟前";
		}
		Calendar today = Calendar.getInstance();
		today.setTimeInMillis(now);
		Calendar then = Calendar.getInstance();
		then.setTimeInMillis(time);
		boolean sameYear = today.get(Calendar.YEAR) == then.get(Calendar.YEAR);
		int dayDiff = today.get(Calendar.DAY_OF_YEAR) - then.get(Calendar.DAY_OF_YEAR);
		if (sameYear && dayDiff == 0) {
			return diff / (60 * 60 * 1000L) + "小时前";
		}
		if (sameYear && dayDiff == 1) {
			return "昨天 " + new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date(time));
		}
		String pattern = sameYear ? "M月d日" : "yyyy-M-d";
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
	}
}
