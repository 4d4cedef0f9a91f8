package com.evvenix.support.lib.pullToRefresh;

/**
 * Called when the user taps a retry view: the full-screen one after a failed first page, or the
 * list footer after a failed or finished load-more.
 */
public interface RetryListener {
	void onRequestRetry();

	/**
	 * Also called from the "no more" footer, not only after a failure.
	 */
	void onRequestLoadMoreRetry();
}
