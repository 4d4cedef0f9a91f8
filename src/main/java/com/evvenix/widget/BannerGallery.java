/*
 * Turns each fling into a single arrow-key step, which Gallery answers by moving one item.
 */
package com.evvenix.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * 新闻页顶部的广告图：一次滑过一张，不像Gallery那样按手势速度滑过好几张
 */
public class BannerGallery extends Gallery {

	public BannerGallery(Context context) {
		super(context);
	}

	public BannerGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// 向左滑看下一张，向右滑看上一张
		onKeyDown(velocityX < 0 ? KeyEvent.KEYCODE_DPAD_RIGHT : KeyEvent.KEYCODE_DPAD_LEFT, null);
		// Gallery's own fling is not called, so the gesture's velocity never decides how far it
		// scrolls. True marks the fling as handled.
		return true;
	}
}
