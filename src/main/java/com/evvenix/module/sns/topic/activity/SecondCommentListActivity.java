package com.evvenix.module.sns.topic.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.evvenix.app.AppContext;
import com.evvenix.bean.BaseBean;
import com.evvenix.bean.Params;
import com.evvenix.module.sns.R;
import com.evvenix.module.sns.topic.CommentDialogHelper;
import com.evvenix.module.sns.topic.SendTimeLimitHelper;
import com.evvenix.module.sns.topic.TopicDao;
import com.evvenix.module.sns.topic.adapter.SecondCommentsListAdapter;
import com.evvenix.module.sns.topic.bean.CommentBean;
import com.evvenix.module.sns.topic.bean.CommentDetailDataBean;
import com.evvenix.module.sns.topic.listener.CommentItemClickListener;
import com.evvenix.module.sns.topic.widget.EditBar;
import com.evvenix.resources.ClipboardUtil;
import com.evvenix.support.component.util.TimeUtils;
import com.evvenix.support.component.util.ToastUtils;
import com.evvenix.support.component.volley.ResponseListener;
import com.evvenix.support.lib.chatwidget.KeyboardUtil;
import com.evvenix.support.lib.facewidget.EmojiParser;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshListView;
import com.evvenix.support.lib.pullToRefresh.RetryListener;
import com.evvenix.support.lib.pullToRefresh.ui.PullRefreshListAdapter;
import com.evvenix.ui.BaseActivity;

import java.util.HashMap;

/**
 * One comment with all its replies (extra comment_id), paged oldest first. A tap on a reply
 * answers its author; a long press copies, reports or deletes it. Opened from a notice
 * (openFromNotify), the reply from_id is marked.
 */
