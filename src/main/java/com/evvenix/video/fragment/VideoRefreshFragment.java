package com.evvenix.video.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.evvenix.support.lib.pullToRefresh.PullToRefreshBase;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshGridView;
import com.evvenix.ui.BaseFragment;
import com.evvenix.video.R;
import com.evvenix.video.dao.VideoDao;

/**
 * Base of the video grids: a two-column pull-to-refresh grid under an area (mEmptyViewRl) that
 * shows mLoadingView or mRetryView while the first page is loading or has failed. A pull down
 * calls getVideoDatas, a scroll to the last video pullToFoot, a tap setRefreshGridViewItemClick.
 */
public abstract class VideoRefreshFragment extends BaseFragment {

    protected Activity mActivity;
    protected VideoDao mVdao;
    /** The sub-category whose videos are shown. */
    protected String mTagId;
    /** Id of the last video received: the next page follows it. */
    protected String mLastId = "0";
    protected PullToRefreshGridView mRefreshGridView;
    protected ViewGroup mEmptyViewRl;
    protected View mLoadingView;
    protected View mRetryView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
        // Created in onCreate, which runs before onCreateView, so the adapter and the loads set up
        // there can use it.
        mVdao = new VideoDao(mActivity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_video_refresh, container, false);
        mEmptyViewRl = (ViewGroup) mView.findViewById(R.id.video_empty_layout);
        // Inflated with no parent, so these views stay detached until a subclass adds one to
        // mEmptyViewRl. Their root layout params are dropped.
        mLoadingView = inflater.inflate(R.layout.global_empty_loading, null);
        mRetryView = inflater.inflate(R.layout.global_retry_loading, null);
        mRefreshGridView = (PullToRefreshGridView) mView.findViewById(R.id.gridview);
        // Only pull from the top is enabled. The next page is loaded by the last-item listener
        // instead, so onPullUpToRefresh stays empty.
        mRefreshGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mRefreshGridView.hideFooter();
        mRefreshGridView.setNumColumns(2);
        mRefreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                getVideoDatas();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
            }
        });
        mRefreshGridView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                pullToFoot();
            }
        });
        mRefreshGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                setRefreshGridViewItemClick(parent, view, position, id);
            }
        });
        // Called last, when the grid, the empty area and all listeners already exist, so the
        // subclass can use them all.
        setRefreshGridViewAdapter();
        return mView;
    }

    /** Sets the grid's adapter. */
    protected abstract void setRefreshGridViewAdapter();

    /** Loads the first page again (pull down). */
    protected abstract void getVideoDatas();

    /** Loads the next page (the last video is in sight). */
    protected abstract void pullToFoot();

    protected abstract void setRefreshGridViewItemClick(AdapterView<?> parent, View view, int position, long id);
}
