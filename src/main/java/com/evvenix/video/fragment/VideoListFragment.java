/*
 * Shows a pull-to-refresh list of videos for the sub-category id in the fragment arguments,
 * defaulting to "0" when there are none, and pages through it with its own VideoDao. The
 * loadNewMsg and loadOldMsg hooks map to a first-page request from lastId "0" and a next-page
 * request from mLastId. The ResponseListener callbacks then replace or extend mListBean, push it
 * into the adapter and set the footer. The list_size value returned with each page decides whether
 * the footer shows that no more data exists or stays ready for another load, and mIsLoadingMore
 * keeps at most one next-page request pending.
 */
package com.evvenix.video.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.evvenix.app.AppContext;
import com.evvenix.app.ActivityRouter;
import com.evvenix.bean.BaseBean;
import com.evvenix.bean.ListBean;
import com.evvenix.support.component.volley.ResponseListener;
import com.evvenix.support.lib.pullToRefresh.RetryListener;
import com.evvenix.support.lib.pullToRefresh.ui.AbstractListFragment;
import com.evvenix.video.adapter.VideoListFragmentAdapter;
import com.evvenix.video.bean.VideoListBean;
import com.evvenix.video.bean.VideoListDataBean;
import com.evvenix.video.dao.VideoDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class VideoListFragment extends AbstractListFragment implements
        ResponseListener {

    /**
     * Item types that choose the screen a tap opens; VideoSearchResultFragment reads them as well.
     */
    public static final String TYPE_TOPIC = "1";
    public static final String TYPE_NEWS = "2";
    private VideoListFragmentAdapter mAdapter;
    private VideoDao mVdao;
    private String mTagId = "0";
    private Activity mActivity;
    private String tag = "VideoListFragment";
    /**
     * The last first-page response, returned by getList; null until one arrives.
     */
    private VideoListDataBean mListDataBean;
    /**
     * Starts as an empty list so the adapter built in buildListAdapter has data before the first
     * response; onSuccess later replaces or extends it.
     */
    private List<VideoListBean> mListBean = new ArrayList<VideoListBean>();
    /**
     * Id of the last item received, sent as params[lastId] so the next page starts after it.
     */
    private String mLastId = "0";
    private boolean mIsLoadingMore = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (null != bundle) {
            mTagId = bundle
                    .getString("VIEWTEMPLET_PARAM_ID");
        }
        mActivity = getActivity();
        // The DAO and its listener are set up here, before onViewCreated sends the first request.
        mVdao = new VideoDao(mActivity);
        mVdao.setListener(this);
    }

    // 请求码: 100 首次加载, 101 加载更多
    private void loadData() {
        HashMap<String, String> values = new HashMap<String, String>();
        values.put("params[subId]", mTagId);
        values.put("params[lastId]", "0");
        mVdao.getVideoList(100, values, tag, false);
    }

    private void loadMoreData() {
        if (mIsLoadingMore) {
            return;
        }
        mIsLoadingMore = true;
        HashMap<String, String> values = new HashMap<String, String>();
        values.put("params[subId]", mTagId);
        values.put("params[lastId]", mLastId);
        mVdao.getVideoList(101, values, tag, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Only the load-more retry is wired; it asks again for the page after mLastId.
        mPullRefreshListView.setRetryListener(new RetryListener() {

            @Override
            public void onRequestRetry() {

            }

            @Override
            public void onRequestLoadMoreRetry() {
                loadMoreData();
            }
        });
        // The adapter must exist before loadNewMsg, since onSuccess calls setDataList on it.
        buildListAdapter();
        loadNewMsg();
    }

    @Override
    public ListBean<VideoListBean, VideoListDataBean> getList() {
        return mListDataBean;
    }

    @Override
    protected void buildListAdapter() {
        mAdapter = new VideoListFragmentAdapter(mActivity, mListBean);
        mPullRefreshListView.setAdapter(mAdapter);
    }

    @Override
    protected void initTitle(View view) {
    }

    @Override
    protected void loadNewMsg() {
        loadData();
    }

    @Override
    protected void loadOldMsg() {
        loadMoreData();
    }

    @Override
    protected void listViewItemClick(AdapterView parent, View view,
            int position, long arg4) {
        ActivityRouter dataManager = AppContext.getInstance().getDataManager();
        Bundle bundle = new Bundle();
        // Ignores taps with no matching item, such as a position past the list.
        if (mListBean != null && position < mListBean.size() && mListBean.get(position) != null) {
            bundle.putString("topic_id", mListBean.get(position).getId());
            if (TYPE_TOPIC.equals(mListBean.get(position).getType())) {
                dataManager.open(mActivity, 0, bundle);
            } else if (TYPE_NEWS.equals(mListBean.get(position).getType())) {
                dataManager.open(mActivity, 3, bundle);
            }
        }
    }

    @Override
    public void onSuccess(int requestId, BaseBean bean) {
        // Each success ends any pull-to-refresh animation, whichever request it answers.
        mPullRefreshListView.onRefreshComplete();
        switch (requestId) {
            case 100:
                if (bean != null) {
                    mListDataBean = (VideoListDataBean) bean;
                    // Replaces the list object; null data from the server becomes an empty list.
                    mListBean = mListDataBean.getData();
                    if (mListBean == null) {
                        mListBean = new ArrayList<VideoListBean>();
                    }
                    if (mListBean.size() != 0) {
                        // An empty first page keeps the earlier mLastId.
                        mLastId = mListBean.get(mListBean.size() - 1).getId();
                    }
                    mAdapter.setDataList(mListBean);
                    mAdapter.notifyDataSetChanged();
                    int listSize = mListDataBean.getList_size();
                    // If fewer items than list_size arrived, there are no more, otherwise more may
                    // follow; for 20 items with list_size 20, more may follow.
                    if (mListBean.size() < listSize) {
                        mPullRefreshListView.showNoMoreFooter();
                    } else {
                        mPullRefreshListView.setFooterNormal();
                    }
                } else {
                    Toast.makeText(mActivity, "failed", Toast.LENGTH_SHORT)
                            .show();
                }
                break;
            case 101:
                // Cleared before the checks below so the early return still lets the next
                // load-more run.
                mIsLoadingMore = false;
                if (bean == null) {
                    mPullRefreshListView.showNoMoreFooter();
                    return;
                }
                VideoListDataBean videoDataBean = (VideoListDataBean) bean;
                List<VideoListBean> loadDataList = videoDataBean.getData();
                if (loadDataList == null || loadDataList.size() == 0) {
                    mPullRefreshListView.showNoMoreFooter();
                } else {
                    mLastId = loadDataList.get(loadDataList.size() - 1).getId();
                    // Appending keeps mListBean in step with the adapter, so tap positions map to
                    // the right item.
                    mListBean.addAll(loadDataList);
                    mAdapter.setDataList(mListBean);
                    mAdapter.notifyDataSetChanged();
                    int listSize = videoDataBean.getList_size();
                    // Unlike the first page, only this page's size is compared: with list_size 20,
                    // a page of 12 shows the no-more footer.
                    if (loadDataList.size() < listSize) {
                        mPullRefreshListView.showNoMoreFooter();
                    } else {
                        mPullRefreshListView.setFooterNormal();
                    }
                }
                break;
        }
    }

    @Override
    public void onStart(int requestId) {
        switch (requestId) {
            case 101:
                // Only load-more shows the loading footer; the first load relies on the refresh
                // view.
                mPullRefreshListView.showLoadingFooter();
                break;
        }
    }

    @Override
    public void onError(VolleyError error, int requestId) {
        switch (requestId) {
            case 100:
                mPullRefreshListView.onRefreshComplete();
                break;
            case 101:
                mIsLoadingMore = false;
                // A failed load-more releases the guard and shows the no-more footer.
                mPullRefreshListView.showNoMoreFooter();
                break;
        }
    }
}