public class SecondCommentListActivity extends BaseActivity implements CommentItemClickListener, ResponseListener,
        RetryListener {
    public static final String TAG = "SecondCommentListActivity";
    private static final String PAGE_SIZE = "10";

    private TopicDao mTopicDao;
    private String mCommentId;
    private PullToRefreshListView mListView;
    private ListHelper mListHelper;
    private SecondCommentsListAdapter mAdapter;
    private View mHeader;
    private EditBar mEditBar;
    private CommentBean mPost;
    private CommentBean mReplyTo;
    private CommentBean mSelected;
    private int mSelectedPosition;
    private PopupWindow mPopup;
    private String mLastSort = "0";
    private boolean mFetching;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_second_comment_list);
        setActionBar();
        mActionBar.setTitle(R.string.comment_detail);
        mTopicDao = new TopicDao(this);
        mTopicDao.setListener(this);
        mCommentId = getIntent().getStringExtra("comment_id");

        mAdapter = new SecondCommentsListAdapter(this, this);
        if (getIntent().getBooleanExtra("openFromNotify", false)) {
            mAdapter.setOpenFromNotify(true);
            mAdapter.setSelectedId(getIntent().getStringExtra("from_id"));
        }
        mListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        mListView.setRetryListener(this);
        mHeader = LayoutInflater.from(this).inflate(R.layout.header_second_comment, null);
        ((ListView) mListView.getRefreshableView()).addHeaderView(mHeader);
        mListView.setAdapter(mAdapter);
        mListHelper = new ListHelper();

        mEditBar = (EditBar) findViewById(R.id.editBar);
        mEditBar.setEnableMore(false);
        mEditBar.getMoreBtn().setVisibility(View.GONE);
        mEditBar.getFaceBtn().setVisibility(View.GONE);
        mEditBar.getSendBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendReply();
            }
        });
        fetchReplies("0");
    }

    private class ListHelper extends PullRefreshListAdapter<CommentDetailDataBean> {
        ListHelper() {
            super(SecondCommentListActivity.this, mListView);
        }

        @Override
        public CommentDetailDataBean getListBean() {
            return null;
        }

        @Override
        public void onRefresh() {
            fetchReplies("0");
        }

        @Override
        public void onLoadMore() {
            if (!"0".equals(mLastSort)) {
                mListView.showLoadingFooter();
                fetchReplies(mLastSort);
            }
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        }
    }

    private void fetchReplies(String sort) {
        if (!mFetching) {
            mFetching = true;
            mLastSort = sort;
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("params[commentId]", mCommentId);
            params.put("params[sort]", sort);
            params.put("params[pageSize]", PAGE_SIZE);
            mTopicDao.getCommentList(params, 100, true, null);
        }
    }

    private void showPost(CommentBean post) {
        mPost = post;
        ((TextView) mHeader.findViewById(R.id.user_name)).setText(post.getUser_name());
        ((TextView) mHeader.findViewById(R.id.time)).setText(TimeUtils.formatTime(post.getPublish_time()));
        ((TextView) mHeader.findViewById(R.id.content)).setText(EmojiParser.getInstance().parse(this, post.getContent()));
    }

    @Override
    public void onCommentItemClick(int position) {
        mReplyTo = mAdapter.getItem(position);
        mEditBar.getEditText().setHint(getString(R.string.global_reply) + mReplyTo.getUser_name());
        KeyboardUtil.showKeyboard(mEditBar.getEditText());
    }

    @Override
    public void onCommentItemLongClick(int position, CommentBean data, View v) {
        mSelected = data;
        mSelectedPosition = position;
        mPopup = CommentDialogHelper.buildCommentDialog(this, data, v, mMenuListener, false);
        CommentDialogHelper.showCommentDialog(this, mPopup, v, mListView.getHeight());
    }

    private View.OnClickListener mMenuListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mPopup.dismiss();
            int id = v.getId();
            if (id == R.id.copy) {
                ClipboardUtil.copyText(SecondCommentListActivity.this, mSelected.getContent());
                ToastUtils.show(SecondCommentListActivity.this, getString(R.string.copy_ok));
            } else if (id == R.id.report) {
                ContentDetailActivity.reportComment(SecondCommentListActivity.this, mSelected);
            } else if (id == R.id.delete) {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("params[id]", mSelected.getId());
                mTopicDao.delSecondCommentItem(params, 101, new Params(mSelectedPosition));
            }
        }
    };

    private void sendReply() {
        String text = mEditBar.getEditText().getText().toString().trim();
        if (!AppContext.getInstance().getNetManager().isLogin()) {
            AppContext.getInstance().getDataManager().openAltForResult(this, 0, null, 108);
        } else if (TextUtils.isEmpty(text)) {
            ToastUtils.show(this, getString(R.string.comment_empty));
        } else if (!SendTimeLimitHelper.getInstance().isTopicCommentEnable()) {
            ToastUtils.show(this, getString(R.string.comment_too_often));
        } else {
            SendTimeLimitHelper.getInstance().countdownLimitTime(1);
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("params[parentId]", mCommentId);
            if (mReplyTo != null) {
                params.put("params[toUserId]", mReplyTo.getUser_id());
            }
            params.put("params[content]", text);
            mTopicDao.sendTopicComment(params, 102, TAG);
        }
    }

    @Override
    public void onSuccess(int requestCode, BaseBean bean) {
        if (requestCode == 100) {
            mFetching = false;
            mListView.onRefreshComplete();
            mListView.resetFooter();
        }
        if (bean == null) {
            return;
        }
        switch (requestCode) {
            case 100:
                CommentDetailDataBean.CommentDetailData data = ((CommentDetailDataBean) bean).getData();
                if (data != null && data.getPost() != null) {
                    showPost(data.getPost());
                    if ("0".equals(mLastSort)) {
                        mAdapter.setDataList(data.getComments());
                    } else if (data.getComments() == null || data.getComments().isEmpty()) {
                        mListView.showNoMoreFooter();
                    } else {
                        mAdapter.addDataList(data.getComments());
                    }
                    int size = mAdapter.getCount();
                    mLastSort = size > 0 && !mAdapter.getItem(size - 1).isEmptyView() ? mAdapter.getItem(size - 1).getSort() : "0";
                }
                break;
            case 101:
                if ("200".equals(bean.getCode())) {
                    mAdapter.removeItem(((Params) bean.getParams()).args1);
                }
                break;
            case 102:
                if ("200".equals(bean.getCode())) {
                    ToastUtils.show(this, getString(R.string.comment_send_success));
                    mEditBar.getEditText().setText("");
                    mReplyTo = null;
                    mEditBar.getEditText().setHint(R.string.comments_hint);
                    fetchReplies("0");
                } else {
                    SendTimeLimitHelper.getInstance().resetLimitTime(1);
                    ToastUtils.show(this, bean.getMessage());
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onStart(int requestCode) {
        if (requestCode == 100 && mPost == null) {
            mListView.showLoadingView(mListHelper.getLoadingView(), "0");
        }
    }

    @Override
    public void onError(VolleyError error, int requestCode) {
        if (requestCode == 100) {
            mFetching = false;
            mListView.onRefreshComplete();
            mListView.showRetryView(mListHelper.getRetryView(), this, mLastSort);
        } else if (requestCode == 102) {
            SendTimeLimitHelper.getInstance().resetLimitTime(1);
        }
    }

    @Override
    public void onRequestRetry() {
        fetchReplies("0");
    }

    @Override
    public void onRequestLoadMoreRetry() {
        fetchReplies(mLastSort);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 108 && AppContext.getInstance().getNetManager().isLogin()) {
            sendReply();
        }
    }
}
