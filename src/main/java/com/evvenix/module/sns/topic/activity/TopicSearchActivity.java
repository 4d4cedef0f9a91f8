/*
 * Lets the user search topics by keyword, pages through the results and opens a news or topic
 * detail screen when a result is tapped. The search button stores the trimmed keyword, resets the
 * cursor and result bean, and calls searchTopic, which sends keyword and last_id through TopicDao
 * with request code 100. TopicDao reports back through onStart, onSuccess and onError. onSuccess
 * takes the reply as a fresh result set when mTopicListBean is null, and otherwise merges it into
 * the current one. Pull-to-refresh mode is disabled; paging and retries go through the same
 * searchTopic call.
 */
package com.evvenix.module.sns.topic.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.evvenix.bean.BaseBean;
import com.evvenix.bean.ListBean;
import com.evvenix.custom.widget.ClearEditText;
import com.evvenix.module.sns.R;
import com.evvenix.module.sns.news.NewsDetailActivity;
import com.evvenix.module.sns.topic.TopicDao;
import com.evvenix.module.sns.topic.adapter.NewsSearchListAdapter;
import com.evvenix.module.sns.topic.bean.TopicBean;
import com.evvenix.module.sns.topic.bean.TopicListBean;
import com.evvenix.support.component.util.ActivityNavigator;
import com.evvenix.support.component.util.EmptyViewFactory;
import com.evvenix.support.component.util.StringUtils;
import com.evvenix.support.component.util.ToastUtils;
import com.evvenix.support.component.volley.ResponseListener;
import com.android.volley.VolleyError;
import com.evvenix.support.lib.chatwidget.KeyboardUtil;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshBase;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshListView;
import com.evvenix.support.lib.pullToRefresh.RetryListener;
import com.evvenix.support.lib.pullToRefresh.ui.PullRefreshListAdapter;
import com.evvenix.ui.BaseActivity;

import java.util.HashMap;

