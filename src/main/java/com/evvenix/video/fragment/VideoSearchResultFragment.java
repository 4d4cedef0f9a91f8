/*
 * Runs a keyword search for videos and shows the results in a list whose pull gesture is disabled,
 * so new pages come only from scrolling to the last item or from the footer's retry. The keyword
 * comes from the fragment arguments or from searchWithKeyword, and each search goes through a
 * VideoDao that reports to this fragment under code 100 for the first page and 101 for the next.
 * The callbacks switch among three views: the list, a loading view and a failed view whose text
 * tells an empty result from an error. mIsLoadingMore and mNoMoreData stop extra page requests
 * while one is pending or after the last page.
 */
package com.evvenix.video.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.evvenix.app.AppContext;
import com.evvenix.app.ActivityRouter;
import com.evvenix.bean.BaseBean;
import com.evvenix.support.component.volley.ResponseListener;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshBase;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshListView;
import com.evvenix.support.lib.pullToRefresh.RetryListener;
import com.evvenix.ui.BaseFragment;
import com.evvenix.video.R;
import com.evvenix.video.adapter.VideoSearchResultAdapter;
import com.evvenix.video.bean.VideoListBean;
import com.evvenix.video.bean.VideoListDataBean;
import com.evvenix.video.dao.VideoDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 搜索结果界面
 */
