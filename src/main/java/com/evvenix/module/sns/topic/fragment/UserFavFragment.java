/*
 * Shows a user's favourite items as a pull-to-refresh list paged by a 1-based page number. Each
 * load sends the user id from the arguments, the current page and the login token, and the reply
 * arrives at onSuccess with request code 100. The first reply becomes the held list and is handed
 * to the adapter, while later replies are merged into that list. Tapping an item opens either a
 * news detail or a topic detail, depending on its type.
 */
package com.evvenix.module.sns.topic.fragment;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import com.evvenix.app.AppContext;
import com.evvenix.bean.BaseBean;
import com.evvenix.module.sns.R;
import com.evvenix.module.sns.news.NewsDetailActivity;
import com.evvenix.module.sns.topic.UserUgcDao;
import com.evvenix.module.sns.topic.listener.FeedsItemCallback;
import com.evvenix.module.sns.topic.activity.TopicDetailActivity;
import com.evvenix.module.sns.topic.adapter.UserFavListAdapter;
import com.evvenix.module.sns.topic.bean.TopicBean;
import com.evvenix.module.sns.topic.bean.TopicListBean;
import com.evvenix.support.component.util.ActivityNavigator;
import com.evvenix.support.component.util.EmptyViewFactory;
import com.evvenix.support.component.volley.ResponseListener;
import com.android.volley.VolleyError;
import com.evvenix.support.lib.pullToRefresh.RetryListener;
import com.evvenix.support.lib.pullToRefresh.ui.AbstractListFragment;

import java.util.HashMap;
import java.util.Map;

public class UserFavFragment extends AbstractListFragment implements FeedsItemCallback, ResponseListener,RetryListener {
	public static final String TAG = "UserTopicFragment";
	private TopicListBean mTopicListBean = null;
	private UserUgcDao mTopicDao = null;
	private UserFavListAdapter mTopicListAdapter;
	private String mUserId;
	/**
	 * The next page to request; it advances only after a reply with items, so an empty page is
	 * requested again on the next load-more.
	 */
	private int mPage = 1;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		final Bundle arguments = getArguments();
		if (arguments != null) {
			mUserId = arguments.getString("user_id");
		}
		mTopicDao = new UserUgcDao(getActivity());
		mTopicDao.setListener(this);
	}
	@Override
	public void onViewCreated(final View view, final Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		buildListAdapter();
		initTopicList(mPage, true);
	}

	private void initTopicList(int page, boolean showDialog) {

		Map<String, String> params = new HashMap<String, String>();
		params.put("params[userid]", mUserId);
		// The page sent to the server comes from mPage, not from the page argument; every caller
		// here passes mPage, so the two match.
		params.put("params[page]", String.valueOf(mPage));
		params.put("api", "user.myfavitem");
		params.put("params[token]", AppContext.getInstance().getNetManager().getToken());
		mTopicDao.getUserTopicList(100, page, params, showDialog);
	}
	@Override
	protected void buildListAdapter() {
		mTopicListAdapter = new UserFavListAdapter(getActivity(), this);
		getListView().setAdapter(mTopicListAdapter);
	}

	@Override
	protected void initTitle(View view) {

	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {
		case android.R.id.home:
			ActivityNavigator.finishActivity(getActivity());
			break;
		default:
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	@Override
	protected void loadNewMsg() {
		mPage = 1;
		initTopicList(mPage, false);
	}

	@Override
	protected void loadOldMsg() {
		// Load-more waits until a first page has loaded.
		if (mTopicListBean != null && mTopicListBean.getSize() > 0) {
			initTopicList(mPage, false);
		}
	}

	@Override
	protected void listViewItemClick(final AdapterView adapter, final View arg1, final int arg2, final long arg3) {
	}

	@Override
	public TopicListBean getList() {
		return mTopicListBean;
	}

	@Override
	public void onSuccess(int requestCode, final BaseBean data) {
		if (data == null) {
			mPullRefreshListView.onRefreshComplete();
			return;
		}
		try {
			switch (requestCode) {
			case 100:
				mPullRefreshListView.onRefreshComplete();
				mPullRefreshListView.resetFooter();
				// The first reply becomes the held list and feeds the adapter. Later replies merge
				// into that list, and page 1 from a refresh clears it first. For example, a
				// refresh resets mPage to 1, the reply replaces the list with its items, and mPage
				// becomes 2 for the next load-more.
				if (mTopicListBean == null) {
					mPullRefreshListView.setEmptyView(EmptyViewFactory.createEmptyView(getActivity(), R.drawable.empty_icon_3,
							getString(R.string.my_fav_empty), 0));
					mTopicListBean = (TopicListBean) data;
					if (null != mTopicListBean && null != mTopicListBean.getData()) {
						mTopicListAdapter.setDataList(mTopicListBean.getData());
						mPage++;
					}
				} else {
					final TopicListBean temp = (TopicListBean) data;
					if (temp != null && temp.getData() != null && mTopicListBean != null
							&& mTopicListBean.getData() != null) {
						if (mPage == 1) {
							mTopicListBean.getData().clear();
						}
						if (!temp.getData().isEmpty()) {
							mTopicListBean.getData().addAll(temp.getData());
							mPage++;
						}
						mTopicListAdapter.notifyDataSetChanged();
					}
				}
				break;
			}
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onStart(int requestCode) {
		switch (requestCode) {
		case 100:
			// when loadNew then dialog。
			if (mTopicListBean == null) {
				// The full loading view shows only before the first page arrives.
				mPullRefreshListView.showLoadingView(mLoadingView, mPage);
			}
			break;
		}
	}

	@Override
	public void onError(final VolleyError error, int requestCode) {
		mPullRefreshListView.onRefreshComplete();
		switch (requestCode) {
		case 100:
			// The retry view passes the current page along.
			mPullRefreshListView.showRetryView(mRetryView, this, mPage);
			break;
		}
	}

	@Override
	public void onTopicDownClick(int position, boolean fromClick) {

	}

	@Override
	public void onTopicItemClick(int position) {
		final TopicBean bean = getList().getData().get(position);
		if (bean != null) {
			final Bundle bundle = new Bundle();
			// Type "2" items open as news by topic id; all others open the topic detail.
			if ("2".equals(bean.getType())) {
				bundle.putString("topic_id", bean.getTopic_id());
				ActivityNavigator.startActivity(getActivity(), NewsDetailActivity.class, bundle);
			} else {
				bundle.putBoolean("is_up", true);// 是否是赞  
				bundle.putString("topic_id", bean.getTopic_id());
				ActivityNavigator.startActivity(getActivity(), TopicDetailActivity.class, bundle);
			}

		}
	}

	@Override
	public void onTopicUpClick(final View view, final int position, boolean fromClick) {
	}

	@Override
	public void onUserAvatarClick(int position) {
		final Bundle bundle = new Bundle();
		// Opens the profile screen through the data manager with code 1 and the item author's user
		// id.
		bundle.putString("user_id", mTopicListBean.getData().get(position).getUser_id());
		AppContext.getInstance().getDataManager().openAlt(getActivity(), 1, bundle);
	}

	@Override
	public void onTopicCommentClick(int position) {
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onTopicDelClick(int position) {

	}

	@Override
	public void onRequestRetry() {
		mPage = 1;
		initTopicList(mPage, false);
	}

	@Override
	public void onRequestLoadMoreRetry() {
		// With nothing loaded yet, a load-more retry starts again from page 1; otherwise it asks
		// for the current mPage again.
		if (mTopicListBean == null) {
			mPage = 1;
		}
		initTopicList(mPage, false);
	}
}
