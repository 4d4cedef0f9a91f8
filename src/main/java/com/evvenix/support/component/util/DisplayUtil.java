/*
 * Converts between dp and pixels using the display density, reports the screen width in pixels,
 * and wraps findViewById.
 */
package com.evvenix.support.component.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;

/**
 * 屏幕尺寸与单位换算
 */
public class DisplayUtil {

	public static int dip2px(Context context, float dip) {
		float density = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel for positive values, e.g. 10.3
		// dp at density 2.0 is 20.6 + 0.5 = 21.1, giving 21.
		return (int) (dip * density + 0.5f);
	}

	public static int px2dip(Context context, float px) {
		float density = context.getResources().getDisplayMetrics().density;
		return (int) (px / density + 0.5f);
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static View findView(Activity activity, int id) {
		return activity.findViewById(id);
	}

	/** The view of that id in root, as the type the caller takes it. */
	@SuppressWarnings("unchecked")
	public static <T extends View> T findView(View root, int id) {
		// A wrong T is not caught here; the ClassCastException appears where the caller assigns
		// the result.
		return (T) root.findViewById(id);
	}
}
