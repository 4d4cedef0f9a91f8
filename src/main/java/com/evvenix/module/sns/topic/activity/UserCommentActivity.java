/*
 * Shows the replies a user has posted, loaded page by page from the "user.mypost" API through
 * UserUgcDao into a pull-to-refresh list. getList starts each request with type 100, and the DAO
 * reports back through onStart, onSuccess and onError. onSuccess replaces or appends rows
 * depending on pageNum, which is shared state: pulling down resets it to 1, each reply with data
 * increments it, and scrolling to the last row requests its current value. A local copy of the
 * adapter's rows lets a tap open the matching news comments, second-level comment list or topic
 * floor.
 */
package com.evvenix.module.sns.topic.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.evvenix.bean.BaseBean;
import com.evvenix.module.sns.R;
import com.evvenix.module.sns.news.NewsCommentsActivity;
import com.evvenix.module.sns.topic.UserUgcDao;
import com.evvenix.module.sns.topic.adapter.UserReplyListAdapter;
import com.evvenix.module.sns.topic.bean.UserRelpyListBean;
import com.evvenix.support.component.util.ActivityNavigator;
import com.evvenix.support.component.util.EmptyViewFactory;
import com.evvenix.support.component.volley.ResponseListener;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshBase;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshListView;
import com.evvenix.support.lib.pullToRefresh.RetryListener;
import com.evvenix.ui.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 此页面是我的回复界面
 */
public class UserCommentActivity extends BaseActivity implements ResponseListener, RetryListener {

    public static final String TAG = "UserCommentActivity";

    /**
     * Next page to request; while it is 1, the next reply replaces the rows instead of appending
     * to them.
     */
    protected int pageNum = 1;

    private PullToRefreshListView mPullToRefreshListView;

    private UserUgcDao mUserUgcDao;

    private UserReplyListAdapter mUsrUserReplyListAdapter;

    private String mUserId;

    protected View mLoadingView;

    protected View mRetryView;

