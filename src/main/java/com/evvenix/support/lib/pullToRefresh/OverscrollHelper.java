package com.evvenix.support.lib.pullToRefresh;

/**
 * Lets a fling that runs past the top or bottom of the refreshable view show the pull-to-refresh
 * loading layout briefly, as a bounce.
 */
public final class OverscrollHelper {

	private OverscrollHelper() {
	}

	/**
	 * Called from the refreshable view's overScrollBy. Touch drags are left to the pull gesture;
	 * only flings (isTouchEvent false) bounce.
	 */
	public static void overScrollBy(PullToRefreshBase<?> view, int deltaX, int scrollX, int deltaY,
			int scrollY, boolean isTouchEvent) {
		if (!isTouchEvent && deltaY != 0) {
			// scrollY + deltaY is the overshoot: negative past the top, positive past the bottom.
			// showOverscroll clamps it.
			view.showOverscroll(scrollY + deltaY);
		}
	}
}
