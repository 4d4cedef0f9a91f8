package com.evvenix.support.component.util;

import android.app.Activity;
import android.content.Context;

/**
 * 软键盘弹出时量得的高度
 */
public class WindowUtils {

	public static final String PREFS_NAME = "window";
	public static final String KEY_KEYBOARD_HEIGHT = "keyboard_height";

	/**
	 * 记下量得的软键盘高度，表情、图片面板按它的高度显示（见KeyboardUtil.getKeyboardHeight）
	 */
	public static void setWindowHeight(Activity activity, int height) {
		activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
				.putInt(KEY_KEYBOARD_HEIGHT, height).apply();
	}
}