    /**
     * Copy of the adapter's rows, rebuilt after each reply, so item clicks look up the bean in the
     * same order as the rows shown.
     */
    private ArrayList<UserRelpyListBean.UserReplyItemBean> mUserReplyItemBeans = new ArrayList<UserRelpyListBean.UserReplyItemBean>();


    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.activity_user_comments);
        // Inflated once here and reused by onStart and onError whenever the list shows a loading
        // or retry state.
        this.mLoadingView = getLayoutInflater().inflate(R.layout.global_empty_loading, null);
        this.mRetryView = getLayoutInflater().inflate(R.layout.global_retry_loading, null);
        this.setActionBar();
        Bundle bundle = getIntent().getExtras();
        mUserId = bundle.getString("user_id");

        // totalCount is fixed at "0", so the first branch runs and the title carries no count; a
        // value such as "12" would add "(12)".
        String totalCount = "0";
        String suffix = "";
        if(totalCount != null && totalCount.equals("0")) {
            suffix = "";
        }else{
            suffix = "(" + totalCount + ")";
        }

        this.setTitle(getString(R.string.my_reply) + suffix);
        this.mUserUgcDao = new UserUgcDao(this);
        // The listener is set before the first getList call, so the first page's callbacks reach
        // this activity.
        this.mUserUgcDao.setListener(this);
        this.initView();
        this.getList(1, true);
    }

    private void initView() {
        mUsrUserReplyListAdapter = new UserReplyListAdapter(this);
        mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        // Only pull-down is enabled, and further pages come from the last-item listener below,
        // which is why onPullUpToRefresh is empty.
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mPullToRefreshListView.setAdapter(mUsrUserReplyListAdapter);

        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(UserCommentActivity.this, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

                // Resetting to 1 makes onSuccess replace the rows with the fresh first page.
                pageNum = 1;
                getList(pageNum, false);
            }

            @Override
            public void onPullUpToRefresh(final PullToRefreshBase<ListView> refreshView) {

            }
        });

        mPullToRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

            @Override
            public void onLastItemVisible() {
                // pageNum already points past the last page loaded, for example 2 after the first
                // page, so this requests the following page.
                getList(pageNum, false);
            }
        });

        mPullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // ListView positions count header rows, so those are subtracted; the size check
                // ignores taps on rows past the data, such as a footer.
                int index = position - ((ListView) mPullToRefreshListView.getRefreshableView()).getHeaderViewsCount();
                if(index < mUserReplyItemBeans.size()) {
                    onCommentClick(index);
                }
            }
        });
    }


    private void onCommentClick(int position) {
        Bundle bundle = new Bundle();
        UserRelpyListBean.UserReplyItemBean bean = mUserReplyItemBeans.get(position);
        // Type "2" replies belong to news items, and other types open a topic thread; if both
        // parent_id and post_last_id are "0", the tap does nothing.
        if(bean.getTopic_type().equals("2")) {
            Intent intent = new Intent(UserCommentActivity.this, NewsCommentsActivity.class);
            intent.putExtra("NewsId", bean.getTopic_id());
            intent.putExtra("NewsMode", 1);
            String lastId = bean.getId();
            // The id is passed negated, so "345" becomes "-345", while an empty or already
            // negative id is passed unchanged.
            if(!TextUtils.isEmpty(lastId) && !lastId.startsWith("-")) {
                lastId = "-" + lastId;
            }
            intent.putExtra("LastId", lastId);
            ActivityNavigator.startActivity(this, intent);
        }
        else {
            // A parent_id other than "0" means this was a reply to a comment, so the second-level
            // list opens on that parent comment.
            if (!bean.getParent_id().equals("0")) {
                bundle.putBoolean("openFromNotify", true);
                bundle.putString("comment_id", bean.getParent_id());
                bundle.putString("from_id", bean.getSort());
                ActivityNavigator.startActivity(UserCommentActivity.this, SecondCommentListActivity.class, bundle);
            } else if (!bean.getPost_last_id().equals("0")) {
                bundle.putString("mLastFloor", bean.getFloor());
                bundle.putString("topic_id", bean.getTopic_id());
                bundle.putString("from", "message");
                ActivityNavigator.startActivity(UserCommentActivity.this, TopicDetailActivity.class, bundle);
            }
        }
    }

    /**
     * Builds the form parameters; page 3, for example, sends params[page]="3", and type 100 is the
     * value onSuccess switches on.
     */
    private void getList(int page, boolean isLoadingMore) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("params[userid]", mUserId);
        params.put("params[page]", page+"");
        params.put("api", "user.mypost");
        mUserUgcDao.getUserReplyList(100, page, params, isLoadingMore);
    }

    @Override
    public void onSuccess(int type, BaseBean result) {
        // A null result still ends the refresh animation, so the list does not stay in its loading
        // state.
        if (result == null) {
            mPullToRefreshListView.onRefreshComplete();
            mPullToRefreshListView.resetFooter();
        } else {
            switch (type) {
                case 100:
                    try {
                        // The refresh ends before the cast, so it is stopped even if the cast
                        // below throws and is caught.
                        mPullToRefreshListView.onRefreshComplete();
                        UserRelpyListBean listBean = (UserRelpyListBean) result;
                        if (listBean == null || listBean.getData() == null) {
                            mPullToRefreshListView.resetFooter();
                        } else {
                            List<UserRelpyListBean.UserReplyItemBean> list = listBean.getData();
                            // The branch depends on pageNum when the reply arrives, not on the
                            // page that was requested; on later pages an empty list shows the
                            // no-more footer and a non-empty one is appended.
                            if (pageNum == 1) {
                                mUsrUserReplyListAdapter.setDataList(list);
                                mPullToRefreshListView.resetFooter();
                            } else {
                                if (list.isEmpty()) {
                                    mPullToRefreshListView.showNoMoreFooter();
                                } else {
                                    mUsrUserReplyListAdapter.addDataList(list);
                                }
                            }
                            // This runs after every reply with data, even an empty page, so the
                            // next last-item scroll asks for the following page.
                            pageNum++;

                            // The copy is rebuilt from the adapter rather than from list, so it
                            // matches the rows shown after either replacing or appending.
                            mUserReplyItemBeans.clear();
                            mUserReplyItemBeans.addAll(mUsrUserReplyListAdapter.getList());
                            if (mUserReplyItemBeans.isEmpty()) {
                                mPullToRefreshListView.setEmptyView(EmptyViewFactory.createEmptyView(this, R.drawable.empty_icon__2, getString(R.string.my_comment_empty)));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }

    @Override
    public void onStart(int type) {
        mPullToRefreshListView.showLoadingView(mLoadingView, pageNum);
    }

    @Override
    public void onError(com.android.volley.VolleyError error, int type) {
        // This activity is passed as the RetryListener for the retry view.
        mPullToRefreshListView.showRetryView(mRetryView, UserCommentActivity.this, pageNum);
    }

    @Override
    public void onRequestRetry() {
        getList(1, false);
    }

    @Override
    public void onRequestLoadMoreRetry() {
        // A failed request never reaches onSuccess, so pageNum was not incremented and the same
        // page is requested again.
        getList(pageNum, false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            // The action bar's home button closes the screen through ActivityNavigator, and other
            // items go to the base class.
            case android.R.id.home:
                ActivityNavigator.finishActivity(this);
                result = true;
                break;

            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

}
