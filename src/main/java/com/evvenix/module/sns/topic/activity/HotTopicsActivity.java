/*
 * Loads pages of hot topics through TopicDao into a pull-to-refresh list, and either opens or
 * returns the topic that was tapped. Every fetch goes through fecthTopicList, and the
 * mFetchingList flag allows only one request in flight. TopicDao answers through onStart,
 * onSuccess and onError under request id 100. onSuccess merges the page into the adapter via
 * updateDataList and then advances mPage, which names the next page to ask for. The inner
 * SubjectListHelper drives refresh, load-more and item clicks using the activity's shared fields.
 */
package com.evvenix.module.sns.topic.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.evvenix.bean.BaseBean;
import com.evvenix.bean.ListBean;
import com.evvenix.module.sns.R;
import com.evvenix.module.sns.topic.TopicDao;
import com.evvenix.module.sns.topic.adapter.HotTopicsAdapter;
import com.evvenix.module.sns.topic.bean.SubjectBean;
import com.evvenix.module.sns.topic.bean.SubjectListBean;
import com.evvenix.support.component.util.ActivityNavigator;
import com.evvenix.support.component.volley.ResponseListener;
import com.android.volley.VolleyError;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshListView;
import com.evvenix.support.lib.pullToRefresh.RetryListener;
import com.evvenix.support.lib.pullToRefresh.ui.PullRefreshListAdapter;
import com.evvenix.ui.BaseActivity;

import java.util.HashMap;
import java.util.List;

public class HotTopicsActivity extends BaseActivity implements ResponseListener, RetryListener {
    public static final String TAG = "HotTopicsActivity";

    public static final String CHOOSE_MODE = "chooseMode";

    /**
     * Read from the CHOOSE_MODE extra in initView. It decides whether a tap returns a title or
     * opens the topic filter screen.
     */
    private boolean mChooseMode = false;

    private PullToRefreshListView mPullRefreshListView;

    private HotTopicsAdapter mAdapter = null;

    /**
     * True while a request is outstanding; onSuccess and onError clear it. Any fetch asked for
     * meanwhile is dropped, not queued.
     */
    private boolean mFetchingList = false;

    /**
     * Next page to request. Refresh and retry reset it to 1, and each successful response
     * increments it.
     */
    private int mPage = 1;

    private TopicDao mTopicDao;

    private SubjectListHelper mListHelper;

