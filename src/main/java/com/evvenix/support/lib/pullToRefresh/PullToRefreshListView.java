package com.evvenix.support.lib.pullToRefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evvenix.hots.R;

/**
 * Pull-to-refresh ListView with a footer row for load-more (hidden, loading, no more, failed) and
 * a status view (loading or retry) that covers the list while a first page loads or after it
 * failed. A tap on the "no more" or "failed" footer asks the retry listener to load more again.
 */
public class PullToRefreshListView extends PullToRefreshAdapterViewBase<ListView> {

	/**
	 * A lastId equal to this marks a first-page load. Any other value, null included, counts as a
	 * later page.
	 */
	private static final String FIRST_PAGE_ID = "0";
	/**
	 * Footer states. Only NO_MORE and RETRY make a tap on the footer call the retry listener.
	 */
	private static final int FOOTER_HIDDEN = 0;
	private static final int FOOTER_LOADING = 1;
	private static final int FOOTER_NO_MORE = 2;
	private static final int FOOTER_RETRY = 3;

	private View footerView;
	private View footerProgress;
	private TextView footerText;
	private int footerState;
	private RetryListener retryListener;
	private View statusView;
	private View loadingView;

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The footer sits in its own row, so it can be hidden with GONE without removing the row
		// from the ListView.
		FrameLayout footerRow = new FrameLayout(context);
		footerView = LayoutInflater.from(context).inflate(R.layout.listview_footer_layout, footerRow, false);
		footerProgress = footerView.findViewById(R.id.loading_progressbar);
		footerText = (TextView) footerView.findViewById(R.id.laoding);
		footerRow.addView(footerView);
		footerView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if ((footerState == FOOTER_NO_MORE || footerState == FOOTER_RETRY) && retryListener != null) {
					retryListener.onRequestLoadMoreRetry();
				}
			}
		});
		// Not selectable and with null data, so the row never reaches item click listeners. Taps
		// go to footerView's own listener.
		getRefreshableView().addFooterView(footerRow, null, false);
		// footerState already starts at 0, but this call also sets the views' visibility to match.
		setFooter(FOOTER_HIDDEN);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView listView = new ListView(context, attrs);
		// A fixed id, so the ListView can be found by android.R.id.list.
		listView.setId(android.R.id.list);
		return listView;
	}

	@Override
	public Orientation getPullToRefreshScrollDirection() {
		return Orientation.VERTICAL;
	}

	public void setRetryListener(RetryListener listener) {
		retryListener = listener;
	}

	/** A next page is being loaded. */
	public void showLoadingFooter() {
		setFooter(FOOTER_LOADING);
	}

	/** The last page has been loaded. */
	public void showNoMoreFooter() {
		setFooter(FOOTER_NO_MORE);
	}

	/** A page has been added and more may follow: the footer hides. */
	public void setFooterNormal() {
		setFooter(FOOTER_HIDDEN);
	}

	/** Back to the plain list: the status view and the footer hide. */
	public void resetFooter() {
		hideStatusView();
		setFooter(FOOTER_HIDDEN);
	}

	/**
	 * A load starts: the first page (lastId "0") covers the list with loadingView, a later page
	 * shows the loading footer.
	 */
	public void showLoadingView(View loadingView, String lastId) {
		// Null, or any lastId other than "0", is a later page and shows the footer.
		showLoading(loadingView, FIRST_PAGE_ID.equals(lastId));
	}

	/** As showLoadingView(View, String), for lists paged by number: page 1 is the first page. */
	public void showLoadingView(View loadingView, int page) {
		// Page 0 and negative pages also count as first pages.
		showLoading(loadingView, page <= 1);
	}

	/**
	 * A load failed: for the first page (lastId "0") retryView covers the list and a tap on it
	 * calls onRequestRetry; for a later page the footer offers onRequestLoadMoreRetry.
	 */
	public void showRetryView(View retryView, RetryListener listener, String lastId) {
		showRetry(retryView, listener, FIRST_PAGE_ID.equals(lastId));
	}

	/** As showRetryView(View, RetryListener, String), for lists paged by number. */
	public void showRetryView(View retryView, RetryListener listener, int page) {
		showRetry(retryView, listener, page <= 1);
	}

	private void showLoading(View view, boolean firstPage) {
		if (firstPage) {
			// Kept so a tap on the retry view can cover the list with it again.
			loadingView = view;
			showStatusView(view);
		} else {
			showLoadingFooter();
		}
	}

	private void showRetry(View view, final RetryListener listener, boolean firstPage) {
		// Replaces any listener set with setRetryListener. The footer tap calls this one from now
		// on.
		retryListener = listener;
		if (!firstPage) {
			setFooter(FOOTER_RETRY);
			return;
		}
		showStatusView(view);
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// If no first-page loading view was ever shown, the tap just uncovers the list.
				if (loadingView != null) {
					showStatusView(loadingView);
				} else {
					hideStatusView();
				}
				// Runs after the covering view has changed. A listener that shows another status
				// view here has the last word.
				listener.onRequestRetry();
			}
		});
	}

	private void showStatusView(View view) {
		// Only one status view is shown at a time, so the previous one is removed first.
		hideStatusView();
		// A view can have only one parent, and addView throws for a view still attached elsewhere.
		if (view.getParent() instanceof ViewGroup) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		getRefreshableViewWrapper().addView(view, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		statusView = view;
	}

	/** Uncovers the list: the loading or retry view goes. */
	public void hideStatusView() {
		if (statusView != null) {
			getRefreshableViewWrapper().removeView(statusView);
			statusView = null;
		}
	}

	/**
	 * Hiding leaves the text as it was. The footer is GONE then anyway.
	 */
	private void setFooter(int state) {
		footerState = state;
		footerView.setVisibility(state == FOOTER_HIDDEN ? View.GONE : View.VISIBLE);
		footerProgress.setVisibility(state == FOOTER_LOADING ? View.VISIBLE : View.GONE);
		if (state == FOOTER_LOADING) {
			footerText.setText(R.string.pull_to_refresh_footer_loading);
		} else if (state == FOOTER_NO_MORE) {
			footerText.setText(R.string.pull_to_refresh_footer_no_more);
		} else if (state == FOOTER_RETRY) {
			footerText.setText(R.string.pull_to_refresh_footer_retry);
		}
	}
}
