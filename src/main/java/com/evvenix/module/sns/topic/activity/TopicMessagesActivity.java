/*
 * Shows the user's topic notification messages in a pull-to-refresh list, paging by the id of the
 * last loaded item. Tapping an item opens the related topic, news comments, reply thread or sender
 * profile. MessageDao does the network work and calls back onStart, onSuccess and onError with
 * request code 100 for a page load or 101 for the clear-all call. The first load may be answered
 * from cache, and its success starts one more load that skips the cache. mLastId and
 * mTopicTipListBean are shared by the list helper, the response callbacks and the retry handlers:
 * mLastId is "0" for a first page and otherwise the id of the last shown item.
 */
package com.evvenix.module.sns.topic.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.evvenix.app.AppContext;
import com.evvenix.app.GradientTextStyler;
import com.evvenix.bean.BaseBean;
import com.evvenix.bean.ListBean;
import com.evvenix.bean.Params;
import com.evvenix.module.sns.R;
import com.evvenix.module.sns.news.NewsCommentsActivity;
import com.evvenix.module.sns.topic.MessageDao;
import com.evvenix.module.sns.topic.listener.TopicTipClickListener;
import com.evvenix.module.sns.topic.adapter.MessageTopicTipListAdapter;
import com.evvenix.module.sns.topic.bean.TopicTip;
import com.evvenix.module.sns.topic.bean.TopicTipListBean;
import com.evvenix.support.component.util.ActivityNavigator;
import com.evvenix.support.component.util.EmptyViewFactory;
import com.evvenix.support.component.util.ToastUtils;
import com.evvenix.support.component.volley.ResponseListener;
import com.android.volley.VolleyError;
import com.evvenix.support.lib.dialogs.DialogButtonListener;
import com.evvenix.support.lib.dialogs.SimpleDialogFragment;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshListView;
import com.evvenix.support.lib.pullToRefresh.RetryListener;
import com.evvenix.support.lib.pullToRefresh.ui.PullRefreshListAdapter;
import com.evvenix.ui.BaseActivity;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;

/**
 * 话题消息Activity
 */
