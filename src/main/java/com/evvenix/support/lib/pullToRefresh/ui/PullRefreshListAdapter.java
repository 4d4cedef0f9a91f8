package com.evvenix.support.lib.pullToRefresh.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.evvenix.hots.R;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshBase;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshListView;

/**
 * Drives a screen's pull-to-refresh list: a pull down calls onRefresh, a pull up or a scroll to
 * the last item calls onLoadMore, and a tap calls onItemClick with the position among the
 * adapter's items (header rows not counted). T is the screen's list of loaded items.
 */
public abstract class PullRefreshListAdapter<T> {

	private final Context context;
	private View loadingView;
	private View retryView;

	public PullRefreshListAdapter(Context context, final PullToRefreshListView listView) {
		this.context = context;
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				onRefresh();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				onLoadMore();
			}
		});
		listView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				// Can fire along with a pull up, so onLoadMore may be called again while a load
				// runs.
				onLoadMore();
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Header rows come first in ListView positions. With two headers, position 2 is
				// item 0. Taps on headers are dropped.
				int index = position - listView.getRefreshableView().getHeaderViewsCount();
				if (index >= 0) {
					PullRefreshListAdapter.this.onItemClick(parent, view, index, id);
				}
			}
		});
	}

	/** The view that covers the list while a first page loads. */
	public View getLoadingView() {
		// Inflated once and reused. showStatusView detaches it from any earlier parent before
		// adding it again.
		if (loadingView == null) {
			// No parent here, because the list adds it over itself when it is shown.
			loadingView = LayoutInflater.from(context).inflate(R.layout.global_empty_loading, null);
		}
		return loadingView;
	}

	/** The view that covers the list after a first page failed. */
	public View getRetryView() {
		if (retryView == null) {
			retryView = LayoutInflater.from(context).inflate(R.layout.global_retry_loading, null);
		}
		return retryView;
	}

	public abstract T getListBean();

	public abstract void onRefresh();

	public abstract void onLoadMore();

	public abstract void onItemClick(AdapterView<?> parent, View view, int position, long id);
}
