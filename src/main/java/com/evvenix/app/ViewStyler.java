/*
 * Static helpers that set backgrounds or image resources on groups of views, plus a translucent
 * overlay added over listed activities. The overlay is governed by one static flag and a fixed set
 * of activity simple names. setOverlayState and setOverlayEnabled both write that flag.
 */
package com.evvenix.app;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.HashSet;
import java.util.Set;

/**
 * View美化工具
 * 
 * 
 */
public class ViewStyler {
	/**
	 * 蒙层颜色
	 */
	public static final int overlayColor = 0x99000000;
	private static boolean overlayEnabled = false;
	private static Set<String> overlayActivities = new HashSet<String>();
	static {
		overlayActivities.add("ChangeVideoDownloadPathActivity");
		overlayActivities.add("GameManagerActivity");
		overlayActivities.add("VideoDownloadManagerFolderActivity");
	}

	public static boolean isOverlayEnabled() {
		return overlayEnabled;
	}

	public static void setOverlayState(boolean enabled) {
		overlayEnabled = enabled;
	}

	/**
	 * 设置overlay是否可以设置
	 */
	public static void setOverlayEnabled(boolean enabled) {
		overlayEnabled = enabled;
	}

	public static void addOverlay(Activity activity) {
		if (!overlayEnabled) {
			return;
		}
		if (null == activity
				|| !overlayActivities.contains(activity.getClass()
						.getSimpleName())) {
			return;
		}
		View view = new View(activity);
		// overlayColor has alpha 0x99, which is 153 of 255, so the view tints the content with
		// about 60% black.
		view.setBackgroundColor(overlayColor);

		FrameLayout decorView = (FrameLayout) activity.getWindow()
				.getDecorView();
		// FrameLayout gives a child added without layout params MATCH_PARENT in both directions,
		// so the overlay covers the whole window. Each call adds another view, so repeated calls
		// stack darker layers.
		decorView.addView(view);
	}

	/**
	 * 设置一些View背景
	 */
	public static void setBackgroundResources(int resId, View... viewArray) {
		for (int i = 0; i < viewArray.length; i++) {
			viewArray[i].setBackgroundResource(resId);
		}
	}

	/**
	 * 设置一些View背景
	 */
	public static void setBackgroundResourcesById(int resId, View rootView,
			int... viewIds) {
		for (int i = 0; i < viewIds.length; i++) {
			// Each id must resolve to a view under rootView. A missing id throws
			// NullPointerException, and views earlier in the list are already changed by then.
			rootView.findViewById(viewIds[i]).setBackgroundResource(resId);
		}
	}

	/**
	 * 设置一些view的背景色
	 */
	public static void setBackgroundColors(int color, View... viewArray) {
		for (int i = 0; i < viewArray.length; i++) {
			viewArray[i].setBackgroundColor(color);
		}
	}

	public static void setBackgroundColorsById(int color, View rootView,
			int... viewIds) {
		for (int i = 0; i < viewIds.length; i++) {
			rootView.findViewById(viewIds[i]).setBackgroundColor(color);
		}
	}

	public static void setImageResourcesById(int resId, View rootView,
			int... viewIds) {
		// Each found view must also be an ImageView, or the cast throws ClassCastException.
		for (int i = 0; i < viewIds.length; i++) {
			((ImageView) rootView.findViewById(viewIds[i]))
					.setImageResource(resId);
		}
	}
}
