/*
 * Shows the square feed: a pull-to-refresh list of feeds with a header of hot subjects, plus a
 * button that opens the post screen. Two requests start when the view is built. One fetches
 * subjects (code 101) and fills the header. The other fetches feeds (code 100), paged by the sort
 * value of the last loaded item, with "0" meaning the first page. All TopicDao replies come back
 * through onSuccess, onStart and onError, which branch on the request code. Results from screens
 * opened here return through onActivityResult and lead to a refresh, a removal or a per-item
 * status reload.
 */
package com.evvenix.module.sns.topic.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvenix.AppConfig;
import com.evvenix.app.AppContext;
import com.evvenix.app.GradientTextStyler;
import com.evvenix.bean.BaseBean;
import com.evvenix.module.sns.R;
import com.evvenix.module.sns.topic.FeedsListHelper;
import com.evvenix.module.sns.topic.TopicDao;
import com.evvenix.module.sns.topic.activity.HotTopicsActivity;
import com.evvenix.module.sns.topic.activity.TopicFilterActivity;
import com.evvenix.module.sns.topic.activity.TopicSendActivity;
import com.evvenix.module.sns.topic.adapter.FeedsListAdapter;
import com.evvenix.module.sns.topic.adapter.TopicAdapter;
import com.evvenix.module.sns.topic.bean.FeedsBean;
import com.evvenix.module.sns.topic.bean.FeedsListBean;
import com.evvenix.module.sns.topic.bean.SubjectBean;
import com.evvenix.module.sns.topic.bean.SubjectListBean;
import com.evvenix.module.sns.topic.bean.TopicActionBean;
import com.evvenix.support.component.util.ActivityNavigator;
import com.evvenix.support.component.util.DisplayUtil;
import com.evvenix.support.component.util.EmptyViewFactory;
import com.evvenix.support.component.util.NetworkUtil;
import com.evvenix.support.component.volley.ResponseListener;
import com.android.volley.VolleyError;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshBase;
import com.evvenix.support.lib.pullToRefresh.RetryListener;
import com.evvenix.support.lib.pullToRefresh.ui.AbstractListFragment;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;

