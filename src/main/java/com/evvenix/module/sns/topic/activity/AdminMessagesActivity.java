/*
 * Pages the announcements with a last_id cursor. When mLastId is "0", the answer is a first page
 * and replaces the list; any other value appends the page that follows that announcement.
 * Pull-to-refresh and the retry view go through onRequestRetry, and load-more goes through
 * onRequestLoadMoreRetry; both end in loadMessages with request 100. onSuccess tells a first page
 * from a later one by mLastId alone, and only a first page with items sets the activity result.
 */
package com.evvenix.module.sns.topic.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.android.volley.VolleyError;
import com.evvenix.app.AppContext;
import com.evvenix.bean.BaseBean;
import com.evvenix.bean.MessageBean;
import com.evvenix.bean.MessageListBean;
import com.evvenix.module.sns.R;
import com.evvenix.module.sns.topic.MessageDao;
import com.evvenix.module.sns.topic.adapter.MessageAssistantListAdapter;
import com.evvenix.module.sns.topic.listener.MessageItemClickListener;
import com.evvenix.support.component.util.ActivityNavigator;
import com.evvenix.support.component.util.EmptyViewFactory;
import com.evvenix.support.component.volley.ResponseListener;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshListView;
import com.evvenix.support.lib.pullToRefresh.RetryListener;
import com.evvenix.support.lib.pullToRefresh.ui.PullRefreshListAdapter;
import com.evvenix.ui.BaseActivity;
import com.evvenix.ui.WebViewActivity;

import java.util.HashMap;
import java.util.List;

/**
 * 系统消息：公告列表（announcement.list），按last_id分页。返回时把看过的最新一条公告的id作为max_id交给消息页。
 */
public class AdminMessagesActivity extends BaseActivity implements ResponseListener, RetryListener, MessageItemClickListener {
    private PullToRefreshListView mPullRefreshListView;
    private PullRefreshListAdapter<MessageListBean> mListHelper;
    private MessageAssistantListAdapter mAdapter;
    private MessageDao mMessageDao;
    /**
     * The answer of the first page only; later pages go straight into the adapter's list.
     */
    private MessageListBean mMessageListBean;
    /** "0" asks for the newest page, else the id of the last announcement shown. */
    private String mLastId = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.listview_layout);
        setActionBar();
        setTitle(R.string.message_admin);
        mMessageDao = new MessageDao(this);
        mMessageDao.setListener(this);
        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        // The helper's pull callbacks lead into the same retry methods that the retry view calls.
        mListHelper = new PullRefreshListAdapter<MessageListBean>(this, mPullRefreshListView) {
            @Override
            public MessageListBean getListBean() {
                return mMessageListBean;
            }

            @Override
            public void onRefresh() {
                onRequestRetry();
            }

            @Override
            public void onLoadMore() {
                // More pages are asked for only when the first page held some announcements.
                if (mMessageListBean != null && mMessageListBean.getSize() > 0) {
                    onRequestLoadMoreRetry();
                }
            }

            // Row taps do nothing here; the adapter reports them through onItemClick(String,
            // String).
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        };
        // This activity is also the adapter's MessageItemClickListener.
        mAdapter = new MessageAssistantListAdapter(this, this);
        mPullRefreshListView.setAdapter(mAdapter);
        loadMessages();
    }

    private void loadMessages() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("params[last_id]", mLastId);
        // The only request of this screen, so onSuccess and onError do not check the code.
        mMessageDao.getAssistantMessages(params, 100, false);
    }

    @Override
    public void onStart(int requestCode) {
        // The full loading view shows only before a first page is kept, not on a refresh or a
        // later page.
        if (mMessageListBean == null) {
            mPullRefreshListView.showLoadingView(mListHelper.getLoadingView(), mLastId);
        }
    }

    @Override
    public void onSuccess(int requestCode, BaseBean bean) {
        // The pull animation ends whatever the answer holds.
        mPullRefreshListView.onRefreshComplete();
        MessageListBean page = (MessageListBean) bean;
        // A missing page leaves the list as it was and only resets the footer.
        if (page == null || page.getData() == null) {
            mPullRefreshListView.resetFooter();
            return;
        }
        List<MessageBean> data = page.getData();
        // A first page or a refresh replaces the whole list.
        if ("0".equals(mLastId)) {
            mMessageListBean = page;
            mAdapter.setDataList(data);
            mPullRefreshListView.resetFooter();
            // The empty view is set here, so it can show only after a first answer.
            mPullRefreshListView.setEmptyView(EmptyViewFactory.createEmptyView(this, R.drawable.empty_icon__4,
                    getString(R.string.message_empty)));
            // The first item of the first page goes back as max_id; an empty first page sets no
            // result.
            if (!data.isEmpty()) {
                Intent result = new Intent();
                result.putExtra("max_id", data.get(0).getId());
                setResult(RESULT_OK, result);
            }
        } else if (data.isEmpty()) {
            // An empty later page means the end of the list.
            mPullRefreshListView.showNoMoreFooter();
        } else {
            // Later pages are appended to the adapter's own list and then redrawn.
            mAdapter.getList().addAll(data);
            mAdapter.notifyDataSetChanged();
            mPullRefreshListView.setFooterNormal();
        }
    }

    @Override
    public void onError(VolleyError error, int requestCode) {
        mPullRefreshListView.onRefreshComplete();
        // The retry view gets mLastId, the cursor of the page that failed.
        mPullRefreshListView.showRetryView(mListHelper.getRetryView(), this, mLastId);
    }

    @Override
    public void onRequestRetry() {
        // A refresh always starts again from the newest page.
        mLastId = "0";
        loadMessages();
    }

    @Override
    public void onRequestLoadMoreRetry() {
        if (mMessageListBean != null && mMessageListBean.getSize() > 0) {
            // The cursor becomes the id of the last row shown. Example: with rows of ids 30 down
            // to 21, the next request sends last_id 21.
            mLastId = mAdapter.getList().get(mAdapter.getCount() - 1).getId();
            mPullRefreshListView.showLoadingFooter();
        }
        // Without a kept first page mLastId stays as it was, so the same page is asked for again.
        loadMessages();
    }

    /**
     * type "1" opens a post and "2" a news item (sns routes 0 and 3, data is the id); "url" opens
     * the web page data names.
     */
    @Override
    public void onItemClick(String type, String data) {
        Bundle bundle = new Bundle();
        if ("1".equals(type) || "2".equals(type)) {
            bundle.putString("topic_id", data);
            AppContext.getInstance().getDataManager().open(this, "1".equals(type) ? 0 : 3, bundle);
        } else if ("url".equals(type)) {
            // WebViewActivity reads the page's address under this key.
            bundle.putString("VIEWTEMPLET_PARAM_WEBURL", data);
            ActivityNavigator.startActivity(this, WebViewActivity.class, bundle);
        }
    }
}
