/*
 * The grid listens to its own scroll events. Setting another scroll listener would replace this
 * one and stop the load notices.
 */
package com.evvenix.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.GridView;

/**
 * 壁纸网格：滚到底时通知加载下一页，在finishLoading之前不再通知
 */
public class WallGridView extends GridView implements AbsListView.OnScrollListener {

	public interface OnWallLoadListener {
		void onLoadMore();
	}

	private OnWallLoadListener loadListener;
	private boolean loading = false;

	public WallGridView(Context context) {
		this(context, null);
	}

	public WallGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnScrollListener(this);
	}

	public void setOnWallLoadListener(OnWallLoadListener listener) {
		this.loadListener = listener;
	}

	public void finishLoading() {
		loading = false;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// The end is reached when first plus visible reaches the total, for example 12 + 8 >= 20.
		// An empty grid never asks for more.
		if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount && !loading && loadListener != null) {
			// Set before the callback so scrolling meanwhile does not ask again. Only
			// finishLoading clears it, so it must be called even after a failed load.
			loading = true;
			loadListener.onLoadMore();
		}
	}
}