public class TopicSearchActivity extends BaseActivity implements View.OnClickListener, ResponseListener, RetryListener {
    /**
     * Current results; null means the next success starts a new result set, and paging appends to
     * its data list.
     */
    private TopicListBean mTopicListBean = null;
    private TopicDao mTopicDao = null;
    protected PullToRefreshListView mPullRefreshListView;
    private TopicSearchListHelper mListHelper;
    private ClearEditText mClearEditText;
    /**
     * "0" for the first page, otherwise the id of the last result, sent as params[last_id].
     */
    protected String mLastId = "0";
    // 搜索关键字
    private String mSearchKey;
    private NewsSearchListAdapter mTopicSearchListAdapter;
    /** 返回按钮 **/
    private ImageView mBackBtn;
    /** 搜索按钮 **/
    private ImageView mSearchBtn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_topic_search);
        mTopicDao = new TopicDao(this);
        mTopicDao.setListener(this);
        this.hiddenAcitonBar();
        initTitle();
        // initTitle must run first because it assigns mClearEditText, which showKeyboard uses.
        KeyboardUtil.showKeyboard(mClearEditText);
        initList();
    }

    /**
     * 初始化标题
     */
    private void initTitle() {
        mBackBtn = (ImageView) findViewById(R.id.back);
        mSearchBtn = (ImageView) findViewById(R.id.search);
        mClearEditText = (ClearEditText) findViewById(R.id.search_edittext);
        mBackBtn.setOnClickListener(this);
        mSearchBtn.setOnClickListener(this);

    }

    private void initList() {
        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        // The retry listener is this activity, so failed loads come back to onRequestRetry or
        // onRequestLoadMoreRetry.
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        mPullRefreshListView.setRetryListener(this);
        mTopicSearchListAdapter = new NewsSearchListAdapter(this);
        mPullRefreshListView.setAdapter(mTopicSearchListAdapter);
        mListHelper = new TopicSearchListHelper(this, mPullRefreshListView);

    }

    /**
     * Connects the list's load-more and item taps to this screen; getListBean tells the base class
     * what is loaded.
     */
    private class TopicSearchListHelper<T> extends PullRefreshListAdapter {

        public TopicSearchListHelper(Context context, PullToRefreshListView listView) {
            super(context, listView);
        }

        @Override
        public ListBean getListBean() {
            return mTopicListBean;
        }

        @Override
        public void onRefresh() {
            mLastId = "0";
            searchTopic();
        }

        @Override
        public void onLoadMore() {
            if (mTopicListBean == null || mTopicListBean.getSize() <= 0) {
                return;
            }
            mPullRefreshListView.showLoadingFooter();
            // Example: results with ids 9, 7 and 4 give last_id "4" for the next page.
            mLastId = mTopicListBean.getItem(mTopicListBean.getSize() - 1).getId();
            searchTopic();
        }

        @Override
        public void onItemClick(AdapterView adapterView, View view, int position, long id) {
            // The bound check ignores positions past the loaded results.
            if (position < mTopicListBean.getData().size()) {
                TopicBean bean = mTopicListBean.getData().get(position);
                if (bean != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("topic_id", bean.getId());
                    // Type "2" results open the news detail and every other type opens the topic
                    // detail, both keyed by topic_id.
                    if ("2".equals(bean.getType())) {
                        ActivityNavigator.startActivity(TopicSearchActivity.this, NewsDetailActivity.class, bundle);
                    } else {
                        ActivityNavigator.startActivity(TopicSearchActivity.this, TopicDetailActivity.class, bundle);
                    }
                }
            }
        }
    }

    @Override
    public void onSuccess(int requestCode, BaseBean bean) {
        if (bean == null) {
            mPullRefreshListView.onRefreshComplete();
            mPullRefreshListView.resetFooter();
            return;
        }
        mPullRefreshListView.hideStatusView();
        switch (requestCode) {
            case 100: {
                mPullRefreshListView.onRefreshComplete();
                mPullRefreshListView.setEmptyView(EmptyViewFactory.createEmptyView(this, getString(R.string.search_topic_empty)));
                // Fresh search: the reply becomes the result set and goes to the adapter with
                // mSearchKey. Fewer results than list_size means one page holds them all; for
                // example, 7 results with a page size of 20 show the no-more footer at once.
                if (mTopicListBean == null) {
                    mTopicListBean = (TopicListBean) bean;
                    if (mTopicListBean != null && mTopicListBean.getData() != null) {
                        mTopicSearchListAdapter.setDataList(mTopicListBean.getData(), mSearchKey);
                        mPullRefreshListView.resetFooter();
                        if (mTopicListBean != null && !mTopicListBean.getData().isEmpty()) {
                            if (mTopicListBean.getData().size() < mTopicListBean.getList_size()) {
                                mPullRefreshListView.showNoMoreFooter();
                            }
                        }
                    }
                } else {
                    TopicListBean talk = (TopicListBean) bean;
                    if (talk != null && talk.getData() != null && mTopicListBean != null && mTopicListBean.getData() != null) {
                        // Merge path: a cursor of "0" replaces the current results, otherwise the
                        // page is appended to them.
                        if ("0".equals(mLastId)) {
                            mTopicListBean.getData().clear();
                        }
                        // An empty page ends paging only while paging; an empty first page just
                        // resets the footer and leaves the empty view showing.
                        if (talk.getData().isEmpty()) {
                            if (!"0".equals(mLastId)) {
                                mPullRefreshListView.showNoMoreFooter();
                            } else {
                                mPullRefreshListView.resetFooter();
                            }
                        } else {
                            // A page shorter than list_size is the last one.
                            if (talk.getData().size() < talk.getList_size()) {
                                mPullRefreshListView.showNoMoreFooter();
                            }
                            mTopicListBean.getData().addAll(talk.getData());
                        }
                        mTopicSearchListAdapter.notifyDataSetChanged();
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onStart(int requestCode) {
        switch (requestCode) {
            case 100: {
                // The loading view is shown for every search request, paging included.
                mPullRefreshListView.showLoadingView(mListHelper.getLoadingView(), "0");
                break;
            }
            default:
                break;

        }

    }

    @Override
    public void onError(VolleyError e, int requestCode) {
        switch (requestCode) {
            case 100: {
                // The retry view gets this activity as its listener along with the current
                // mLastId.
                mPullRefreshListView.showRetryView(mListHelper.getRetryView(), this, mLastId);
                break;
            }
            default:
                break;

        }

    }

    @Override
    public void onRequestRetry() {
        // Retries from the first page with the stored keyword.
        mLastId = "0";
        searchTopic();
    }

    @Override
    public void onRequestLoadMoreRetry() {
        // Recomputes the cursor from the last loaded result, or starts over when nothing is
        // loaded.
        if (mTopicListBean == null) {
            mLastId = "0";
        } else {
            mLastId = mTopicListBean.getItem(mTopicListBean.getSize() - 1).getId();
        }
        mPullRefreshListView.showLoadingFooter();
        searchTopic();
    }

    @Override
    public void onClick(View v) {
        int mId = v.getId();
        if (mId == R.id.back) {
            finish();
        } else if (mId == R.id.search) {
            // A blank keyword is refused with a toast and sends no request.
            if (StringUtils.isEmpty((CharSequence) mClearEditText.getText().toString().trim())) {
                ToastUtils.show(getCurrentActivity(), getResources().getString(R.string.no_Search_key));
                return;
            }
            mSearchKey = mClearEditText.getText().toString().trim();
            mLastId = "0";
            // Clearing the bean makes onSuccess treat the reply as a fresh result set;
            // setSelection(0) scrolls back to the top.
            mTopicListBean = null;
            searchTopic();
            ((ListView) mPullRefreshListView.getRefreshableView()).setSelection(0);
        }

    }

    /**
     * 搜索话题
     */
    private void searchTopic() {
        /**
         * 输入框为空且为首次请求时不搜索
         */
        if (StringUtils.isEmpty(mClearEditText.getText().toString().trim()) && "0".equals(mLastId)) {
            // The check reads the edit box, not mSearchKey: with a blank box, first-page calls
            // such as a retry are skipped, while paging still runs with the stored keyword.
            return;
        }
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("params[keyword]", mSearchKey);
        params.put("params[last_id]", mLastId);
        // Every search call shares request code 100, which the callbacks switch on; the keyboard
        // is hidden once the request is sent.
        mTopicDao.searchTopics(params, 100);
        hideSoftInput();
    }

}
