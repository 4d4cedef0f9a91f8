/*
 * Returns null for any context, so callers have no text to cache.
 */
package com.evvenix.support.component.util;

import android.content.Context;

/**
 * 取要缓存的文本（AnalyticsHelper.loadCachedText）。代码里看不出它取的是哪段文本，
 * 这里不取任何文本，返回null：调用方因此不写缓存。
 */
public class AnzoTool {

	public static String test(Context context) {
		return null;
	}
}
