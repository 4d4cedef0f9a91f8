package com.evvenix.module.sns.topic.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvenix.app.AppContext;
import com.evvenix.bean.BaseBean;
import com.evvenix.bean.Params;
import com.evvenix.module.sns.R;
import com.evvenix.module.sns.topic.bean.CommentBean;
import com.evvenix.module.sns.topic.bean.TopicActionBean;
import com.evvenix.module.sns.topic.bean.TopicCommentsBean;
import com.evvenix.module.sns.topic.bean.TopicContentBean;
import com.evvenix.module.sns.topic.widget.TopicContent;
import com.evvenix.support.component.util.ActivityNavigator;
import com.evvenix.support.component.util.ToastUtils;
import com.evvenix.support.lib.dialogs.SimpleDialogFragment;

import java.util.HashMap;

/**
 * A post of the square in full (sns route 0): the post, its comments with their first replies,
 * and at the bottom like, comment and favourite. Its author may delete it (result 203); others may
 * report it. Opened for result 201, it gives back the caller's pos. Opened from a notice (from
 * "message", mLastFloor), the comments start at that floor.
 */
public class TopicDetailActivity extends ContentDetailActivity {
    public static final String TAG = "TopicDetailActivity";
    public static final int RESULT_DELETED = 203;
    private static final int DIALOG_DELETE_TOPIC = 1005;