public class VideoSearchResultFragment extends BaseFragment implements
        ResponseListener {

    private VideoDao mVdao;
    private Activity mActivity;
    private PullToRefreshListView mListView;
    private View mLoadingView;
    private View mFailedView;
    private VideoSearchResultAdapter mAdapter;
    private String tag = "VideoSearchResultFragment";
    /**
     * The list the adapter is built with; a first search replaces it with the server's list and
     * later pages are appended, so positions in it match the rows.
     */
    private List<VideoListBean> mResultBeans = new ArrayList<VideoListBean>();
    /**
     * Id of the last result shown, sent as params[lastId] for the next page.
     */
    private String mLastId = "0";
    private boolean mIsLoadingMore = false;
    /**
     * Set when a page is empty or shorter than list_size; the last-item listener checks it so no
     * further pages are requested.
     */
    private boolean mNoMoreData = false;
    /**
     * Sent as params[keyword]; stays null if the arguments carry no title.
     */
    private String mKeyword;
    private TextView mNoResultTv;
    private View.OnClickListener mClickListener;
    private AdapterView.OnItemClickListener mItemListener;
    private RetryListener mRefreshListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
        mVdao = new VideoDao(mActivity);
        mVdao.setListener(this);
        // Listeners are built here, before onCreateView attaches them to the views.
        createListener();

        Bundle bundle = getArguments();
        if (bundle != null) {
            mKeyword = bundle.getString("VIEWTEMPLET_PARAM_TITLE");
        }
    }

    /**
     * Needs onCreateView to have run, since it uses mAdapter; the adapter gets the new key before
     * the results arrive so rows are drawn with it.
     */
    public void searchWithKeyword(String keyword) {
        mKeyword = keyword;
        mAdapter.setSearchKey(mKeyword);
        searchData();
    }

    // 请求码: 100 首次搜索, 101 加载更多
    private void searchData() {
        HashMap<String, String> values = new HashMap<String, String>();
        values.put("params[keyword]", mKeyword);
        // Always starts from lastId "0", so a new keyword or a retry fetches the first page.
        values.put("params[lastId]", "0");
        mVdao.getVideoSearch(100, values, tag, false);
    }

    private void searchMoreData() {
        HashMap<String, String> values = new HashMap<String, String>();
        values.put("params[keyword]", mKeyword);
        values.put("params[lastId]", mLastId);
        // Set before the request; the last-item listener checks it, while the footer retry calls
        // this method directly.
        mIsLoadingMore = true;
        mVdao.getVideoSearch(101, values, tag, false);
    }

    /**
     * Hides the loading view, then shows either the failed view or the list; true covers both an
     * empty result and an error.
     */
    private void setShowView(boolean isSearchFailed) {
        mLoadingView.setVisibility(View.GONE);
        if (isSearchFailed) {
            // The no-result text; onError overwrites it afterwards with the search-failed text.
            mNoResultTv.setText(R.string.video_no_result);
            mFailedView.setVisibility(View.VISIBLE);
            // An empty result cannot be retried by tapping; onError turns clicks back on.
            mFailedView.setClickable(false);
            mListView.setVisibility(View.GONE);
        } else {
            mFailedView.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
        }
    }

    private void createListener() {
        mClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only the failed view uses this listener, and a tap reruns the first search.
                if (v.getId() == R.id.video_result_failed) {
                    searchData();
                }
            }
        };
        mItemListener = new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 列表的头部不算在位置里
                position = position - mListView.getRefreshableView().getHeaderViewsCount();
                ActivityRouter dataManager = AppContext.getInstance().getDataManager();
                Bundle bundle = new Bundle();
                // Taps past the results, or on an item without data, open nothing.
                if (mResultBeans != null && position < mResultBeans.size() && mResultBeans.get(position) != null) {
                    bundle.putString("topic_id", mResultBeans.get(position).getId());
                    if (VideoListFragment.TYPE_TOPIC.equals(mResultBeans.get(position).getType())) {
                        dataManager.open(mActivity, 0, bundle);
                    } else if (VideoListFragment.TYPE_NEWS.equals(mResultBeans.get(position).getType())) {
                        dataManager.open(mActivity, 3, bundle);
                    }
                }
            }
        };
        mRefreshListener = new RetryListener() {

            @Override
            public void onRequestRetry() {
            }

            @Override
            public void onRequestLoadMoreRetry() {
                searchMoreData();
            }
        };
        mLastItemListener = new PullToRefreshBase.OnLastItemVisibleListener() {

            @Override
            public void onLastItemVisible() {
                // Drops the request while a page is pending or once the last page was reached.
                if (mIsLoadingMore || mNoMoreData) {
                    return;
                }
                searchMoreData();
            }
        };
    }

    /**
     * Assigned in createListener from onCreate, which runs before onCreateView reads it.
     */
    private PullToRefreshBase.OnLastItemVisibleListener mLastItemListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_video_search_result, container, false);
        mListView = (PullToRefreshListView) rootView.findViewById(R.id.video_search_result_list);
        mFailedView = rootView.findViewById(R.id.video_result_failed);
        mNoResultTv = (TextView) mFailedView.findViewById(R.id.loading_retry);
        mLoadingView = rootView.findViewById(R.id.video_search_loading);
        mAdapter = new VideoSearchResultAdapter(mActivity, mResultBeans);
        mAdapter.setSearchKey(mKeyword);
        mListView.setAdapter(mAdapter);
        // Pull-to-refresh is off; a new search goes through searchWithKeyword or a tap on the
        // failed view.
        mListView.setMode(PullToRefreshBase.Mode.DISABLED);
        mListView.setOnItemClickListener(mItemListener);
        mListView.setRetryListener(mRefreshListener);
        mListView.setOnLastItemVisibleListener(mLastItemListener);
        // Setting a click listener makes the view clickable; setShowView and onError then switch
        // that on and off.
        mFailedView.setOnClickListener(mClickListener);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        searchData();
    }

    @Override
    public void onSuccess(int requestId, BaseBean bean) {
        switch (requestId) {
            case 100:
                if (bean == null) {
                    setShowView(true);
                } else {
                    VideoListDataBean result = (VideoListDataBean) bean;
                    if (mResultBeans != null) {
                        // Empties the list object the adapter held before it is replaced by the
                        // new results.
                        mResultBeans.clear();
                    }
                    mResultBeans = result.getData();
                    if (mResultBeans != null && mResultBeans.size() != 0) {
                        setShowView(false);
                        mLastId = mResultBeans.get(mResultBeans.size() - 1).getId();
                        mAdapter.setDataList(mResultBeans);
                        mAdapter.notifyDataSetChanged();
                        int listSize = result.getList_size();
                        // If the results are fewer than list_size, there are no more; 15 of 20
                        // shows the no-more footer.
                        mNoMoreData = mResultBeans.size() < listSize;
                        if (mNoMoreData) {
                            mListView.showNoMoreFooter();
                        } else {
                            mListView.setFooterNormal();
                        }
                    } else {
                        setShowView(true);
                    }
                }
                break;
            case 101:
                // Cleared first so every outcome below frees the next page request.
                mIsLoadingMore = false;
                if (bean == null) {
                    // A null page is treated as the end of the results.
                    mNoMoreData = true;
                    mListView.showNoMoreFooter();
                } else {
                    VideoListDataBean videoListDataBean = (VideoListDataBean) bean;
                    List<VideoListBean> loadDataList = videoListDataBean.getData();
                    if (loadDataList == null || loadDataList.size() == 0) {
                        mNoMoreData = true;
                        mListView.showNoMoreFooter();
                    } else {
                        mResultBeans.addAll(loadDataList);
                        // Read after the append, so it is the id of the newest page's last item.
                        mLastId = mResultBeans.get(mResultBeans.size() - 1).getId();
                        mAdapter.setDataList(mResultBeans);
                        mAdapter.notifyDataSetChanged();
                        int listSize = videoListDataBean.getList_size();
                        // Only this page is compared: with list_size 20, a page of 20 leaves more
                        // to load and a page of 19 ends it.
                        mNoMoreData = loadDataList.size() < listSize;
                        if (mNoMoreData) {
                            mListView.showNoMoreFooter();
                        } else {
                            mListView.setFooterNormal();
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void onStart(int requestId) {
        switch (requestId) {
            case 100:
                // A first search hides both the list and the failed view behind the loading view
                // until a callback arrives.
                mListView.setVisibility(View.GONE);
                mFailedView.setVisibility(View.GONE);
                mLoadingView.setVisibility(View.VISIBLE);
                break;
            case 101:
                // A next-page request keeps the list and only shows the loading footer.
                mListView.showLoadingFooter();
                break;
        }
    }

    @Override
    public void onError(VolleyError error, int requestId) {
        // Only the load-more guard is reset; mNoMoreData keeps its value.
        if (requestId == 101) {
            mIsLoadingMore = false;
        }
        // Any error, first page or next, swaps the list for the failed view; the text set in
        // setShowView is then replaced and the view made clickable so a tap reruns the first
        // search.
        setShowView(true);
        mNoResultTv.setText(R.string.video_search_failed);
        mFailedView.setClickable(true);
    }

}
