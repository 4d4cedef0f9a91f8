/*
 * Shows one tab's pull-to-refresh list of topics for a tag id, under an auto-scrolling advert
 * header. Fragment arguments supply the tag id. onViewCreated attaches the header and adapter,
 * then requests adverts (code 103) and the first topic page (code 100). Responses come back
 * through onSuccess, keyed by request code. A lastId of "0" replaces the adapter's rows and any
 * other lastId appends to them. topicList is then rewritten to mirror the adapter, so row indexes
 * used by clicks and like updates line up. The loading flag keeps topic requests from overlapping
 * and is cleared by onError and by onSuccess while the fragment is attached.
 */
package com.evvenix.module.sns.news;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvenix.bean.AdvertBean;
import com.evvenix.bean.AdvertDataBean;
import com.evvenix.bean.BaseBean;
import com.evvenix.bean.ListBean;
import com.evvenix.module.sns.R;
import com.evvenix.module.sns.topic.TopicDao;
import com.evvenix.module.sns.topic.activity.TopicDetailActivity;
import com.evvenix.module.sns.topic.adapter.RecommendListAdapter;
import com.evvenix.module.sns.topic.bean.TopicActionBean;
import com.evvenix.module.sns.topic.bean.TopicBean;
import com.evvenix.module.sns.topic.bean.TopicListBean;
import com.evvenix.support.component.util.ActivityNavigator;
import com.android.volley.VolleyError;
import com.evvenix.support.component.volley.ResponseListener;
import com.evvenix.support.component.volley.dao.GameDao;
import com.evvenix.support.lib.autoScrollViewpager.AutoScrollViewPager;
import com.evvenix.support.lib.autoScrollViewpager.AdvertPagerAdapter;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshBase;
import com.evvenix.support.lib.pullToRefresh.RetryListener;
import com.evvenix.support.lib.pullToRefresh.ui.AbstractListFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NewsListFragment extends AbstractListFragment implements ResponseListener, RetryListener {
    /**
     * Marks a first-page request; onSuccess compares mLastId with "0" to choose between replacing
     * and appending rows.
     */
    private static final String INITIAL_LAST_ID = "0";
    public static final String DEFAULT_ID = "0";
    public static final String ID_ONE = "1";
    public static final String ID_THREE = "3";
    // 这个是新闻列表类型的标记
    public static final String TYPE_NEWS = "2";
    public static final String TAG = "NewsListFragment";
    private View advertHeaderView;
    private AutoScrollViewPager advertViewPager;
    private LinearLayout advertPointLayout;
    private AdvertPagerAdapter advertAdapter;
    private int position;
    /**
     * Latest topic response; after a paging response its data list is overwritten with the
     * adapter's full list, so index i here is row i in the list.
     */
    private TopicListBean topicList = null;
    private TopicDao topicDao = null;
    private RecommendListAdapter recommendAdapter = null;
    private String tagId = DEFAULT_ID;
    /**
     * Set by loadTopicActions and read by the code 104 response to know which row's like count to
     * refresh.
     */
    private int clickedPosition = 0;
    private GameDao gameDao;
    /**
     * True from sending a topic request until onSuccess or onError, so only one topic request is
     * in flight at a time.
     */
    private boolean loading = false;
    private AdvertDataBean advertData;
    /**
     * The same list instance is handed to AdvertPagerAdapter in onCreateView, so showAdverts
     * refills it in place rather than replacing it.
     */
    private ArrayList<AdvertBean> advertList = new ArrayList<AdvertBean>();


    @Override
    public ListBean getList() {
        return getTopicList();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        topicDao = new TopicDao(getActivity());
        topicDao.setListener(this);
        gameDao = new GameDao(getActivity());
        gameDao.setListener(this);
        Bundle bundle = getArguments();
        if (bundle != null) {
            position = bundle.getInt("pos");
            tagId = bundle.getString("id");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The header was inflated in onCreateView and is added here before buildListAdapter sets
        // the adapter, the order that older ListView versions require.
        getListView().addHeaderView(advertHeaderView);
        mPullRefreshListView.setRetryListener(this);
        buildListAdapter();
        requestAdverts(true);
        requestTopics(mLastId, tagId, true);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 轮播图容器
        advertHeaderView = inflater.inflate(R.layout.topic_advert_header_layout, null);
        advertViewPager = (AutoScrollViewPager) advertHeaderView.findViewById(R.id.viewpager);
        advertPointLayout = (LinearLayout) advertHeaderView.findViewById(R.id.vb);
        ImageView delBtn = (ImageView) advertHeaderView.findViewById(R.id.del_adv);
        delBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides the whole header, pager and dots alike; it stays attached to the list as
                // an empty header.
                advertHeaderView.setVisibility(View.GONE);
            }
        });
        advertAdapter = new AdvertPagerAdapter(getActivity(), advertList);
        // Looping stays off while the list is empty; showAdverts turns it on once adverts arrive.
        advertAdapter.setInfiniteLoop(false);
        advertViewPager.setAdapter(advertAdapter);
        advertAdapter.notifyDataSetChanged();

        // Only the header is inflated here; the list view itself comes from the superclass, and
        // the header is attached in onViewCreated.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    private void requestTopics(String mLastId, String tagId, boolean showProgress) {
        // A call made while a request is in flight is dropped, not queued; request code 100 routes
        // the reply to the topic branch of onSuccess.
        if (!loading) {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("params[tagId]", tagId);
            params.put("params[lastId]", mLastId);
            // Set before the DAO call, so any trigger that arrives before the response is ignored.
            loading = true;
            topicDao.getRecommendList(params, 100, showProgress);
        }
    }

    private void requestAdverts(boolean showProgress) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("params[position]", "topic_top");
        // Request code 103 routes the reply to the advert branch of onSuccess.
        gameDao.getHeroAdvertList(params, 103, showProgress);
    }

    @Override
    protected void initTitle(View view) {
    }

    @Override
    protected void loadNewMsg() {
        // Resets to the first page only when nothing is in flight; if a request is pending,
        // requestTopics below is ignored anyway. Adverts are refreshed either way.
        if (!loading) {
            mLastId = INITIAL_LAST_ID;
        }
        requestAdverts(false);
        requestTopics(mLastId, tagId, false);
    }

    @Override
    protected void loadOldMsg() {
        // Paging continues from the id of the last item held; with no items there is nothing to
        // page from, so nothing is sent; nor while another request is in flight.
        if (!loading && topicList != null && topicList.getSize() > 0) {
            mPullRefreshListView.showLoadingFooter();
            // Paging continues after the last row held, e.g. with 20 rows the id of item 19
            // becomes the lastId.
            mLastId = topicList.getItem(topicList.getSize() - 1).getId();
            requestTopics(mLastId, tagId, false);
        }
    }

    @Override
    protected void buildListAdapter() {
        recommendAdapter = new RecommendListAdapter(getActivity());
        mPullRefreshListView.setAdapter(recommendAdapter);
    }

    @Override
    protected void listViewItemClick(AdapterView parent, View view, int position, long id) {
        openTopic(position);
    }

    public TopicListBean getTopicList() {
        return topicList;
    }

    @Override
    public void onSuccess(int code, BaseBean obj) {
        // Replies that arrive after the fragment is detached are ignored entirely, including the
        // reset of loading.
        if (isAdded()) {
            // An empty reply ends the refresh UI and clears loading, whichever request it answers.
            if (obj == null) {
                loading = false;
                mPullRefreshListView.onRefreshComplete();
                mPullRefreshListView.resetFooter();
            } else {
                switch (code) {
                    case 100:
                        try {
                            loading = false;
                            mPullRefreshListView.onRefreshComplete();
                            recommendAdapter.setIsShowEmptyView(true);
                            mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            List<TopicBean> list = ((TopicListBean) obj).getData();
                            topicList = (TopicListBean) obj;
                            // A paging reply appends its rows, or shows the no-more footer when
                            // empty. topicList's data is then replaced by the adapter's whole
                            // list; e.g. 20 rows shown plus a page of 10 leaves both holding 30.
                            if (!"0".equals(mLastId) && topicList != null) {
                                if (list.isEmpty()) {
                                    mPullRefreshListView.showNoMoreFooter();
                                } else {
                                    recommendAdapter.addDataList(list);
                                }
                                topicList.getData().clear();
                                topicList.getData().addAll(recommendAdapter.getList());
                            } else {
                                // A first-page reply replaces all rows, and topicList holds just
                                // this page.
                                recommendAdapter.setDataList(list);
                                mPullRefreshListView.resetFooter();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 103:
                        try {
                            advertData = (AdvertDataBean) obj;
                            // Pager and dots are shown only for a non-empty advert list; otherwise
                            // they are hidden inside the still-visible header.
                            if (advertData != null&&(!advertData.getData().getList().isEmpty())) {
                                showAdverts();
                                advertViewPager.setVisibility(View.VISIBLE);
                                advertPointLayout.setVisibility(View.VISIBLE);
                            } else {
                                advertViewPager.setVisibility(View.GONE);
                                advertPointLayout.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 104:
                        try {
                            TopicActionBean optResult = (TopicActionBean) obj;
                            try {
                                // The count arrives as a string; a non-numeric value throws here
                                // and is caught, leaving the row unchanged.
                                int total_good = Integer.parseInt(optResult.getData().getGood_count());
                                updateGoodCount(clickedPosition, optResult.getData().had_good(), total_good);
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                        break;
                }
            }
        }
    }

    @Override
    public void onStart(int code) {
        switch (code) {
            case 100:
                // The full loading view appears only before any topic list has arrived, so
                // refreshes and paging don't cover existing rows.
                if (topicList == null) {
                    mPullRefreshListView.showLoadingView(mLoadingView, "" + mLastId);
                }
                break;
        }
    }

    @Override
    public void onError(VolleyError error, int code) {
        // Cleared for every request code; of the requests here, only topic requests set it.
        loading = false;
        switch (code) {
            case 100:
                // Passing this as RetryListener leads the retry view back to onRequestRetry or
                // onRequestLoadMoreRetry.
                mPullRefreshListView.showRetryView(mRetryView, this, mLastId);
                mPullRefreshListView.setFooterNormal();
                break;
        }
    }

    /**
     * Writes the new count into the bean and the row's view only when the row is on screen,
     * without an adapter refresh. Header rows are subtracted to map data indexes to children: with
     * one header and list position 3 first visible, the first data index is 2, so data index 5 is
     * child 3.
     */
    private void updateGoodCount(int position, boolean voted, int total_good) {
        if (position < getTopicList().getData().size()) {
            TopicBean topicBean = (TopicBean) getTopicList().getData().get(position);
            if (topicBean != null) {
                int firstVisiblePosition = getListView().getFirstVisiblePosition() - getListView().getHeaderViewsCount();
                int lastVisiblePosition = getListView().getLastVisiblePosition();
                if (position >= firstVisiblePosition && position <= lastVisiblePosition) {
                    View view = getListView().getChildAt(position - firstVisiblePosition);
                    TextView good_count = (TextView) view.findViewById(R.id.up_count);
                    topicBean.setGood_count(String.valueOf(total_good));
                    if (total_good > 0) {
                        good_count.setVisibility(View.VISIBLE);
                        // A positive count is shown as "赞 N"; a count of zero hides the label.
                        good_count.setText("赞 " + String.valueOf(total_good));
                    } else {
                        good_count.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    private void showAdverts() {
        if (advertList != null) {
            // Cleared in place because the adapter holds this same list object.
            advertList.clear();
        }
        advertList.addAll(advertData.getData().getList());
        advertAdapter.setInfiniteLoop(true);
        advertAdapter.notifyDataSetChanged();
        setupAdvertPoints(advertPointLayout, R.layout.news_advert_point, R.id.ad_item_v,
                R.drawable.news_advert_dot_p, R.drawable.news_advert_dot_d);
        // Each slide shows for 2.5 seconds.
        advertViewPager.setInterval(2500L); //设置自动轮播的周期
        advertViewPager.startAutoScroll();
    }

    /**
     * 点赞
     */
    public void voteTopic(String topicId) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("params[target_type]", "0");
        params.put("params[target_id]", topicId);
        params.put("params[action]", "0");

        int position = -1;
        // The topic is located in topicList by id; upTopic is sent with code 102 and that index
        // only when the id is found.
        for (int i = 0; i < topicList.getData().size(); i++) {
            if (topicId.equals(((TopicBean) topicList.getData().get(i)).getId())) {
                position = i;
                break;
            }
        }
        if (position != -1) {
            topicDao.upTopic(params, 102, position);
        }
    }

    public void refreshList() {
        // Starts the list's refresh state; does nothing before the list view exists.
        if (mPullRefreshListView != null) {
            mPullRefreshListView.setRefreshing(true);
        }
    }

    /**
     * 获取帖子行为
     */
    public void loadTopicActions(int position) {
        // Out-of-range positions and an unloaded list are ignored; clickedPosition records the row
        // that the code 104 reply will update.
        if (getTopicList() != null && getTopicList().getData() != null && getTopicList().getData().size() > position) {
            clickedPosition = position;
            String topicId = ((TopicBean) getTopicList().getData().get(position)).getId();
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("params[topicId]", topicId);
            topicDao.fetchTopicActions(params, 104, false, true);
        }
    }

    private void openTopic(int position) {
        //条目跳转
        TopicBean item = (TopicBean) getTopicList().getData().get(position);
        if (item != null) {
            Log.d(TAG, "type:" + item.getType());
            // Type "2" opens the news detail screen and every other type opens the topic detail
            // screen; both pass the id and the row index and use request code 201, which
            // NewsTabFragment's onActivityResult matches.
            if (item.getType().equals(TYPE_NEWS)) {
                //跳转到新闻详情页面
                Intent intent = new Intent(getActivity(), NewsDetailActivity.class);
                intent.putExtra("topic_id", item.getId());
                intent.putExtra("pos", position);
                ActivityNavigator.startActivityForResult(getActivity(), intent, 201);
            } else {
                //跳转到帖子详情页面
                Intent intent = new Intent(getActivity(), TopicDetailActivity.class);
                intent.putExtra("topic_id", item.getId());
                intent.putExtra("pos", position);
                ActivityNavigator.startActivityForResult(getActivity(), intent, 201);
            }
            // Marks the opened topic in the adapter, then redraws through the list's handler after
            // 500 ms.
            recommendAdapter.addTopicStatus(((TopicBean) getTopicList().getData().get(position)).getId());
            mPullRefreshListView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    recommendAdapter.notifyDataSetChanged();
                }
            }, 500);
        }
    }

    @Override
    public void onRequestRetry() {
        // Retry from the error view restarts from the first page.
        mLastId = INITIAL_LAST_ID;
        mPullRefreshListView.showLoadingFooter();
        requestTopics(mLastId, tagId, false);
    }

    @Override
    public void onRequestLoadMoreRetry() {
        // Load-more retry resumes after the last row held, or from the first page when no list has
        // arrived yet.
        if (topicList == null) {
            mLastId = INITIAL_LAST_ID;
        } else {
            mLastId = topicList.getItem(topicList.getSize() - 1).getId();
        }
        mPullRefreshListView.showLoadingFooter();
        requestTopics(mLastId, tagId, false);
    }

    /**
     * 轮播图指引栏设置函数
     *
     * @param pointLayout  下标点所在的容器，这里是advertPointLayout
     * @param container    下标点的样式
     * @param pointId      下标点的id,是在container里面的一个ImageView
     * @param activeColor  选中时的显示颜色
     * @param defaultColor 普通颜色
     */
    private void setupAdvertPoints(LinearLayout pointLayout, int container, int pointId, int activeColor, int defaultColor) {
        // Inflates one dot per advert and marks the first as active. The listener maps each
        // selected page onto a dot by taking the remainder modulo the advert count, because looped
        // pages can exceed that count. For example, with 3 adverts page 7 lights dot 1. newPage
        // holds the previously lit dot so it can be reset.
        pointLayout.removeAllViewsInLayout();
        if (pointLayout != null) {
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            for (int i = 0; i < advertList.size(); i++) {
                pointLayout.addView(inflater.inflate(container, null));
            }
            // 默认设置为第一个
            if (advertList.size() > 0) {
                View point = pointLayout.getChildAt(0).findViewById(pointId);
                point.setBackgroundResource(activeColor);
            }
        }
        advertViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            int currentPage = 0;
            int newPage = 0;

            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }

            @Override
            public void onPageSelected(int i) {
                // 解决掉轮播图index越界的问题，这里设置为以当前数量取余数得到应该的position，然后进行显示
                int size = advertList.size();
                if (size != 0) {
                    currentPage = i % size;
                    View point = pointLayout.getChildAt(newPage).findViewById(pointId);
                    point.setBackgroundResource(defaultColor);
                    point = pointLayout.getChildAt(currentPage).findViewById(pointId);
                    point.setBackgroundResource(activeColor);
                    newPage = currentPage;
                }
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Auto-scroll is paused only once adverts have loaded, matching when showAdverts started
        // it.
        if (advertViewPager != null && advertList.size() > 0) {
            advertViewPager.stopAutoScroll();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Auto-scroll is resumed only when there are adverts to show.
        if (advertViewPager != null && advertList.size() > 0) {
            advertViewPager.startAutoScroll();
        }
    }

}