public class TopicMessagesActivity extends BaseActivity implements TopicTipClickListener, ResponseListener,
        DialogButtonListener, RetryListener {
    /**
     * Messages currently shown, null until the first page arrives; after a load-more success its
     * data is refilled from the adapter so it holds every loaded page, which the click handlers
     * index by list position and onLoadMore reads the next cursor from.
     */
    private com.evvenix.module.sns.topic.bean.TopicTipListBean mTopicTipListBean;
    private PullToRefreshListView mPullRefreshListView;
    private MessageTopicTipListAdapter mTopicTipListAdapter;
    private MessageDao mMessageDao;
    /**
     * Guards reqNewData so the extra network load after the first page runs only once per activity
     * instance.
     */
    private boolean isFirstReq = true;
    /**
     * Cursor sent as params[last_id]: "0" asks for the first page and tells onSuccess to replace
     * the list rather than append to it.
     */
    private String mLastId = "0";

    /**
     * Bridges pull-to-refresh gestures to this activity's request logic; the base class reads
     * getListBean to learn what is loaded.
     */
    private class TopicMessagesListHelper<T> extends PullRefreshListAdapter {

        public TopicMessagesListHelper(Context context, PullToRefreshListView listView) {
            super(context, listView);
        }

        @Override
        public ListBean getListBean() {
            return mTopicTipListBean;
        }

        @Override
        public void onRefresh() {
            // Resetting the cursor makes onSuccess replace the whole list, and passing false skips
            // the cache so a pull always asks the network.
            mLastId = "0";
            initMessageTopicMessage(false);
        }

        @Override
        public void onLoadMore() {
            // There is nothing to page from before the first page arrives or when it came back
            // empty.
            if (mTopicTipListBean == null || mTopicTipListBean.getSize() <= 0) {
                return;
            }
            // Example: with items whose ids are 30, 21 and 15 on screen, the next request asks for
            // items after last_id "15".
            mLastId = mTopicTipListBean.getData().get(mTopicTipListBean.getSize() - 1).getId();
            mPullRefreshListView.showLoadingFooter();
            initMessageTopicMessage(false);
        }

        /**
         * Taps are handled through the TopicTipClickListener callbacks, onTopicItemClick and
         * onUserAvatarClick, instead of here.
         */
        @Override
        public void onItemClick(AdapterView adapterView, View view, int position, long id) {
            // Do nothing
        }
    }

    private TopicMessagesListHelper mListHelper;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(R.layout.listview_layout);
        mMessageDao = new MessageDao(this);
        // 获取数据的接口
        mMessageDao.setListener(this);
        this.setActionBar();
        GradientTextStyler.applyTitleGradient(getCurrentActivity());
        getSupportActionBar().setTitle(getString(R.string.topic_tip));
        // The list and helper must exist before the first request, since onStart and onSuccess use
        // mPullRefreshListView.
        initList();
        // Passing true lets MessageDao answer from its cache first; onSuccess then calls
        // reqNewData to fetch fresh data.
        initMessageTopicMessage(true);
    }

    private void initList() {
        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        mListHelper = new TopicMessagesListHelper(this, mPullRefreshListView);
        mTopicTipListAdapter = new MessageTopicTipListAdapter(this, this);
        getListView().setAdapter(mTopicTipListAdapter);
    }

    private ListView getListView() {
        return (ListView) mPullRefreshListView.getRefreshableView();
    }

    /**
     * Every page request uses request code 100 and the current mLastId, so callers must set
     * mLastId before calling.
     */
    private void initMessageTopicMessage(boolean isCheckCache) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("params[last_id]", mLastId);
        mMessageDao.getTopicListTipMessages(params, 100, isCheckCache);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key returns the same result as the home button, and the event still goes on to
        // the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            callBack();
        }
        return super.onKeyDown(keyCode, event);
    }

    public void callBack() {
        Intent intent = new Intent();
        // The caller gets RESULT_OK with max_id "0" whichever way the screen is left.
        intent.putExtra("max_id", "0");
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = this.getMenuInflater();
        inflater.inflate(R.menu.actionbar_menu_message_detail_operate, menu);
        return true;
    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        // Reflection on the action bar's MenuBuilder turns on icons in the overflow menu; any
        // failure is swallowed and the menu opens as usual.
        if (featureId == Window.FEATURE_ACTION_BAR && menu != null) {
            if (menu.getClass().getSimpleName().equals("MenuBuilder")) {
                try {
                    Method m = menu.getClass().getDeclaredMethod("setOptionalIconsVisible", Boolean.TYPE);
                    m.setAccessible(true);
                    m.invoke(menu, true);
                } catch (Exception e) {

                }
            }

        }
        return super.onMenuOpened(featureId, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();
        if (id == android.R.id.home) {
            callBack();
        }
        // Confirmation is asked only when there is something to clear; the answer comes back
        // through onPositiveButtonClicked with request code 1001.
        if (id == R.id.menu_clear) {
            if (mTopicTipListBean == null || mTopicTipListBean.getData().isEmpty()) {
                Toast.makeText(this, getResources().getString(R.string.global_clear_no_msg), Toast.LENGTH_LONG).show();
            } else {
                SimpleDialogFragment.Builder simpleDialog = SimpleDialogFragment.create(this, getSupportFragmentManager());
                simpleDialog.setMessage(R.string.global_clear_attention).setPositiveButton(R.string.positive_button).setNegativeButton(R.string.cancel)
                        .setTag("").setRequestCode(1001).show();

            }
        }
        // true is returned for every item, so all selections are consumed here without calling
        // super.
        return true;
    }

    private void clearMessageTopicMessage() {
        HashMap<String, String> params = new HashMap<String, String>();
        // The first item's id is sent as params[max_id], and request code 101 routes the reply to
        // the clearing branch of onSuccess; the list must be non-empty, which the menu check
        // ensures before the dialog is shown.
        params.put("params[max_id]", mTopicTipListBean.getData().get(0).getId());
        mMessageDao.delMessages(params, 101, -1, "notification");
    }

    /**
     * Called after each first-page success; the flag lets it start only one background load, which
     * skips the cache so a cached first screen is followed by live data.
     */
    public void reqNewData() {
        if (isFirstReq) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    initMessageTopicMessage(false);

                }
            }).start();
            // The flag is set right after the thread starts, so a later first-page success, such
            // as a pull refresh, starts no further load.
            isFirstReq = false;
        }

    }

    @Override
    public void onSuccess(int requestCode, BaseBean bean) {
        // A null result only ends the refresh animation and leaves the list untouched.
        if (bean == null) {
            mPullRefreshListView.onRefreshComplete();
            return;
        }
        try {
            // The empty view is installed on each non-null response, so it cannot appear before
            // the first result.
            mPullRefreshListView.setEmptyView(EmptyViewFactory
                    .createEmptyView(this, R.drawable.empty_icon__4, getString(R.string.message_empty)));
            switch (requestCode) {
                case 100:
                    mPullRefreshListView.onRefreshComplete();
                    TopicTipListBean talk = (TopicTipListBean) bean;
                    if (talk == null || talk.getData() == null) {
                        mPullRefreshListView.resetFooter();
                    } else {
                        List datas = talk.getData();
                        mTopicTipListBean = talk;
                        // First page: replace the adapter contents and start the one-time network
                        // reload.
                        if ("0".equals(mLastId) || mTopicTipListBean == null) {
                            mTopicTipListAdapter.setDataList(datas);
                            mPullRefreshListView.resetFooter();
                            reqNewData();
                        } else {
                            // Later page: an empty page means the end was reached; otherwise its
                            // items are appended.
                            if (datas.isEmpty()) {
                                mPullRefreshListView.showNoMoreFooter();
                            } else {
                                mTopicTipListAdapter.addDataList(datas);
                            }
                            // Keeps the bean in step with everything the adapter shows, so adapter
                            // positions index the same items here and the next cursor comes from
                            // the real last row.
                            mTopicTipListBean.getData().clear();
                            mTopicTipListBean.getData().addAll(mTopicTipListAdapter.getList());
                        }
                    }
                    break;
                case 101:
                    // Confirmed clear: the local list is emptied and redrawn, with no further
                    // request.
                    if (mTopicTipListBean != null && mTopicTipListBean.getData() != null) {
                        mPullRefreshListView.resetFooter();
                        mTopicTipListBean.getData().clear();
                        mTopicTipListAdapter.setDataList(mTopicTipListBean.getData());
                        mTopicTipListAdapter.notifyDataSetChanged();
                    }
                    mPullRefreshListView.onRefreshComplete();
                    break;
                default:
                    break;
            }
        } catch (Exception ex) {
            // Any exception during the update is printed and swallowed, so the callback never
            // throws.
            ex.printStackTrace();
        }
    }

    @Override
    public void onStart(int requestCode) {
        switch (requestCode) {
            case 100: {
                // The full-screen loading view appears only while nothing is loaded; refreshes and
                // paging rely on the pull header and footer.
                if (mTopicTipListBean == null) {
                    mPullRefreshListView.showLoadingView(mListHelper.getLoadingView(), "0");
                }
                break;
            }
            default:
                break;

        }
    }

    @Override
    public void onError(VolleyError e, int requestCode) {
        mPullRefreshListView.onRefreshComplete();
        if (mTopicTipListBean != null && mTopicTipListBean.getData() != null) {
            // A count that is not a multiple of the page size means the last page was short, so
            // there is nothing more: with list_size 20, 45 items leave remainder 5 and show the
            // no-more footer, while 40 items leave 0 and reset the footer.
            if (mTopicTipListBean.getData().size() % mTopicTipListBean.getList_size() > 0) {
                mPullRefreshListView.showNoMoreFooter();
            } else {
                mPullRefreshListView.resetFooter();
            }
        }
        switch (requestCode) {
            case 100: {
                // The full-screen retry view appears only when nothing is on screen, with this
                // activity as its retry listener and the current mLastId.
                if (mTopicTipListBean == null) {
                    mPullRefreshListView.showRetryView(mListHelper.getRetryView(), this, mLastId);
                }
                break;
            }
            default:
                break;

        }

    }

    @Override
    public void onUserAvatarClick(int position) {
        Bundle bundle = new Bundle();
        // position indexes mTopicTipListBean, which mirrors the adapter after each load.
        bundle.putString("user_id", mTopicTipListBean.getData().get(position).getFrom_user_id());
        AppContext.getInstance().getDataManager().openAlt(this, 1, bundle);
    }

    @Override
    public void onTopicItemClick(int position) {
        TopicTip item = mTopicTipListBean.getData().get(position);
        if (null != item) {
            // If either the source post or the topic has a status other than "1", the content
            // counts as deleted.
            if (!item.getFrompost_status().equals("1") || !item.getTopic_status().equals("1")) {
                ToastUtils.show(this, this.getString(R.string.content_deleted));
                return;
            }
            Bundle bundle = new Bundle();
            // Items whose target post still has status "1", and all items of topic type "2", open
            // a detail screen.
            if (item.getTopost_status().equals("1") || item.getTopic_type().equals("2")) {
                if (item.getTopic_type().equals("2")) {
                    Intent intent = new Intent(this, NewsCommentsActivity.class);
                    intent.putExtra("NewsId", item.getTopic_id());
                    intent.putExtra("NewsMode", 1);
                    String lastId = item.getFrom_id();
                    // The id is passed with a leading minus sign: "57" becomes "-57", while "-57"
                    // or an empty id is passed unchanged.
                    if (!TextUtils.isEmpty(lastId) && lastId.startsWith("-") == false) {
                        lastId = "-" + lastId;
                    }
                    intent.putExtra("LastId", lastId);
                    ActivityNavigator.startActivity(this, intent);
                    return;
                } else {
                    // 1楼层评论 跳到话题评论， 2楼层评论 跳到2楼层评论
                    String fromType = item.getFrom_type();
                    // from_type "1" opens the topic at the commenter's floor and "2" opens the
                    // reply thread; any other value does nothing.
                    if ("1".equals(fromType)) {
                        bundle.putString("mLastFloor", item.getFrom_floor());
                        bundle.putString("from", "message");
                        bundle.putString("topic_id", item.getTo_id());
                        ActivityNavigator.startActivity(this, TopicDetailActivity.class, bundle);
                        return;
                    } else if ("2".equals(fromType)) {
                        goto2ndCommentList(item);
                        return;
                    }
                }
            } else {
                // The target post is gone: a reply thread can still be opened, and anything else
                // is reported as deleted.
                String fromType = item.getFrom_type();
                if (fromType.equals("2")) {
                    goto2ndCommentList(item);
                } else {
                    ToastUtils.show(this, this.getString(R.string.content_deleted));
                }
                return;
            }
        }
    }

    /**
     * Opens the reply list for the item's post, passing sort as from_id and a flag saying the
     * screen was opened from a notification.
     */
    private void goto2ndCommentList(final TopicTip item) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("openFromNotify", true);
        bundle.putString("comment_id", item.getPost_id());
        bundle.putString("from_id", item.getSort());
        ActivityNavigator.startActivity(this, SecondCommentListActivity.class, bundle);
    }

    @Override
    public void onPositiveButtonClicked(int requestCode, Params params) {
        switch (requestCode) {
            // The confirmed clear sends the delete request; falling into default has no further
            // effect.
            case 1001: {
                clearMessageTopicMessage();
            }
            default:
                break;

        }
    }

    @Override
    public void onNegativeButtonClicked(int requestCode, Params params) {
        // Do nothing.
    }

    @Override
    public void onNeutralButtonClicked(int requestCode, Params params) {
        // Do nothing.
    }

    @Override
    public void onRequestRetry() {
        // A retry after a failed first load starts again from the first page, without the cache.
        mLastId = "0";
        initMessageTopicMessage(false);
    }

    @Override
    public void onRequestLoadMoreRetry() {
        // Retries the failed page: the cursor is recomputed from the last loaded item, or the
        // first page is requested when nothing is loaded.
        if (mTopicTipListBean == null) {
            mLastId = "0";
        } else {
            mLastId = mTopicTipListBean.getData().get(mTopicTipListBean.getSize() - 1).getId();
        }
        mPullRefreshListView.showLoadingFooter();
        initMessageTopicMessage(false);
    }
}
