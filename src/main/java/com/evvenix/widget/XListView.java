/*
 * The refreshing and loading flags block repeated requests until stopRefresh or stopLoadMore
 * clears them. Pull tracking uses raw screen Y from the down event, with -1 meaning no gesture is
 * under way. The header shows only while pulling or refreshing.
 */
package com.evvenix.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 带下拉刷新和加载更多的列表。第0行是刷新头：在顶部下拉超过一段距离后松开即刷新；
 * 最后一行是加载更多的脚：滚动停在底部或点它即加载。结果回来后调用stopRefresh/stopLoadMore。
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	public interface OnXListActionListener {
		void onRefresh();

		void onLoadMore();
	}

	/**
	 * Measured in raw pixels, not scaled by screen density.
	 */
	private static final int PULL_DISTANCE = 120;

	private final TextView headerView;
	private final TextView footerView;
	private OnXListActionListener listener;
	private boolean pullRefreshEnabled = true;
	private boolean pullLoadEnabled = false;
	private boolean refreshing = false;
	private boolean loading = false;
	private float downY = -1;
	private String refreshTime = "";

	public XListView(Context context) {
		this(context, null);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		headerView = new TextView(context);
		headerView.setPadding(0, 20, 0, 20);
		headerView.setVisibility(View.GONE);
		// Header and footer are added as unselectable rows and count in getCount. Adapter rows
		// start at position 1, and the footer is the last position.
		addHeaderView(headerView, null, false);
		footerView = new TextView(context);
		footerView.setPadding(0, 20, 0, 20);
		footerView.setText("查看更多");
		footerView.setVisibility(View.GONE);
		footerView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView(footerView, null, false);
		setOnScrollListener(this);
	}

	public void setXListViewListener(OnXListActionListener listener) {
		this.listener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		pullRefreshEnabled = enable;
	}

	public void setPullLoadEnable(boolean enable) {
		pullLoadEnabled = enable;
		footerView.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	/**
	 * 显示正在刷新，不通知监听者（刷新已由调用方发起）
	 */
	public void startRefresh() {
		refreshing = true;
		headerView.setText("正在刷新...");
		headerView.setVisibility(View.VISIBLE);
	}

	public void stopRefresh() {
		refreshing = false;
		headerView.setVisibility(View.GONE);
	}

	public void stopLoadMore() {
		loading = false;
		footerView.setText("查看更多");
	}

	public void setRefreshTime(String time) {
		refreshTime = time;
	}

	private void startLoadMore() {
		if (pullLoadEnabled && !loading && listener != null) {
			// loading stays true until stopLoadMore, so footer taps and scroll stops in between
			// are ignored.
			loading = true;
			footerView.setText("正在加载...");
			listener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// If no down was recorded, measuring starts from the first move.
			if (downY < 0) {
				downY = ev.getRawY();
			}
			// The header responds only while the list is at its top and the finger is below where
			// it went down.
			if (pullRefreshEnabled && !refreshing && getFirstVisiblePosition() == 0 && ev.getRawY() - downY > 0) {
				headerView.setVisibility(View.VISIBLE);
				// A pull of 150 shows the release text and a pull of 80 the pull text. The last
				// update time is appended once one has been set.
				headerView.setText((ev.getRawY() - downY > PULL_DISTANCE ? "松开刷新" : "下拉刷新")
						+ (refreshTime.equals("") ? "" : "  上次更新: " + refreshTime));
			}
			break;
		default:
			// Any other action, such as up or cancel, ends the pull. Past the distance, with a
			// listener set, it refreshes; otherwise the header is hidden again.
			if (pullRefreshEnabled && !refreshing && downY >= 0 && getFirstVisiblePosition() == 0) {
				if (ev.getRawY() - downY > PULL_DISTANCE && listener != null) {
					startRefresh();
					listener.onRefresh();
				} else {
					headerView.setVisibility(View.GONE);
				}
			}
			// Reset so the next gesture is measured from its own down event.
			downY = -1;
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Loading starts when scrolling stops with the last position, the footer, in view.
		// startLoadMore still requires pull-load to be on and no load running.
		if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
			startLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
