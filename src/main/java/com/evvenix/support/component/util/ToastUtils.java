package com.evvenix.support.component.util;

import android.content.Context;
import android.widget.Toast;

/**
 * 弹出提示
 */
public class ToastUtils {

	/**
	 * 短时间显示一条提示
	 */
	public static void show(Context context, CharSequence message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 长时间显示一条提示
	 */
	public static void showLong(Context context, CharSequence message) {
		Toast.makeText(context, message, Toast.LENGTH_LONG).show();
	}
}