    /**
     * Latest response. Its data list is overwritten with the adapter's full list, so it holds
     * every loaded item. It stays null until the first page arrives, and onStart uses that to
     * choose the full-screen loading view.
     */
    private SubjectListBean mSubjectListBean = null;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.listview_layout);

        mTopicDao = new TopicDao(this);
        // The listener is attached before the first fetch so that every callback reaches this
        // activity.
        mTopicDao.setListener(this);

        setActionBar();
        mActionBar.setTitle(getText(R.string.hot_topic));

        initView();
        // initView must run first, because the fetch callbacks use mPullRefreshListView, mAdapter
        // and mListHelper.
        fecthTopicList(mPage, true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    private class SubjectListHelper extends PullRefreshListAdapter {
        @Override
        public ListBean getListBean() {
            return getSubjectListBean();
        }

        public SubjectListHelper(Context context, PullToRefreshListView listView) {
            super(context, listView);
        }

        public SubjectListBean getSubjectListBean() {
            return mSubjectListBean;
        }

        @Override
        public void onRefresh() {
            // A refresh during an in-flight fetch is ignored and mPage keeps its value.
            if (!mFetchingList) {
                mPage = 1;
                fecthTopicList(mPage, true);
            }
        }

        @Override
        public void onLoadMore() {
            // Load-more runs only after at least one row is shown. It requests mPage, which
            // already points past the last loaded page.
            if (getSubjectListBean() != null && mAdapter.getCount() > 0) {
                fecthTopicList(mPage, false);
                mPullRefreshListView.showLoadingFooter();
            }
        }

        @Override
        public void onItemClick(AdapterView parent, View view, int position, long id) {
            // The size check stops a position beyond the merged list from being read.
            if (getSubjectListBean() != null && getSubjectListBean().getData() != null
                && getSubjectListBean().getData().size() > position) {
                SubjectBean subjectBean = (SubjectBean) getSubjectListBean().getData().get(position);
                if (subjectBean != null) {

                    if (mChooseMode) {
                        Intent data = new Intent();
                        // In choose mode the title goes back under TopicSendActivity.TOPIC_TITLE
                        // and this screen closes. Otherwise the topic id is passed to
                        // TopicFilterActivity.
                        data.putExtra(TopicSendActivity.TOPIC_TITLE, subjectBean.getTitle());
                        setResult(RESULT_OK, data);
                        finish();
                    } else {
                        Intent topicFilterIntent = new Intent(HotTopicsActivity.this, TopicFilterActivity.class);
                        topicFilterIntent.putExtra("subject_id", subjectBean.getId());
                        ActivityNavigator.startActivity(HotTopicsActivity.this, topicFilterIntent);
                    }

                }
            }
        }
    }

    private ListView getListView() {
        return (ListView) mPullRefreshListView.getRefreshableView();
    }

    private void initView() {
        if (getIntent() != null) {
            mChooseMode = getIntent().getBooleanExtra(CHOOSE_MODE, false);
        }
        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        mPullRefreshListView.setRetryListener((RetryListener) this);

        mListHelper = new SubjectListHelper(this, mPullRefreshListView);

        mAdapter = new HotTopicsAdapter(this, mListHelper);
        getListView().setAdapter(mAdapter);
    }

    private void fecthTopicList(int page, boolean loading) {
        if (!mFetchingList) {
            mFetchingList = true;
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("params[page]", String.valueOf(page));
            // Request id 100 is the id the callbacks switch on. For page 2 the params hold
            // "params[page]" = "2".
            mTopicDao.fetchHotTopics(params, 100, loading);
        }
    }

    @Override
    public void onRequestRetry() {
        // A retry restarts from page 1, so the next success replaces the adapter contents instead
        // of appending to them.
        mPage = 1;
        mPullRefreshListView.showLoadingFooter();
        fecthTopicList(mPage, false);
    }

    @Override
    public void onRequestLoadMoreRetry() {
        // A load-more retry repeats onLoadMore. It asks for the same mPage because onError does
        // not advance it.
        mListHelper.onLoadMore();
    }

    private void updateDataList(int requestId, BaseBean result) {
        SubjectListBean listBean = (SubjectListBean) result;
        // A null response or data list leaves the adapter untouched and only resets the footer.
        if (listBean == null || listBean.getData() == null) {
            mPullRefreshListView.resetFooter();
            return;
        }
        List<SubjectBean> tmpList = listBean.getData();
        mSubjectListBean = listBean;

        // paging
        if (mPage == 1 || mSubjectListBean == null) {
            // Page 1 replaces the list, a later empty page shows the no-more footer, and any other
            // page is appended. Example: after two pages mPage is 3, and if page 3 comes back with
            // 0 items the no-more footer appears.
            mAdapter.setDataList(tmpList);
            mPullRefreshListView.resetFooter();
        } else if (tmpList.isEmpty()) {
            mPullRefreshListView.showNoMoreFooter();
        } else {
            mAdapter.addDataList(tmpList);
            mPullRefreshListView.setFooterNormal();
        }

        // After the merge the bean's data becomes the adapter's full list, so getListBean and
        // onItemClick index into all loaded rows, not only the last page.
        mSubjectListBean.getData().clear();
        mSubjectListBean.getData().addAll(mAdapter.getDataList());

    }

    @Override
    public void onSuccess(int requestId, BaseBean result) {
        // A null result only ends the refresh state; the list and mPage stay as they are.
        if (result == null) {
            mFetchingList = false;
            mPullRefreshListView.onRefreshComplete();
        } else {
            switch (requestId) {
                case 100:
                    try {
                        mFetchingList = false;
                        // The pull indicator is closed 300 ms later rather than at once.
                        mPullRefreshListView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mPullRefreshListView.onRefreshComplete();
                            }
                        }, 300);

                        mPullRefreshListView.hideStatusView();
                        updateDataList(requestId, result);
                        // mPage is incremented only after the merge, so the next load-more asks
                        // for the following page.
                        mPage++;
                    } catch (Exception e) {
                        // An exception during the merge is printed and swallowed. mFetchingList
                        // was already cleared, so later fetches still run.
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onStart(int requestId) {
        switch (requestId) {
            case 100:

                // The full-screen loading view appears only before the first page. Later fetches
                // show only the pull header or the footer.
                if (mSubjectListBean == null) {
                    mPullRefreshListView.showLoadingView(mListHelper.getLoadingView(), "0");
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onError(VolleyError error, int requestId) {
        // The flag is cleared first so the retry view can start a new fetch; mPage is left
        // unchanged.
        mFetchingList = false;
        switch (requestId) {
            case 100:
                mPullRefreshListView.onRefreshComplete();
                mPullRefreshListView.showRetryView(mListHelper.getRetryView(), this, "0");
                break;
            default:
                break;
        }
    }
}
