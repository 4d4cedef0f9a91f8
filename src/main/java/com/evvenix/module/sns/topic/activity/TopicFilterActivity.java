/*
 * Shows a topic screen with a subject header, a pull-to-refresh feed list and a hot-feeds section,
 * filtered by gender and rank labels. List requests go through TopicDao and come back to onSuccess
 * or onError by request code (102 full reload, 100 next feed page, 101 next hot page). All three
 * share the mFetchingList guard, so only one runs at a time. A filter tap or pull-to-refresh
 * during a fetch sets mReloadPending, and releaseFetchGuard turns it into a fresh 102 request
 * instead of applying the old reply. Sharing, posting and row actions depend on mSubject and
 * mTopicListBean, which stay null until list data arrives.
 */
package com.evvenix.module.sns.topic.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvenix.AppConfig;
import com.evvenix.app.AppContext;
import com.evvenix.bean.BaseBean;
import com.evvenix.bean.ListBean;
import com.evvenix.model.ShareContent;
import com.evvenix.module.sns.R;
import com.evvenix.module.sns.topic.FeedsListHelper;
import com.evvenix.module.sns.topic.TopicDao;
import com.evvenix.module.sns.topic.adapter.TopicFilterAdapter;
import com.evvenix.module.sns.topic.bean.FeedsBean;
import com.evvenix.module.sns.topic.bean.FeedsListBean;
import com.evvenix.module.sns.topic.bean.SubjectFullBean;
import com.evvenix.module.sns.topic.bean.TopicActionBean;
import com.evvenix.share.ShareManager;
import com.evvenix.share.interfaces.ShareActionListener;
import com.evvenix.share.interfaces.ShareCallback;
import com.evvenix.share.interfaces.ShareEnum;
import com.evvenix.support.component.util.ActivityNavigator;
import com.evvenix.support.component.util.DisplayUtil;
import com.evvenix.support.component.util.NetworkUtil;
import com.evvenix.support.component.util.ToastUtils;
import com.evvenix.support.component.volley.ResponseListener;
import com.android.volley.VolleyError;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshListView;
import com.evvenix.support.lib.pullToRefresh.RetryListener;
import com.evvenix.support.lib.pullToRefresh.ui.PullRefreshListAdapter;
import com.evvenix.ui.BaseActivity;
import com.evvenix.ui.widget.labelview.CommonLabelView;
import com.evvenix.ui.widget.labelview.LabelGroup;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 话题详情
 */
