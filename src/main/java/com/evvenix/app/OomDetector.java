/*
 * Finds an OutOfMemoryError anywhere in a throwable's chain of causes.
 */
package com.evvenix.app;

import android.content.Context;

/**
 * 判断一个异常是否由内存不足引起
 */
public class OomDetector {

	/**
	 * @return throwable或它的某个cause是OutOfMemoryError时为true
	 */
	public static boolean isOom(Context context, Throwable throwable) {
		// A throwable whose cause is itself ends the walk.
		for (Throwable t = throwable; t != null; t = t.getCause() == t ? null : t.getCause()) {
			if (t instanceof OutOfMemoryError) {
				return true;
			}
		}
		return false;
	}
}