public class SquareFragment extends AbstractListFragment<FeedsListBean> implements FeedsListHelper.FeedsDataSource,
		ResponseListener,RetryListener {
	public static final String TAG = "SquareFragment";
	private GridView mGridView;
	private View mNoNetwork;
	private RelativeLayout header;
	private View divierOne;
	private View divierTwo;
	private View mHeaderView;
	private TextView countTop;
	private ImageView imageTop;
	private TextView titleTop;
	private TopicAdapter mTopicAdapter;

	/**
	 * Holds the accumulated feeds after the first page, because each appended page rebuilds its
	 * data from the adapter list; loadOldMsg reads its last item as the paging cursor.
	 */
	private FeedsListBean mTopicListBean = null;
	private SubjectListBean mSubjectListBean = null;
	private TopicDao mTopicDao = null;
	private FeedsListAdapter mTopicListAdapter = null;
	/**
	 * Index of the item whose actions were last requested; the code 104 reply is applied to this
	 * position.
	 */
	private int mCurrPos = 0;
	/**
	 * Set while a feeds request is in flight so a pull, a load-more and a retry cannot overlap; it
	 * is cleared on a null reply, on a code 100 reply and on any error.
	 */
	private boolean mFetchingList = false;
	private FeedsListHelper mFeedsListHelper;
	/**
	 * The subjects the grid shows, kept so grid click positions can be mapped back to a subject.
	 */
	private List<SubjectBean> dataShow;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		mTopicDao = new TopicDao(getActivity());
		mTopicDao.setListener(this);
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_square, container, false);
		mNoNetwork = mView.findViewById(R.id.noNetwork);
		mLoadingView = LayoutInflater.from(this.getActivity()).inflate(R.layout.global_empty_loading, null);
		mRetryView = LayoutInflater.from(getActivity()).inflate(R.layout.global_retry_loading, null);
		setUpHeader();
		buildLayout(mView);
		init();
		return mView;
	}

	/**
	 * Shows the no-network banner when no connection is available and hides it otherwise; init
	 * calls it once.
	 */
	public void onNetworkChanged() {
		if (NetworkUtil.isNetworkAvailable(getActivity())) {
			mNoNetwork.setVisibility(View.GONE);
		} else {
			mNoNetwork.setVisibility(View.VISIBLE);
		}
	}

	private void setUpHeader() {
		final TextView title = (TextView) mView.findViewById(R.id.banner_title);
		title.setText(R.string.main_tab_square);
		GradientTextStyler.applyTextGradient(title, 0);
		mView.findViewById(R.id.topic_search).setVisibility(View.GONE);
		final View btnSend = mView.findViewById(R.id.topic_send);
		// Posting needs a login; without one, the login flow opens with code 105 and
		// onActivityResult resumes to the post screen once login succeeds.
		btnSend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				MobclickAgent.onEvent(getActivity(), "square_publish");
				if (AppContext.getInstance().getNetManager().isLogin()) {
					final Intent intent = new Intent(getActivity(), TopicSendActivity.class);
					ActivityNavigator.startActivityForResult(getActivity(), intent, 200);
				} else {
					final Bundle bundle = new Bundle();
					bundle.putInt("from", 105);
					AppContext.getInstance().getDataManager().openAltForResult(getActivity(), 0, bundle, 105);
				}
			}
		});
	}

	/**
	 * Runs after buildLayout, since it uses the list view and the pull-to-refresh view that
	 * buildLayout sets up.
	 */
	private void init() {
		onNetworkChanged();
		mPullRefreshListView.setRetryListener(this);
		mHeaderView = LayoutInflater.from(getActivity()).inflate(R.layout.header_square_list, getListView(), false);
		getListView().addHeaderView(mHeaderView);
		header = (RelativeLayout) mHeaderView.findViewById(R.id.header);
		divierOne = mHeaderView.findViewById(R.id.divierOne);
		divierTwo = mHeaderView.findViewById(R.id.divierTwo);
		final RelativeLayout topic = (RelativeLayout) mHeaderView.findViewById(R.id.topicTop);
		imageTop = (ImageView) mHeaderView.findViewById(R.id.imageTop);
		countTop = (TextView) mHeaderView.findViewById(R.id.countTop);
		titleTop = (TextView) mHeaderView.findViewById(R.id.titleTop);
		mGridView = (GridView) mHeaderView.findViewById(R.id.gridView);
		// Keeps the top subject banner at a fixed aspect ratio, e.g. a 1080 px wide screen gives
		// 1080 / 2.55 = 423.5, cast to 423 px.
		int height = (int) (DisplayUtil.getScreenWidth(getActivity()) / 2.55);
		topic.getLayoutParams().height = height;
		topic.setOnClickListener(mOnTopicClickListener);
		mFeedsListHelper = new FeedsListHelper(getActivity(), this, mTopicDao);
		mTopicListAdapter = new FeedsListAdapter(getActivity(), mFeedsListHelper);
		mPullRefreshListView.setAdapter(mTopicListAdapter);
		// The first feeds request uses mLastId, which the base class supplies.
		fetchHomeTopics(true);
		initTopicList(mLastId, true);
	}

	/**
	 * The first subject fills the large top banner, and the following ones fill the grid with a
	 * "more" tile added at the end. With no subjects, the header and both dividers are hidden.
	 */
	private void updateHeader() {
		if (mSubjectListBean != null && mSubjectListBean.getData() != null && !mSubjectListBean.getData().isEmpty()) {
			header.setVisibility(View.VISIBLE);
			divierOne.setVisibility(View.VISIBLE);
			divierTwo.setVisibility(View.VISIBLE);
			SubjectBean bean = mSubjectListBean.getData().get(0);
			titleTop.setText("#" + bean.getTitle() + "#");
			countTop.setText(bean.getTopic_count() + "讨论");
			ImageLoader.getInstance().displayImage(bean.getImage_url(), imageTop, AppConfig.plainOptionsB,
					AppConfig.createDefaultImageListener());
			List<SubjectBean> subjects = mSubjectListBean.getData();
			if (subjects.size() > 1) {
				// 数据只需要显示五个
				if (subjects.size() >= 6) {
					subjects = subjects.subList(1, 6);
				} else if (subjects.size() % 2 == 0) {
					subjects = subjects.subList(1, subjects.size());
				} else {
					subjects = subjects.subList(1, subjects.size() - 1);
				}
				SubjectBean beanMore = new SubjectBean();
				beanMore.setTitle("更多热门话题");
				subjects.add(beanMore);
				dataShow = subjects;
				mTopicAdapter = new TopicAdapter(getActivity(), subjects);
				mGridView.setAdapter(mTopicAdapter);
				mGridView.setOnItemClickListener(mOnItemClickListener);
			}
		} else {
			header.setVisibility(View.GONE);
			divierOne.setVisibility(View.GONE);
			divierTwo.setVisibility(View.GONE);
		}
	}

	/**
	 * The sort argument is the paging cursor: "0" asks for the newest page, and a feed's sort
	 * value asks for the items after it. The call is dropped while another list request is
	 * pending.
	 */
	private void initTopicList(String sort, boolean showloading) {
		if (!mFetchingList) {
			mFetchingList = true;
			mLastId = sort;
			final HashMap<String, String> params = new HashMap<String, String>();
			params.put("params[dynamicTopicId]", "0");
			params.put("params[gender]", "0");
			params.put("params[serviceAreaId]", "0");
			params.put("params[sort]", sort);
			mTopicDao.getFeedsList(params, 100, showloading);
		}
	}

	private void fetchHomeTopics(boolean showDialog) {
		final HashMap<String, String> params = new HashMap<String, String>();
		mTopicDao.fetchHomeTopics(params, 101, showDialog);
	}

	@Override
	protected void loadNewMsg() {
		// A pull-down reloads from the first page and also refreshes the header subjects.
		initTopicList("0", false);
		fetchHomeTopics(false);
	}

	@Override
	protected void loadOldMsg() {
		// Load-more only runs once at least one item is loaded, and it uses the last item's sort
		// value as the cursor.
		if (mTopicListBean != null && mTopicListBean.getSize() > 0) {
			mPullRefreshListView.showLoadingFooter();
			String lastId = mTopicListBean.getItem(mTopicListBean.getSize() - 1).getSort();
			initTopicList(lastId, false);
		}
	}

	@Override
	protected void listViewItemClick(final AdapterView adapter, final View arg1, final int arg2, final long arg3) {
	}
	
	
	/**
	 * The last grid position is the added "more" tile and opens the hot topics list. Other
	 * positions open that subject's filtered feed and are logged as position + 1, because position
	 * 0 stands for the top banner.
	 */
	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if (dataShow != null) {
				SubjectBean bean = dataShow.get(position);
				if (bean != null) {
					if (position != dataShow.size() - 1) {
						final HashMap<String, String> map = new HashMap<String, String>();
						map.put("position", String.valueOf(position + 1));
						MobclickAgent.onEvent(getActivity(), "square_topic", map);
						final Intent intent = new Intent(getActivity(), TopicFilterActivity.class);
						intent.putExtra("subject_id", bean.getId());
						ActivityNavigator.startActivity(getActivity(), intent);
					} else {
						MobclickAgent.onEvent(getActivity(), "more_topic");
						final Intent intent = new Intent(getActivity(), HotTopicsActivity.class);
						ActivityNavigator.startActivity(getActivity(), intent);
					}
				}
			}
		}
	};
	/**
	 * Opens the subject shown in the top banner and logs it as position 0.
	 */
	private View.OnClickListener mOnTopicClickListener = new View.OnClickListener() {

		@Override
		public void onClick(final View v) {
			if (mSubjectListBean != null && mSubjectListBean.getData() != null) {
				final HashMap<String, String> map = new HashMap<String, String>();
				map.put("position", String.valueOf(0));
				MobclickAgent.onEvent(getActivity(), "square_topic", map);
				v.getId();
				if (!mSubjectListBean.getData().isEmpty()) {
					final SubjectBean bean = mSubjectListBean.getData().get(0);
					if (bean != null) {
						final Intent intent = new Intent(getActivity(), TopicFilterActivity.class);
						intent.putExtra("subject_id", bean.getId());
						ActivityNavigator.startActivity(getActivity(), intent);
					}
				}
			}
		}
	};

	@Override
	public FeedsListBean getList() {
		return mTopicListBean;
	}

	/**
	 * Assumes at least one feeds reply has arrived; before that mTopicListBean is null.
	 */
	@Override
	public List<FeedsBean> getFeeds() {
		return mTopicListBean.getData();
	}

	@Override
	public void onSuccess(int requestCode, final BaseBean data) {
		// Drops replies that arrive after the fragment is detached, since views and getString need
		// an attached fragment.
		if (!isAdded()) {
			return;
		}
		if (data == null) {
			mFetchingList = false;
			mPullRefreshListView.onRefreshComplete();
			mPullRefreshListView.resetFooter();
			return;
		}
		try {
			switch (requestCode) {
			case 100:
				mFetchingList = false;
				mPullRefreshListView.onRefreshComplete();
				mPullRefreshListView.setEmptyView(EmptyViewFactory.createEmptyView(getActivity(), R.drawable.empty_icon__4, getString(R.string.feed_empty)));
				mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				List<FeedsBean> list = ((FeedsListBean) data).getData();
				mTopicListBean = (FeedsListBean) data;
				// A "0" cursor means a fresh first page, so the adapter list is replaced.
				// Otherwise the page is appended, and an empty page shows the no-more footer. The
				// held bean then gets the full adapter list, so later cursors and positions match
				// what is on screen.
				if ("0".equals(mLastId) || mTopicListBean == null) {
					mTopicListAdapter.setDataList(list);
					mPullRefreshListView.resetFooter();
				} else {
					if (list.isEmpty()) {
						mPullRefreshListView.showNoMoreFooter();
					} else {
						mTopicListAdapter.addDataList(list);
					}
					mTopicListBean.getData().clear();
					mTopicListBean.getData().addAll(mTopicListAdapter.getList());
				}
				break;
			case 101:
				mSubjectListBean = (SubjectListBean) data;
				// 更新头部数据。
				updateHeader();
				break;
			case 104:
				TopicActionBean actions = (TopicActionBean) data;
				updateActionsToItem(mCurrPos, actions);
				break;
			case 10024:
				updateListViewItem(data);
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
				mPullRefreshListView.showLoadingView(mLoadingView, "" + mLastId);
			}
			break;
		}
	}

	@Override
	public void onError(final VolleyError error, int requestCode) {
		// Clears the fetching flag for every request code, but only a feeds failure shows the
		// retry view.
		mFetchingList = false;
		switch (requestCode) {
		case 100:
			mPullRefreshListView.onRefreshComplete();
			mPullRefreshListView.showRetryView(mRetryView, this, mLastId);
			break;
		}
	}

	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 105:
			if (AppContext.getInstance().getNetManager().isLogin()) {
				final Intent intent = new Intent(getActivity(), TopicSendActivity.class);
				ActivityNavigator.startActivityForResult(getActivity(), intent, 200);
			}
			break;
		case 200:
			// A result from the post screen with data triggers a pull-to-refresh, which then
			// reloads page "0".
			if (data != null) {
				refreshing();
			}
			break;
		case 201:
			// Result code 203 from the detail screen removes the item at "pos"; any other result
			// with data reloads that item's action status.
			if (resultCode == 203) {
				refreshTopicList(data.getIntExtra("pos", 0));
			} else {
				if (data != null) {
					updateUpDownStatus(data.getIntExtra("pos", 0));
				}
			}
			break;
		case 104:
			if (AppContext.getInstance().getNetManager().isLogin()) {
				// For code 104, the item is acted on only once the user is logged in.
				activityOnUpItem(data.getStringExtra("topicid"));
			}
			break;
		}
	}

	/**
	 * 改变列表中某个Item的状态
	 * 
	 * @param result
	 */
	private void updateListViewItem(final BaseBean result) {
		mFeedsListHelper.updateListViewItem(result);
		mTopicListAdapter.notifyDataSetChanged();
		// Refreshes the cached first-page feed (sort "0") so the cached copy reflects the changed
		// item.
		updateTopicCache("0");
	}

	/**
	 * 更新单条Item的操作状态
	 * 
	 * @param pos
	 * @param actions
	 */
	private void updateActionsToItem(int pos, TopicActionBean actions) {
		mFeedsListHelper.updateActionsToItem(pos, actions);
		mTopicListAdapter.notifyDataSetChanged();
	}

	public void activityOnUpItem(String topicId) {
		mFeedsListHelper.activityOnUpItem(topicId);
	}

	public void refreshing() {
		if (mPullRefreshListView != null){
			mPullRefreshListView.setRefreshing(true);
		}
	}

	public void updateUpDownStatus(final int pos) {
		// Ignores positions outside the loaded list. It stores the position first, so the code 104
		// reply updates that item.
		if (getList() != null && getList().getData() != null && getList().getData().size() > pos) {
			mCurrPos = pos;
			final String topicId = getList().getData().get(pos).getId();
			final HashMap<String, String> params = new HashMap<String, String>();
			params.put("params[topicId]", topicId);
			mTopicDao.fetchTopicActions(params, 104, false, true);
		}
	}

	/**
	 * Uses the same filter parameters as initTopicList, so the cache entry matches the one the
	 * list request uses.
	 */
	private void updateTopicCache(String sort) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("params[dynamicTopicId]", "0");
		params.put("params[gender]", "0");
		params.put("params[serviceAreaId]", "0");
		params.put("params[sort]",  sort);
		mTopicDao.updateFeedsCache(params);
	}

	public void refreshTopicList(int pos) {
		// Removes the item from the held bean by index and from the adapter list by object, since
		// the two are separate lists holding the same items.
		FeedsBean removed = getList().getData().remove(pos);
		if (mTopicListAdapter != null) {
			mTopicListAdapter.getList().remove(removed);
			mTopicListAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onRequestRetry() {
		// Retrying after a failed first load restarts paging at "0" and reloads the header
		// subjects as well.
		mLastId = "0";
		mPullRefreshListView.showLoadingFooter();
		initTopicList(mLastId, false);
		fetchHomeTopics(false);
	}

	@Override
	public void onRequestLoadMoreRetry() {
		// Retries load-more from the last loaded item, or from the first page if none are loaded.
		if (mTopicListBean != null && mTopicListBean.getSize() != 0) {
			mLastId = mTopicListBean.getItem(mTopicListBean.getSize() - 1).getSort();
		} else {
			mLastId = "0";
		}
		mPullRefreshListView.showLoadingFooter();
		initTopicList(mLastId, false);
	}
}
