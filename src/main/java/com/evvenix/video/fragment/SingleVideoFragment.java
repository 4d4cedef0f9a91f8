/*
 * Shows a grid of videos for one sub-category id taken from the fragment arguments, loading it
 * through the inherited mVdao, which reports back to this fragment as its ResponseListener. The
 * first load and pull-to-refresh both fetch from lastId "0" and replace the list, while reaching
 * the grid's foot fetches the page after the stored mLastId and appends it. The three callbacks
 * switch on the request code to drive the empty view, the refresh indicator and the adapter.
 * mIsLoadingMore keeps at most one load-more request pending, and callbacks do nothing once the
 * host activity is finishing.
 */
package com.evvenix.video.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.android.volley.VolleyError;
import com.evvenix.app.AppContext;
import com.evvenix.app.ActivityRouter;
import com.evvenix.bean.BaseBean;
import com.evvenix.support.component.util.ToastUtils;
import com.evvenix.support.component.volley.ResponseListener;
import com.evvenix.video.R;
import com.evvenix.video.adapter.SingleVideoAdapter;
import com.evvenix.video.bean.VideoListBean;
import com.evvenix.video.bean.VideoListDataBean;

import java.util.HashMap;
import java.util.List;

public class SingleVideoFragment extends VideoRefreshFragment implements
        ResponseListener {

    /**
     * Values of VideoListBean.getType() that decide which screen a tapped item opens; any other
     * type opens nothing.
     */
    public static final String TYPE_TOPIC = "1";
    public static final String TYPE_NEWS = "2";
    private SingleVideoAdapter mVideoAdapter;
    /**
     * Passed as the request tag on every mVdao call from this fragment.
     */
    private String mTag = "SingleVideoFragment";
    /**
     * Holds the same items the adapter shows, so a grid position indexes straight into it on
     * click; null until a non-empty page arrives.
     */
    private List<VideoListBean> mVideoList;
    /**
     * Set before a load-more request and cleared in both onSuccess and onError for code 101, so a
     * second scroll to the foot is dropped while one is pending.
     */
    private boolean mIsLoadingMore = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Becomes params[subId] in every request; the listener is registered here so callbacks
        // reach this fragment before onViewCreated starts the first load.
        mTagId = getArguments().getString("VIEWTEMPLET_PARAM_ID");
        mVdao.setListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The empty view holds the retry view after a failed first load, so tapping it reruns that
        // load with code 100.
        mEmptyViewRl.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                loadData(100);
            }
        });
        loadData(100);
    }
    
    @Override
    protected void setRefreshGridViewAdapter() {
        // The adapter starts empty and receives its data in onSuccess.
        mVideoAdapter = new SingleVideoAdapter(getActivity());
        mRefreshGridView.setAdapter(mVideoAdapter);
    }

    @Override
    protected void getVideoDatas() {
        // Pull-to-refresh asks for the first page again, but under code 102 so onSuccess and
        // onError can end the refresh animation.
        loadData(102);
    }

    // 请求码: 100 首次加载, 101 加载更多, 102 下拉刷新
    private void loadData(int type) {
        HashMap<String, String> values = new HashMap<String, String>();
        values.put("params[subId]", mTagId);
        values.put("params[lastId]", "0");
        mVdao.getVideoList(type, values, mTag, false);
    }

    private void loadMoreData() {
        if (mIsLoadingMore) {
            return;
        }
        mIsLoadingMore = true;
        HashMap<String, String> values = new HashMap<String, String>();
        values.put("params[subId]", mTagId);
        // mLastId is the id of the last item received, so the server returns what follows it.
        values.put("params[lastId]", mLastId);
        mVdao.getVideoList(101, values, mTag, false);
    }

    @Override
    protected void setRefreshGridViewItemClick(AdapterView<?> parent, View view, int position, long id) {
        ActivityRouter dataManager = AppContext.getInstance().getDataManager();
        Bundle bundle = new Bundle();
        // Ignores taps that arrive before any data or at a position past the list.
        if (mVideoList != null && position < mVideoList.size() && mVideoList.get(position) != null) {
            bundle.putString("topic_id", mVideoList.get(position).getId());
            if (TYPE_TOPIC.equals(mVideoList.get(position).getType())) {
                dataManager.open(mActivity, 0, bundle);
            } else if (TYPE_NEWS.equals(mVideoList.get(position).getType())) {
                dataManager.open(mActivity, 3, bundle);
            }
        }
    }

    @Override
    public void onSuccess(int requestId, BaseBean bean) {
        if (!mActivity.isFinishing()) {
            // Any success, whatever its code, hides the loading or retry view held in the empty
            // view.
            mEmptyViewRl.setVisibility(View.GONE);
            switch (requestId) {
                case 100:
                case 102:
                    if (requestId == 102) {
                        mRefreshGridView.onRefreshComplete();
                    }   
                    if (bean != null) {
                        List<VideoListBean> dataList = ((VideoListDataBean) bean).getData();
                        // An empty first page or refresh keeps the previous list and mLastId
                        // unchanged.
                        if (dataList != null && dataList.size() != 0) {
                            mVideoList = dataList;
                            // Kept for the next load-more request; if this page ends with an item
                            // whose id is "57", the next request sends lastId "57".
                            mLastId = mVideoList.get(mVideoList.size() - 1).getId();
                            mVideoAdapter.setDataList(mVideoList);
                            mVideoAdapter.notifyDataSetChanged();
                        }
                    }
                    break;
                case 101:
                    // Cleared before the checks so the early return below still allows later
                    // load-more attempts.
                    mIsLoadingMore = false;
                    if (bean == null) {
                        ToastUtils.show(mActivity, getResources().getString(R.string.video_no_more));
                        return;
                    }
                    List<VideoListBean> loadDataList = ((VideoListDataBean) bean).getData();
                    if (loadDataList == null || loadDataList.size() == 0) {
                        if (null == mActivity) {
                            return;
                        }
                        ToastUtils.show(mActivity, getResources().getString(R.string.video_no_more));
                    } else {
                        mLastId = loadDataList.get(loadDataList.size() - 1).getId();
                        // mVideoList is appended here so click positions stay aligned; it is
                        // started from this page if no first page has been set.
                        if (mVideoList == null) {
                            mVideoList = loadDataList;
                        } else {
                            mVideoList.addAll(loadDataList);
                        }
                        mVideoAdapter.setDataList(mVideoList);
                        mVideoAdapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
    }

    @Override
    public void onStart(int requestId) {
        if (!mActivity.isFinishing()) {
            switch (requestId) {
                case 100:
                    // Only the first load puts the loading view in the empty view; refresh and
                    // load-more keep the grid showing.
                    mEmptyViewRl.setVisibility(View.VISIBLE);
                    mEmptyViewRl.removeAllViews();
                    mEmptyViewRl.addView(mLoadingView);
                    break;
            }
        }
    }

    @Override
    public void onError(VolleyError error, int requestId) {
        if (!mActivity.isFinishing()) {
            switch (requestId) {
                case 100:
                    // The retry view replaces whatever the empty view held, and the click handler
                    // set in onViewCreated retries with code 100.
                    mEmptyViewRl.setVisibility(View.VISIBLE);
                    mEmptyViewRl.removeAllViews();
                    mEmptyViewRl.addView(mRetryView);
                    break;
                case 102:
                    mRefreshGridView.onRefreshComplete();
                    break;
                case 101:
                    mIsLoadingMore = false;
                    break;
            }
        }
    }

    @Override
    protected void pullToFoot() {
        // Runs when the grid reaches its foot; loadMoreData drops the call if a page is still
        // pending.
        loadMoreData();
    }
}
