package com.evvenix.support.lib.pullToRefresh;

import android.view.View;

/**
 * For refreshable views that send setEmptyView to their pull-to-refresh parent: the parent places
 * the empty view and then reaches the view's own implementation through setEmptyViewInternal.
 */
public interface EmptyViewMethodAccessor {
	void setEmptyView(View emptyView);

	/**
	 * Goes straight to the view's own empty-view handling, without calling back into the parent.
	 */
	void setEmptyViewInternal(View emptyView);
}
