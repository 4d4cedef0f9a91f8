package com.evvenix.support.lib.pullToRefresh.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.evvenix.hots.R;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshBase;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshListView;

/**
 * A fragment around a pull-to-refresh list of T's items: a pull down calls loadNewMsg, a pull up
 * or a scroll to the last item calls loadOldMsg, and a tap calls listViewItemClick with the
 * position among the adapter's items (header rows not counted).
 */
public abstract class AbstractListFragment<T> extends Fragment {

	protected View mView;
	protected View mLoadingView;
	protected View mRetryView;
	protected PullToRefreshListView mPullRefreshListView;
	/** Paging cursor: "0" asks for the first page. */
	protected String mLastId = "0";
	/**
	 * The list the listeners were last attached to. It keeps onViewCreated from wiring the same
	 * list twice.
	 */
	private PullToRefreshListView mWiredList;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.listview_layout, container, false);
		// Inflated without a parent, so they can later be added over the list as status views.
		mLoadingView = inflater.inflate(R.layout.global_empty_loading, null);
		mRetryView = inflater.inflate(R.layout.global_retry_loading, null);
		// Runs before initTitle, so mPullRefreshListView is already set when the title is built.
		buildLayout(mView);
		initTitle(mView);
		return mView;
	}

	/** Finds the list (id pull_refresh_list) in view and wires its pulls, scrolls and taps. */
	protected void buildLayout(View view) {
		mPullRefreshListView = (PullToRefreshListView) view.findViewById(R.id.pull_refresh_list);
		wireList();
	}

	/** A subclass that keeps a list of its own in mPullRefreshListView has it wired here. */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Wires only a list that a subclass's buildLayout set without calling wireList, or a list
		// it replaced.
		if (mPullRefreshListView != null && mPullRefreshListView != mWiredList) {
			wireList();
		}
	}

	private void wireList() {
		mWiredList = mPullRefreshListView;
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				loadNewMsg();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				loadOldMsg();
			}
		});
		// A pull up and reaching the last item can both fire at the end of the list. loadOldMsg
		// can therefore be called again while its load runs.
		mPullRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				loadOldMsg();
			}
		});
		mPullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// ListView positions count header rows first. With one header, position 1 is item
				// 0. A tap on a header gives a negative index and is dropped.
				int index = position - getListView().getHeaderViewsCount();
				if (index >= 0) {
					listViewItemClick(parent, v, index, id);
				}
			}
		});
	}

	protected ListView getListView() {
		return mPullRefreshListView.getRefreshableView();
	}

	protected void initTitle(View view) {
	}

	protected void buildListAdapter() {
	}

	public abstract T getList();

	protected abstract void loadNewMsg();

	protected abstract void loadOldMsg();

	protected abstract void listViewItemClick(AdapterView<?> parent, View view, int position, long id);
}