public class TopicFilterActivity extends BaseActivity implements FeedsListHelper.FeedsDataSource, ShareActionListener, ShareCallback, ResponseListener,
        RetryListener {
    public static final String TAG = "TopicFilterActivity";
    // extra
    public static final String SUBJECT_ID = "subject_id";
    /**
     * Group names serve as keys in the label view's group map and as the groupName stored on each
     * label item; onMenuSelect compares against them to decide which filter changed.
     */
    public static final String FILTER_TYPE_SEX = "选性别";
    public static final String FILTER_TYPE_RANK = "看榜单";
    public static final String FILTER_TYPE_AREA = "挑大区";

    // view
    private PullToRefreshListView mPullRefreshListView;
    private TopicFilterAdapter mAdapter = null;
    private ListHelper mListHelper;
    private View mHeaderView;
    private TextView hotTitle;

    private FeedsListHelper mFeedsListHelper;
    /**
     * Option map keyed by the id sent as params[gender]; insertion order fixes the label order,
     * and key 0 is the default choice, which cannot be cancelled.
     */
    private LinkedHashMap<Integer, String> mSexMap;
    /**
     * Option map keyed by the id sent as params[rankType], ids 0 to 3 in display order, with 0 as
     * the default.
     */
    private LinkedHashMap<Integer, String> mRankMap;

    // data
    private TopicDao mTopicDao;
    /**
     * Request parameters kept as strings; "0" for sex and rank means no filter, and updateFullData
     * empties the hot list whenever either is not "0".
     */
    private String mSubjectId = "0";
    private String mSexId = "0";
    private String mRankType = "0";
    /**
     * Set when any of the three list requests is issued and cleared only by releaseFetchGuard;
     * while it is set, further calls to initTopicList, fetchMoreTopicList and fetchMoreHotTopics
     * send nothing.
     */
    private boolean mFetchingList = false;
    /**
     * Records that a reload was asked for mid-fetch; releaseFetchGuard clears it and issues
     * initTopicList instead of letting the pending reply be applied.
     */
    private boolean mReloadPending = false;
    /**
     * Paging cursors holding the sort value of the last item in the feed list and the hot list;
     * "0" means start from the first page, and in updateDataList "0" in mLastId selects replace
     * over append.
     */
    private String mLastId = "0";
    private String mLastHotId = "0";
    /**
     * Feed position whose actions were last requested with code 104, so the reply is written back
     * to that row.
     */
    private int mCurrPos = 0;
    /**
     * Subject detail from the last 102 reply; while null, the share dialog and the send page are
     * not opened.
     */
    private SubjectFullBean.SubjectFullDataBean mSubject = null;
    /**
     * Copy of the adapter's feed list, rebuilt after each list update; null until the first
     * successful reply, which gates the menu actions, onLoadMore and the loading view in onStart.
     */
    private FeedsListBean mTopicListBean = null;

    private TextView mSendBtn;
    protected CommonLabelView mLabelView;

    protected ShareManager mShareManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The DAO listener must be set before initTopicList sends the first request, and both
        // option maps must exist before initView builds the label groups from them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_filter);
        mShareManager = new ShareManager(this);
        mTopicDao = new TopicDao(this);
        mTopicDao.setListener(this);
        setActionBar();
        mActionBar.setTitle(getText(R.string.topic));
        mSexMap=new LinkedHashMap<Integer, String>();
        mSexMap.put(0,"不限");
        mSexMap.put(1,"男");
        mSexMap.put(2,"女");

        mRankMap=new LinkedHashMap<Integer, String>();
        mRankMap.put(0,"最新");
        mRankMap.put(1,"日榜");
        mRankMap.put(2,"周榜");
        mRankMap.put(3,"总榜");
        initView();
        initTopicList(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.actionbar_menu_subject_detail, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Home always finishes. Share and filter are ignored until list data has arrived; once it
        // has, the result comes from the superclass, otherwise the item counts as consumed.
        boolean isConsumed = true;
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
        } else {
            NetworkUtil.checkNetwork(this);
            if (mTopicListBean != null) {
                if (id == R.id.menu_share) {
                    MobclickAgent.onEvent(TopicFilterActivity.this, "moreTopic_share");
                    if (NetworkUtil.isNetworkAvailable(TopicFilterActivity.this)) {
                        if (mSubject != null) {
                            mShareManager.showDialog();
                        }
                    }
                }else if(id==R.id.menu_filter){
                    // The filter item toggles the label view and swaps between the normal and
                    // pressed icons.
                    if(mLabelView.isShown()){
                        mLabelView.setVisibility(View.GONE);
                        item.setIcon(R.drawable.menu_filter);
                    }else{
                        MobclickAgent.onEvent(TopicFilterActivity.this, "topic_mutiSelect");
                        mLabelView.setVisibility(View.VISIBLE);
                        item.setIcon(R.drawable.menu_filter_p);
                        // Posted so the click runs after the label view has been made visible; the
                        // child-count check covers a view with no labels.
                        mLabelView.post(new Runnable() {
                            @Override
                            public void run() {
                                if(mLabelView.getChildCount()>0) {
                                    mLabelView.getChildAt(0).performClick();
                                }
                            }
                        });
                    }
                }
                isConsumed = super.onOptionsItemSelected(item);
            }
        }
        return isConsumed;
    }

    private ListView getListView() {
        return (ListView) mPullRefreshListView.getRefreshableView();
    }

    private void initLabelView(){
        mLabelView=(CommonLabelView)findViewById(R.id.label_view);
        LinkedHashMap<String,LabelGroup> gropMap=new LinkedHashMap<>();
        gropMap.put(FILTER_TYPE_SEX,buildMenuGroup(FILTER_TYPE_SEX));
        gropMap.put(FILTER_TYPE_RANK,buildMenuGroup(FILTER_TYPE_RANK));
        mLabelView.setMenuGroups(gropMap,CommonLabelView.STYLE_MENU);
    }

    /**
     * Turns one option map into a LabelGroup whose items carry the map key as id, so a selection
     * can be written straight into mSexId or mRankType. Any name other than the rank group falls
     * back to the sex map. Key 0 starts selected and cannot be cancelled, and every other item
     * starts unselected and cancelable; for the rank group this gives four items with ids 0 to 3.
     */
    private LabelGroup buildMenuGroup(String groupName){
        final List<LabelGroup.Item> items=new ArrayList<LabelGroup.Item>();
        LabelGroup group=new LabelGroup();

        LinkedHashMap<Integer, String> sourceMap=mSexMap;
        if(FILTER_TYPE_SEX.equals(groupName)){
            sourceMap=mSexMap;
        }else if(FILTER_TYPE_RANK.equals(groupName)){
            sourceMap=mRankMap;
        }

        for(int i : sourceMap.keySet()){
            String s=sourceMap.get(i);
            LabelGroup.Item labelItem=new LabelGroup.Item();
            labelItem.setId(i);
            labelItem.setName(s);
            labelItem.setGroupName(groupName);
            labelItem.setCancelable(true);
            labelItem.setSelected(false);
            if(i==0){
                labelItem.setCancelable(false);
                labelItem.setSelected(true);
            }
            items.add(labelItem);
        }
        group.setItems(items);
        group.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The click position is checked against the item list captured when this group was
                // built.
                if(items.size()>i){
                    onMenuSelect(items.get(i));
                }
            }
        });
        return group;
    }

    /**
     * Logs an analytics event named from the group and label, stores the chosen id as the filter
     * value and resets both cursors so the reload starts from the first page. Example: picking the
     * rank item with id 2 sets mRankType to "2" and requests page one with rankType 2.
     */
    private void onMenuSelect(LabelGroup.Item item){
        if(item!=null){
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("menu_item_name",item.getGroupName()+":"+item.getName());
            MobclickAgent.onEvent(this,"menu_item",map);
            if(FILTER_TYPE_SEX.equals(item.getGroupName())){
                mSexId=String.valueOf(item.getId());
            }else if(FILTER_TYPE_RANK.equals(item.getGroupName())){
                mRankType=String.valueOf(item.getId());
            }
            mLastId = "0";
            mLastHotId = "0";
            // During a fetch, the initTopicList call below is dropped by its guard, and this flag
            // makes releaseFetchGuard send it when the current reply returns.
            if (mFetchingList) {
                mReloadPending = true;
            }
            initTopicList(false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes any label menu still open when the activity is destroyed.
        if(mLabelView!=null){
            mLabelView.dismissMenu();
        }
    }

    private void initView() {
        // A missing or empty subject_id extra falls back to "0", which is still sent as
        // params[id].
        if (getIntent() != null) {
            mSubjectId = getIntent().getStringExtra(SUBJECT_ID);
        }
        if (TextUtils.isEmpty(mSubjectId)) {
            mSubjectId = "0";
        }

        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        mPullRefreshListView.setRetryListener(this);
        mHeaderView = LayoutInflater.from(this).inflate(R.layout.header_subject_detail, null);
        hotTitle = (TextView) mHeaderView.findViewById(R.id.hotTitle);
        // The header holds the subject block filled by updateHeader and the hot title shown or
        // hidden by updateFullData, and it is added before the adapter is set.
        getListView().addHeaderView(mHeaderView);

        // The helper gets this activity as its feeds data source through getFeeds and shares the
        // DAO whose listener is this activity.
        mFeedsListHelper = new FeedsListHelper(this, this, mTopicDao);
        // The adapter receives mOnFetchMoreHotTopics as the click handler for paging the hot list.
        mAdapter = new TopicFilterAdapter(this, mFeedsListHelper,mOnFetchMoreHotTopics) ;
        getListView().setAdapter(mAdapter);

        mListHelper = new ListHelper(this, mPullRefreshListView);

        initLabelView();
        // Any touch on the list closes the label menu; returning false leaves scrolling and item
        // clicks to the list.
        getListView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if(mLabelView!=null){
                    mLabelView.dismissMenu();
                }
                return false;
            }
        });

        mSendBtn = (TextView) findViewById(R.id.sendBtn);
        mSendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(TopicFilterActivity.this, "go_topic_publish");
                // Posting needs a login: logged-in users go straight to the send page, others go
                // through openAltForResult with request code 105, and onActivityResult calls
                // gotoSendingPage on 105 once the user is logged in.
                if (AppContext.getInstance().getNetManager().isLogin()) {
                    gotoSendingPage();
                } else {
                    Bundle extras = new Bundle();
                    extras.putInt("from", 105);
                    AppContext.getInstance().getDataManager().openAltForResult(TopicFilterActivity.this, 0, extras, 105);
                }
            }
        });

    }


    /**
     * Does nothing until the subject has loaded, since the send page is given its title; the
     * result returns as request 200, which starts a refresh.
     */
    private void gotoSendingPage() {
        if (mSubject != null) {
            Intent intent = new Intent(TopicFilterActivity.this, TopicSendActivity.class);
            intent.putExtra(TopicSendActivity.TOPIC_TITLE, mSubject.getTitle());
            ActivityNavigator.startActivityForResult(TopicFilterActivity.this, intent, 200);
        }

    }


    /**
     * Picks one of two header layouts: a subject with no image URL shows the plain title-and-count
     * block, otherwise the image block, whose height is the screen width divided by 2.55, so a
     * 1080 px wide screen gives 423 px. Both show the title wrapped in # and the topic count.
     * Expects mSubject and its image to be set.
     */
    private void updateHeader() {
        LinearLayout systemLayout = (LinearLayout) mHeaderView.findViewById(R.id.systemTopic);
        LinearLayout userLayout = (LinearLayout) mHeaderView.findViewById(R.id.userTopic);
        if (TextUtils.isEmpty(mSubject.getImage().getUrl())) {
            //user
            systemLayout.setVisibility(View.GONE);
            userLayout.setVisibility(View.VISIBLE);
            TextView title = (TextView) mHeaderView.findViewById(R.id.userTopicTitle);
            TextView count = (TextView) mHeaderView.findViewById(R.id.userTopicCount);
            title.setText("#" + mSubject.getTitle() + "#");
            count.setText(mSubject.getTopic_count() + "讨论");
        } else {
            RelativeLayout relativeLayout = (RelativeLayout) mHeaderView.findViewById(R.id.imageLayout);
            int imageHeight = (int) (DisplayUtil.getScreenWidth(this) / 2.55);
            relativeLayout.getLayoutParams().height = imageHeight;
            systemLayout.setVisibility(View.VISIBLE);
            userLayout.setVisibility(View.GONE);

            ImageView image = (ImageView) mHeaderView.findViewById(R.id.image);
            TextView title = (TextView) mHeaderView.findViewById(R.id.title);
            TextView count = (TextView) mHeaderView.findViewById(R.id.count);
            TextView desc = (TextView) mHeaderView.findViewById(R.id.desc);


            title.setText("#" + mSubject.getTitle() + "#");
            count.setText(mSubject.getTopic_count() + "讨论");
            desc.setText(mSubject.getDesc());


            ImageLoader.getInstance().displayImage(mSubject.getImage().getUrl(), image, AppConfig.plainOptionsB);
        }

    }
    /**
     * Loads the subject header, the first page and the hot list in one request (code 102). The
     * mFetchingList guard drops the call while any list request is in flight; a filter tap
     * during a fetch is queued and sent once that fetch ends.
     */
    private void initTopicList(boolean loading) {
        if (!mFetchingList) {
            mFetchingList = true;
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("params[id]", mSubjectId);
            map.put("params[serviceAreaId]", "0");
            map.put("params[gender]", mSexId);
            map.put("params[rankType]", mRankType);
            mTopicDao.fetchTopicDetail(map, 102, loading);
        }
    }

    /**
     * Requests the next hot page (code 101) after mLastHotId; it sends no filters, and it is
     * dropped while any list fetch is running.
     */
    private void fetchMoreHotTopics(boolean loading) {
        if (!mFetchingList) {
            mFetchingList = true;
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("params[dynamicTopicId]", mSubjectId);
            map.put("params[sort]", mLastHotId);
            mTopicDao.getHotFeedsList(map, 101, loading);
        }
    }

    /**
     * Requests the next feed page (code 100) after mLastId with the current filters; onLoadMore
     * sets mLastId before calling this.
     */
    private void fetchMoreTopicList(boolean loading) {
        if (!mFetchingList) {
            mFetchingList = true;
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("params[dynamicTopicId]", mSubjectId);
            map.put("params[serviceAreaId]", "0");
            map.put("params[gender]", mSexId);
            map.put("params[rankType]", mRankType);
            map.put("params[sort]", mLastId);
            mTopicDao.getFeedsList(map, 100, loading);
        }
    }

    /**
     * Called first for every list reply or error. Returns true when a queued reload was started,
     * telling the caller to discard the reply it holds, since that reply was fetched with the old
     * filters or cursor. Clearing mFetchingList before initTopicList is what lets that call pass
     * its guard.
     */
    private boolean releaseFetchGuard() {
        mFetchingList = false;
        if (mReloadPending) {
            mReloadPending = false;
            initTopicList(false);
            return true;
        }
        return false;
    }

    @Override
    public void onRequestRetry() {
        // A retry from the error view restarts with a full 102 reload from the first page, not
        // just the failed page.
        mLastId = "0";
        mPullRefreshListView.showLoadingFooter();
        initTopicList(false);
    }

    @Override
    public void onRequestLoadMoreRetry() {
        // The load-more retry recomputes the cursor from the adapter's last item.
        mListHelper.onLoadMore();
    }

    private class ListHelper extends PullRefreshListAdapter {


        public ListHelper(Context context, PullToRefreshListView refreshListView) {
            super(context, refreshListView);
        }

        @Override
        public void onRefresh() {
            // Only the feed cursor is reset here; updateFullData sets mLastHotId again only when
            // hot items come back.
            mLastId = "0";
            if (mFetchingList) {
                mReloadPending = true;
            }
            initTopicList(false);
        }

        @Override
        public void onLoadMore() {
            // Skipped before the first data or on an empty list. The cursor is the sort value of
            // the adapter's last feed item, so the next page continues after it; an empty sort
            // falls back to "0", which makes updateDataList replace the list rather than append.
            if (mTopicListBean == null || mAdapter.getCount() <= 0) {
                return;
            }
            int size = mAdapter.getCount();
            mLastId = mAdapter.getItem(size - 1).getSort();
            if (TextUtils.isEmpty(mLastId)) {
                mLastId = "0";
            }
            fetchMoreTopicList(false);
            mPullRefreshListView.showLoadingFooter();
        }

        @Override
        public ListBean getListBean() {
            return getTopicListBean();
        }

        public FeedsListBean getTopicListBean() {
            return mTopicListBean;
        }

        @Override
        public void onItemClick(AdapterView parent, View view, int position, long id) {

        }


    }

    /**
     * Applies a 102 reply: stores the subject, redraws the header and replaces the feed list. The
     * hot list is emptied when a gender or rank filter is active. An empty hot list hides its
     * title and sets load status 2; otherwise the hot cursor moves to its last item and the status
     * is 0. mTopicListBean is then rebuilt from the adapter's list so getFeeds reads what the
     * adapter shows.
     */
    private void updateFullData(final BaseBean bean) {
        SubjectFullBean subjectFullBean = (SubjectFullBean) bean;
        // A reply without data changes nothing, and the previous subject stays in place.
        if (subjectFullBean == null || subjectFullBean.getData() == null) {
            return;
        }
        mSubject = subjectFullBean.getData();
        updateHeader();
        mAdapter.setDataList(mSubject.getList());
        mPullRefreshListView.onRefreshComplete();
        // update hot topics
        ArrayList<FeedsBean> hotFeeds = mSubject.getHotList();
        if (!mSexId.equals("0") || !mRankType.equals("0")) {
            hotFeeds.clear();
        }

        if (hotFeeds.isEmpty()) {
            hotTitle.setVisibility(View.GONE);
            mAdapter.setLoadStatus(2);
        } else {
            mLastHotId = hotFeeds.get(hotFeeds.size() - 1).getSort();
            hotTitle.setVisibility(View.VISIBLE);
            mAdapter.setLoadStatus(0);
        }

        mAdapter.setHotFeeds(hotFeeds);
        mTopicListBean = new FeedsListBean();
        mTopicListBean.getData().clear();
        mTopicListBean.getData().addAll(mAdapter.getList());
    }

    /**
     * Applies a feed page (100) or a hot page (101). For feeds, mLastId "0" marks a first page
     * that replaces the list; otherwise an empty page shows the no-more footer and a non-empty one
     * is appended. For hot feeds the cursor moves before the replace-or-append choice. Example: a
     * cursor of "35" and a reply of three items whose last sort is "20" sets mLastHotId to "20"
     * and appends them.
     */
    private void updateDataList(final int requestCode, final BaseBean bean) {
        FeedsListBean topicListBean = (FeedsListBean) bean;
        if (topicListBean != null && topicListBean.getData() != null) {
            List<FeedsBean> data = topicListBean.getData();
            // The reply object becomes mTopicListBean, and its data is then overwritten below with
            // the adapter's full list.
            mTopicListBean = topicListBean;

            if (requestCode == 100) {
                if ("0".equals(mLastId) || mTopicListBean == null) {
                    mAdapter.setDataList(data);
                    mPullRefreshListView.onRefreshComplete();
                }else {
                    if (data.isEmpty()) {
                        mPullRefreshListView.showNoMoreFooter();
                    } else {
                        mAdapter.addDataList(data);
                        mPullRefreshListView.setFooterNormal();
                    }
                }
            }else {
                if (!data.isEmpty()) {
                    mLastHotId = data.get(data.size() - 1).getSort();
                }

                if ("0".equals(mLastHotId) || mTopicListBean == null) {
                    mAdapter.setHotFeeds(data);
                } else {
                    mAdapter.addHotFeeds(data);
                }

                // Status 2 follows an empty hot page and status 0 a non-empty one; the hot
                // load-more click sets 1 while its page loads.
                if (data.isEmpty()) {
                    mAdapter.setLoadStatus(2);
                } else {
                    mAdapter.setLoadStatus(0);
                }
            }

            mTopicListBean.getData().clear();
            mTopicListBean.getData().addAll(mAdapter.getList());
        } else {
            // A reply without data only stops the refresh indicator for feeds, or sets the hot
            // section to status 2.
            if (requestCode == 100) {
                mPullRefreshListView.onRefreshComplete();
            } else {
                mAdapter.setLoadStatus(2);
            }
        }
    }

    @Override
    public void onSuccess(final int requestCode, final BaseBean bean) {

        if (bean == null) {
            releaseFetchGuard();
            mPullRefreshListView.onRefreshComplete();
            return;
        }
        switch (requestCode) {
            case 102:
            case 101:
            case 100: {
                try {
                    if (releaseFetchGuard()) {
                        break;
                    }
                    mPullRefreshListView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mPullRefreshListView.onRefreshComplete();
                        }
                    }, 300);
                    mPullRefreshListView.hideStatusView();
                    if (requestCode == 102) {
                        updateFullData(bean);
                    } else {
                        updateDataList(requestCode, bean);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;
            case 104: {
                try {
                    TopicActionBean topicActionBean = (TopicActionBean) bean;
                    updateActionsToItem(mCurrPos, topicActionBean);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;
            case 10024: {
                try {
                    updateListViewItem(bean);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;
            default:
                break;
        }
    }

    @Override
    public void onStart(int commandId) {
        switch (commandId) {
            case 100: {
                if (mTopicListBean == null) {
                    mPullRefreshListView.showLoadingView(mListHelper.getLoadingView(), mLastId + "");
                }
            }
            break;
        }
    }

    @Override
    public void onError(VolleyError error, int commandId) {
        // Every error clears the fetch guard. Requests 100 and 102 show the error view, and an
        // error on 101 sets the hot section back to status 0.
        if (releaseFetchGuard()) {
            return;
        }
        switch (commandId) {
            case 102:
            case 100: {
                mPullRefreshListView.onRefreshComplete();
                mPullRefreshListView.showRetryView(mListHelper.getRetryView(), this, mLastId);
            }
            break;
            case 101: {
                mAdapter.setLoadStatus(0);
            }
            break;
        }
    }

    /**
     * Sets the hot section to status 1 before requesting the next hot page.
     */
    private View.OnClickListener mOnFetchMoreHotTopics = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mAdapter.setLoadStatus(1);
            fetchMoreHotTopics(false);
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data != null) {
            try {
                switch (requestCode) {
                    case 104: {
                        if (AppContext.getInstance().getNetManager().isLogin()) {
                            mFeedsListHelper.activityOnUpItem(data.getStringExtra("topicid"));
                        }
                    }

                    break;
                    case 105: {
                        if (AppContext.getInstance().getNetManager().isLogin()) {
                            gotoSendingPage();
                        }
                    }
                    break;
                    case 200: {
                        refreshing();
                    }
                    break;
                    case 201: {
                        int pos = data.getIntExtra("pos", 0);
                        if (resultCode == 203) {
                            refreshTopicList(pos);
                        } else {
                            updateUpDownStatus(pos);
                        }
                    }
                    break;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void refreshing() {
        // The null check covers calls made before initView has created the list.
        if (mPullRefreshListView != null) {
            mPullRefreshListView.setRefreshing(true);
        }
    }

    @Override
    public List<FeedsBean> getFeeds() {
        return mTopicListBean.getData();
    }

    public void refreshTopicList(int pos) {
        // Removes the item at pos from the copied list and passes the removed object to the
        // adapter so both lists change together; a pos out of range throws, and onActivityResult
        // catches it.
        mAdapter.removeItem(getFeeds().remove(pos));
    }


    private void updateListViewItem(BaseBean bean) {
        // The helper updates the item, then the adapter is notified so the rows redraw;
        // updateActionsToItem below works the same way.
        mFeedsListHelper.updateListViewItem(bean);
        mAdapter.notifyDataSetChanged();
    }

    private void updateActionsToItem(int pos, TopicActionBean topicActionBean) {
        mFeedsListHelper.updateActionsToItem(pos, topicActionBean);
        mAdapter.notifyDataSetChanged();
    }

    private void updateUpDownStatus(int position) {
        // Positions out of range are ignored. Otherwise the position is saved in mCurrPos so the
        // 104 reply goes to this row, and the item's id is sent as topicId.
        if (getFeeds().size() > position) {
            mCurrPos = position;
            String id = getFeeds().get(position).getId();
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("params[topicId]", id);
            mTopicDao.fetchTopicActions(map, 104, false, true);
        }
    }

    /**
     * 分享
     */
    @Override
    public ShareContent getShareContent(ShareEnum.PlatformType platformType) {
        // Returns empty content until the subject has loaded. The subject's small image is used
        // when present, otherwise the launcher icon bitmap.
        ShareContent content = new ShareContent();

        if (mSubject != null) {
            content.setTitle(mSubject.getTitle());
            content.setText(mSubject.getDesc());
            content.setTitleUrl(mSubject.getShare_url());
            content.setUrl(mSubject.getShare_url());

            if (mSubject.getImage() != null && !TextUtils.isEmpty(mSubject.getImage().getSmall_url())) {
                content.setImageUrl(mSubject.getImage().getSmall_url());
            } else {
                content.setImageData(((BitmapDrawable) getResources().getDrawable(R.drawable.ic_launcher)).getBitmap());
            }

            content.setSite("示例应用");
            content.setSiteUrl("http://www.sample-site.example");

            // For SINA_WEIBO the text becomes the title, the share URL and an app-name tag, and
            // the URL fields are blanked, so the link appears only in the text.
            if (platformType == ShareEnum.PlatformType.SINA_WEIBO) {
                String appName = this.getResources().getString(R.string.app_name);
                content.setText(mSubject.getTitle() + " " + mSubject.getShare_url() + "（#分享自" + appName + "#）");
                content.setUrl("");
                content.setTitleUrl("");
                content.setSiteUrl("");
            }
        }

        return content;
    }

    /**
     * Maps each share action to a toast; completion messages depend on the platform and are chosen
     * in shareComplete.
     */
    @Override
    public void onPlatformAction(ShareEnum.ActionType actionType, ShareEnum.PlatformType platformType) {
        switch (actionType) {
            case START:
                ToastUtils.show(this, getString(R.string.share_start));
                break;
            case COMPLETE:
                shareComplete(platformType);
                break;
            case ERROR:
                ToastUtils.show(this, getString(R.string.share_error));
                break;
            case ERROR_EMPTY_SHARE_DATA:
                ToastUtils.show(this, getString(R.string.share_empty_data));
                break;
            case ERROR_EMPYT_PLATFORM:
                ToastUtils.show(this, getString(R.string.share_empty_platform));
                break;
            case ERROR_NO_WX_CLIENT:
                ToastUtils.show(this, getString(R.string.share_error_no_wx_client));
                break;
        }
    }

    /**
     * Copy-link gets its own message and MORE shows nothing; every other platform shows the
     * general success toast.
     */
    private void shareComplete(ShareEnum.PlatformType platformType) {
        switch (platformType) {
            case COPY_LINK:
                ToastUtils.show(this, getString(R.string.copy_success));
                break;
            case MORE:
                break;
            default:
                ToastUtils.show(this, getString(R.string.share_success));
                break;
        }
    }

}