    private TopicContentBean mTopicContentBean;
    private String mOrder = "asc";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActionBar.setTitle(R.string.topic_detail);
        mIsUp = getIntent().getBooleanExtra("is_up", false);
        fetchFullContent(mLastFloor, false);
    }

    @Override
    protected void initBottomLayout() {
        super.initBottomLayout();
        initToolBar();
    }

    @Override
    protected void onToolBarCommentClick() {
        getListView().setSelection(getListView().getHeaderViewsCount());
    }

    @Override
    protected void fetchFullContent(String floor, boolean isRefresh) {
        mIsRefresh = isRefresh;
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("params[id]", mContentId);
        mTopicDao.fetchTopicContent(params, 1002, true, true);
        fetchComments(floor, isRefresh);
        fetchTopicActions();
    }

    @Override
    protected void fetchComments(String floor, boolean isRefresh) {
        if (!mFetchingList) {
            mFetchingList = true;
            mLastFloor = floor;
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("params[id]", mContentId);
            params.put("params[floor]", floor);
            params.put("params[order]", mOrder);
            mTopicDao.fetchTopicComments(params, 100, true, true);
        }
    }

    @Override
    protected void fetchTopicActions() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("params[topicId]", mContentId);
        mTopicDao.fetchTopicActions(params, 1003, true, true);
    }

    @Override
    protected void deleteComment(int position) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("params[id]", mCommentsListAdapter.getItem(position).getId());
        mTopicDao.delCommentItem(params, 101, position);
    }

    @Override
    protected void updateHeader(boolean isRefresh, BaseBean bean) {
        mTopicContentBean = (TopicContentBean) bean;
        if (mTopicContentBean.getData() == null) {
            ToastUtils.show(this, bean.getMessage());
            return;
        }
        releaseHeader();
        mHeaderWraper.removeAllViews();
        mContentDetail = new TopicContent(this, mTopicContentBean, this, mShareManager, mOrder);
        mHeaderWraper.addView(mContentDetail.getContentView());
        invalidateOptionsMenu();
    }

    @Override
    protected void updateList(BaseBean bean) {
        mFetchingList = false;
        TopicCommentsBean page = (TopicCommentsBean) bean;
        if (page.getData() == null) {
            return;
        }
        if ("0".equals(mLastFloor) || mTopicCommentsBean == null) {
            mTopicCommentsBean = page;
            mCommentsListAdapter.setDataList(page.getData());
            mPullRefreshListView.resetFooter();
            if ("message".equals(getIntent().getStringExtra("from")) && !page.getData().isEmpty()) {
                getListView().setSelection(getListView().getHeaderViewsCount());
            }
        } else if (page.getData().isEmpty()) {
            mPullRefreshListView.showNoMoreFooter();
        } else {
            mCommentsListAdapter.addDataList(page.getData());
            mPullRefreshListView.setFooterNormal();
        }
        if (mContentDetail instanceof TopicContent) {
            if (mCommentsListAdapter.getCount() == 0 || mCommentsListAdapter.getItem(0).isEmptyView()) {
                ((TopicContent) mContentDetail).showCommentEmptyView(false);
            } else {
                ((TopicContent) mContentDetail).hideCommentEmptyView();
            }
        }
        if (!page.getData().isEmpty()) {
            mEditBar.setEditEnable(!"1".equals(page.getData().get(0).getIs_lock()));
        }
    }

    @Override
    protected void updateActions(TopicActionBean actions) {
        if (actions.getData() == null) {
            return;
        }
        if (mContentDetail instanceof TopicContent) {
            ((TopicContent) mContentDetail).updateToolBar(actions);
        }
    }

    @Override
    protected void onSendComment() {
        mTopicDao.sendTopicComment(commentParams(), 107, TAG);
    }

    @Override
    public void onChangeListOrder() {
        mOrder = "asc".equals(mOrder) ? "desc" : "asc";
        if (mContentDetail instanceof TopicContent) {
            ((TopicContent) mContentDetail).updateListOrderBtn(mOrder);
        }
        mFetchingList = false;
        fetchComments("0", true);
    }

    @Override
    public void onSuccess(int requestId, BaseBean bean) {
        super.onSuccess(requestId, bean);
        if (bean == null) {
            return;
        }
        switch (requestId) {
            case 107:
                onCommentSent(bean);
                break;
            case 105:
                if ("200".equals(bean.getCode())) {
                    Intent data = new Intent();
                    data.putExtra("pos", mPos);
                    setResult(RESULT_DELETED, data);
                    super.finish();
                } else {
                    ToastUtils.show(this, bean.getMessage());
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (mTopicContentBean != null && mTopicContentBean.getData() != null) {
            getMenuInflater().inflate(R.menu.actionbar_menu_topic_detail, menu);
            boolean own = AppContext.getInstance().getNetManager().isLogin() && AppContext.getInstance().getNetManager()
                    .getUserId().equals(mTopicContentBean.getData().getUser_id());
            menu.findItem(R.id.menu_delete).setVisible(own);
            menu.findItem(R.id.menu_report).setVisible(!own);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.menu_delete) {
            SimpleDialogFragment.create(this, getSupportFragmentManager()).setTitle(R.string.dialog_tip_title)
                    .setMessage(R.string.del_topic).setPositiveButton(R.string.positive_del)
                    .setNegativeButton(R.string.negative_button).setRequestCode(DIALOG_DELETE_TOPIC).show();
            return true;
        } else if (id == R.id.menu_report) {
            Intent intent = new Intent(this, ReporterActivity.class);
            intent.putExtra("type", "2");
            intent.putExtra("targetId", mContentId);
            intent.putExtra("report_title", mTopicContentBean.getData().getTitle());
            intent.putExtra("report_content", mTopicContentBean.getData().getContent());
            intent.putExtra("report_name", mTopicContentBean.getData().getUser_name());
            intent.putExtra("imagesize", mTopicContentBean.getData().getImages() == null ? 0 : mTopicContentBean.getData().getImages().size());
            ActivityNavigator.startActivity(this, intent);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPositiveButtonClicked(int requestCode, Params params) {
        if (requestCode == DIALOG_DELETE_TOPIC) {
            HashMap<String, String> delete = new HashMap<String, String>();
            delete.put("params[id]", mContentId);
            mTopicDao.delFeeds(delete, 105, mPos);
        } else {
            super.onPositiveButtonClicked(requestCode, params);
        }
    }

    /** Gives the caller back the position it opened the post from. */
    @Override
    public void finish() {
        Intent data = new Intent();
        data.putExtra("pos", mPos);
        setResult(RESULT_OK, data);
        super.finish();
    }

    @Override
    public void onCommentItemClick(int position, CommentBean data, View v) {
        if (!data.isEmptyView()) {
            super.onCommentItemClick(position, data, v);
        }
    }
}
