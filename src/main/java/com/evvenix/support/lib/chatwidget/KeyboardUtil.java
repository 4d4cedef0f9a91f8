/*
 * Static helpers for the soft keyboard and screen sizes: they read the stored keyboard height,
 * resolve the theme's action bar height, detect a shown keyboard by comparing the decor view with
 * its visible frame, and show or hide the input method for a view.
 */
package com.evvenix.support.lib.chatwidget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.evvenix.support.component.util.DisplayUtil;
import com.evvenix.support.component.util.WindowUtils;

/**
 * 软键盘
 */
public class KeyboardUtil {

	/**
	 * 上次量得的软键盘高度（WindowUtils.setWindowHeight记下），还没量过时为250dip
	 */
	public static int getKeyboardHeight(Context context) {
		return context.getSharedPreferences(WindowUtils.PREFS_NAME, Context.MODE_PRIVATE)
				.getInt(WindowUtils.KEY_KEYBOARD_HEIGHT, DisplayUtil.dip2px(context, 250));
	}

	public static int getActionBarHeight(Context context) {
		TypedValue value = new TypedValue();
		// resolveAttribute is false when the theme defines no actionBarSize, and then 0 is
		// returned; otherwise the dimension is scaled to pixels, e.g. 56dp at density 2 gives 112.
		if (context.getTheme().resolveAttribute(android.R.attr.actionBarSize, value, true)) {
			return TypedValue.complexToDimensionPixelSize(value.data, context.getResources().getDisplayMetrics());
		}
		return 0;
	}

	public static int getScreenHeight(Activity activity) {
		return activity.getResources().getDisplayMetrics().heightPixels;
	}

	/**
	 * 可见区域比根视图矮出100dip以上即认为软键盘在显示
	 */
	public static boolean isKeyboardShown(Activity activity) {
		View root = activity.getWindow().getDecorView();
		Rect r = new Rect();
		root.getWindowVisibleDisplayFrame(r);
		return root.getHeight() - r.bottom > DisplayUtil.dip2px(activity, 100);
	}

	public static void showKeyboard(View view) {
		// Focus comes first, as the input method is shown for the focused view.
		view.requestFocus();
		InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
	}

	public static void hideKeyboard(View view) {
		InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}
}
