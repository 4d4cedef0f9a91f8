/*
 * Shows a live video room's detail page and its comment list on top of a shared content-detail
 * base activity. On create it swaps in a live-room header and a video player helper, builds a
 * reply/copy/report popup, then requests room details using the "room_id" intent extra. When the
 * room detail arrives, updateHeader stores roomInfo and the topic id. On a non-refresh load it
 * then runs a RefreshTask that asks for recommendations, hot comments and actions keyed by that
 * id. mCurrComment is shared by the popup, reply bar and send path to mark which comment a reply
 * targets, and commentsLocked, set from loaded comments, drives the edit bar and its hint.
 */
package com.evvenix.module.sns.videolive;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evvenix.AppConfig;
import com.evvenix.bean.BaseBean;
import com.evvenix.bean.VideoBean;
import com.evvenix.module.sns.R;
import com.evvenix.module.sns.news.NewsCommentsActivity;
import com.evvenix.module.sns.topic.LiveRoomDao;
import com.evvenix.module.sns.topic.activity.ContentDetailActivity;
import com.evvenix.module.sns.topic.activity.ReporterActivity;
import com.evvenix.module.sns.topic.adapter.FeedsCommentsAdapter;
import com.evvenix.module.sns.topic.bean.CommentBean;
import com.evvenix.module.sns.topic.bean.TopicCommentsBean;
import com.evvenix.module.sns.topic.utils.EmojiPanelHelper;
import com.evvenix.module.sns.topic.widget.TopicVideoPlayHelper;
import com.evvenix.module.sns.topic.widget.VideoLiveContent;
import com.evvenix.resources.ClipboardUtil;
import com.evvenix.support.component.util.ActivityNavigator;
import com.evvenix.support.component.util.DisplayUtil;
import com.evvenix.support.component.util.NetworkUtil;
import com.evvenix.support.component.util.StringUtils;
import com.evvenix.support.component.util.ToastUtils;
import com.evvenix.support.lib.chatwidget.KeyboardUtil;
import com.evvenix.videoLive.bean.RoomInfoListBean;
import com.evvenix.videoLive.bean.RoomsListDetailBean;

import java.util.HashMap;

/**
 * 视频直播评论界面
 *
 */
public class VideoLiveCommentsActivity extends ContentDetailActivity {
    /**
     * Re-read from the intent each time fetchFullContent runs.
     */
    private String                     roomId;
    /**
     * Stays null until the first room-detail response, so showReplyBar and the landscape handling
     * do nothing before then.
     */
    private RoomsListDetailBean roomInfo;
    /**
     * Passed as the request tag for the room-detail and send-comment requests.
     */
    private String tag = "VideoLiveCommentsActivity";

    /**
     * One listener serves all three popup entries and dismisses the popup before acting. Reply
     * leaves mCurrComment set so onSendComment can attach it as the parent, while copy and report
     * clear it once done.
     */
    private View.OnClickListener popupClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mPopupWindow.dismiss();
            NetworkUtil.checkNetwork(VideoLiveCommentsActivity.this);
            if (mCurrComment != null) {
                int id = v.getId();
                if (id == R.id.reply) {
                    showReplyBar();
                } else if (id == R.id.copy) {
                    String content = mCurrComment.getContent();
                    ClipboardUtil.copyText(VideoLiveCommentsActivity.this, content);
                    ToastUtils.show(VideoLiveCommentsActivity.this, getString(R.string.copy_ok));
                    mCurrComment = null;
                } else if (id == R.id.report) {
                    reportComment(mCurrComment);
                    mCurrComment = null;
                }
            }
        }
    };
    /**
     * Taken from the first loaded comment's lock flag in updateList; resetCommentLayout reads it
     * to choose an empty hint or the normal one.
     */
    private boolean     commentsLocked;
    /**
     * Replaced on every fetchFullContent call and run by updateHeader only for non-refresh loads.
     */
    private RefreshTask refreshTask;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so the base header container and player fields already exist.
        // The popup is built before any comment can be tapped, and the load starts from
        // mLastFloor.
        initContentView();
        initPopupWindow();
        fetchFullContent(mLastFloor, false);
    }

    private void initContentView() {
        // The base header is cleared, and any existing player is released before a new helper is
        // bound to the live video container.
        mHeaderWraper.removeAllViews();
        if (mTopicVideoPlayHelper != null) {
            releasePlayer();
        }
        mContentDetail = new VideoLiveContent(this, this);
        mHeaderWraper.addView(mContentDetail.getContentView());
        mVideoContainerLayout = ((VideoLiveContent) mContentDetail).getVideoContentView();
        mTopicVideoPlayHelper = new TopicVideoPlayHelper(this, null, mVideoContainerLayout);
        mTopicVideoPlayHelper.setTopicVideoListener(this);
    }

    private void initPopupWindow() {
        View popupView = getLayoutInflater().inflate(R.layout.popuwindow_news_item, null);
        mPopupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setFocusable(true);
        // A non-null background together with focusability lets the popup close when the user taps
        // outside it.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());

        TextView reply = (TextView) popupView.findViewById(R.id.reply);
        TextView copy = (TextView) popupView.findViewById(R.id.copy);
        TextView report = (TextView) popupView.findViewById(R.id.report);
        reply.setOnClickListener(popupClickListener);
        copy.setOnClickListener(popupClickListener);
        report.setOnClickListener(popupClickListener);
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onConfigurationChanged(android.content.res.Configuration)
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Only a switch to landscape with loaded room info updates the player's bottom bar with
        // the watch count; portrait changes have no extra effect here.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE && roomInfo != null) { // 转横屏
            mTopicVideoPlayHelper.setVideoLiveBottom(true, roomInfo.getPlatform_watch_count());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The player is released on every pause, not only when the activity finishes.
        releasePlayer();
    }

    @Override
    public void onDestroy() {
        // The popup is dismissed before destruction so its window is not left attached to a
        // finished activity.
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
        }
        super.onDestroy();
    }

    private void showReplyBar() {
        // Does nothing until room info has loaded. The draft is cleared each time, and the hint
        // becomes the reply prefix plus the author name only when a target comment is set.
        if (roomInfo != null) {
            mToolBarBottomLayout.setVisibility(View.GONE);
            mEditBar.setVisibility(View.VISIBLE);
            KeyboardUtil.showKeyboard(mEditBar.getEditText());
            mEditBar.getEditText().setText("");
            if (mCurrComment != null) {
                mEditBar.getEditText().setHint(getString(R.string.global_reply) + mCurrComment.getUser_name());
            }
        }
    }

    private void reportComment(CommentBean bean) {
        // When the network is unavailable the method returns with no message. Otherwise it passes
        // report type "1" and the comment's id, title, content, author and image count as extras.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(this, ReporterActivity.class);
        String topicId = bean.getId();
        String topicTtile = bean.getTitle();
        String topicContent = bean.getContent();
        String topicAuthor = bean.getUser_name();
        intent.putExtra("type", "1");
        intent.putExtra("targetId", topicId);
        intent.putExtra("report_title", topicTtile);
        intent.putExtra("report_content", topicContent);
        intent.putExtra("report_name", topicAuthor);
        intent.putExtra("imagesize", bean.getImage_count());
        ActivityNavigator.startActivity(this, intent);
    }

    @Override
    public void addVideoView(int currentProgress) {
        // The video container is excluded from the slide interface's gestures so swipes on the
        // player are not taken as slide-back.
        mIsVideoShow = true;
        ((VideoLiveContent) mContentDetail).showVideoView();
        if (slidrInterface != null) {
            slidrInterface.ignoreView(mVideoContainerLayout);
        }
        mTopicVideoPlayHelper.setOnAllScreenClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The negative distance scrolls the list back by the header height with a zero
                // duration. For example, a 600 px header scrolls the list up by 600 px.
                int contentHeight = mContentDetail.getContentView().getHeight();
                ((ListView) mPullRefreshListView.getRefreshableView()).smoothScrollBy(-contentHeight, 0);
            }
        });
    }

    @Override
    public void removeVideoView() {
        // Reverses addVideoView, handing the container back to the slide interface.
        mIsVideoShow = false;
        ((VideoLiveContent) mContentDetail).hiddenVideoView();
        if (slidrInterface != null) {
            slidrInterface.removeIgnoredView(mVideoContainerLayout);
        }
    }

    @Override
    protected void showListView() {
        ((VideoLiveContent) mContentDetail).showVideoAbove();
        // A null ignored view lets pull-to-refresh handle touches anywhere again.
        mPullRefreshListView.setIgnoredView((View) null);
    }

    @Override
    protected void hideListView() {
        ((VideoLiveContent) mContentDetail).hideVideoAbove();
        // While the list is hidden, touches on the video view are kept from pull-to-refresh.
        mPullRefreshListView.setIgnoredView(((VideoLiveContent) mContentDetail).getVideoContentView());
    }

    @Override
    public void onVideoInit(VideoBean video, String videoImg) {
        mTopicVideoPlayHelper.onVideoInit(video, videoImg);
    }

    @Override
    public void onPlayClick(final int position) {
        mTopicVideoPlayHelper.onPlayClick(position);
    }

    @Override
    public void onStart(int position) {

    }

    @Override
    public void onCommentItemClick(int position, CommentBean bean, View v) {
        // Only comments with status "1" open the popup. Before the first show the content view
        // measures 0, so 145×65 dp is used instead.
        if (bean.getStatus().equals("1")) { // 状态正常
            mCurrComment = bean;
            int h = mPopupWindow.getContentView().getHeight();
            int w = mPopupWindow.getContentView().getWidth();
            if (h <= 0) {
                w = DisplayUtil.dip2px(this, 145f);
                h = DisplayUtil.dip2px(this, 65f);
            }

            int[] locations = new int[2];
            v.getLocationOnScreen(locations);
            // The popup is centred on the screen horizontally and placed about one popup height
            // above the item's midpoint, but no higher than y = h. For example, with screen 1080,
            // w 435, item top 800, height 200 and h 195, x = 322 and y = max(195, 705) = 705.
            int yPos = Math.max(h, locations[1] - h + v.getHeight() / 2);
            mPopupWindow.showAtLocation(v, Gravity.NO_GRAVITY, (DisplayUtil.getScreenWidth(this) - w) / 2, yPos);
        }
    }

    @Override
    protected void initListAdapter() {
        mCommentsListAdapter = new FeedsCommentsAdapter(this, this);
        mPullRefreshListView.setAdapter(mCommentsListAdapter);
    }

    @Override
    protected void updateHeader(boolean isRefresh, BaseBean bean) {
        // The bean is cast to the room-detail type; a null bean or null data leaves all state
        // unchanged.
        RoomInfoListBean data = (RoomInfoListBean) bean;
        if (data != null) {
            roomInfo = data.getData();
            if (roomInfo != null) {
                // Every later request for recommendations, comments, actions and sends is keyed by
                // this topic id.
                mContentId = roomInfo.getTopic_id();
                getSupportActionBar().setTitle(roomInfo.getTitle());
                ((VideoLiveContent) mContentDetail).setRoomDetailData(roomInfo);

                // A refresh load only updates the header; the initial load also starts the
                // follow-up requests.
                if (!isRefresh && refreshTask != null) {
                    refreshTask.run();
                }
            }
        }
    }

    @Override
    protected void resetCommentLayout() {
        super.resetCommentLayout();
        // The reply target and hint are reset only when the draft is empty, so partly typed
        // replies keep their target.
        if (mEditBar.getEditText().getText().toString().isEmpty()) {
            mCurrComment = null;
            if (commentsLocked) {
                mEditBar.getEditText().setHint("");
            } else {
                mEditBar.getEditText().setHint(getString(R.string.comments_hint));
            }
        }
    }

    @Override
    protected void onSendComment() {
        String commentText = mEditBar.getEditText().getText().toString().trim();
        HashMap<String, String> paramsMap = new HashMap<String, String>();
        if (mCurrComment != null) {
            // The parent id is taken before resetCommentLayout, which may clear mCurrComment.
            paramsMap.put("params[parentId]", mCurrComment.getId());
            resetCommentLayout();
        }
        paramsMap.put("params[topicId]", mContentId);
        paramsMap.put("params[content]", commentText);
        // Request id 107 is matched in onSuccess.
        mTopicDao.sendNewsComment(paramsMap, 107, tag);
    }

    @Override
    protected void updateList(BaseBean bean) {
        // The fetching flag is cleared even for an empty result, so later fetches are not blocked.
        mFetchingList = false;
        mTopicCommentsBean = (TopicCommentsBean) bean;
        if (mTopicCommentsBean == null || mTopicCommentsBean.getData() == null || mTopicCommentsBean.getData().isEmpty()) {
            return;
        }
        if (mContentDetail != null) {
            ((VideoLiveContent) mContentDetail).updateHotCommentsTitle();
        }
        mCommentsListAdapter.setDataList(mTopicCommentsBean.getData());
        if (!mTopicCommentsBean.getData().isEmpty()) {
            // The lock state comes from the first comment only and disables the edit bar when it
            // is "1".
            commentsLocked = mTopicCommentsBean.getData().get(0).getIs_lock().equals("1");
            mEditBar.setEditEnable(!commentsLocked);
        }
    }

    @Override
    protected void fetchFullContent(String floor, boolean isRefresh) {
        // Prevents overlapping loads; the flag is cleared in updateList.
        if (mFetchingList) {
            return;
        }
        mFetchingList = true;

        // The task captures isRefresh now and runs later in updateHeader, once mContentId is
        // known.
        refreshTask = new RefreshTask(isRefresh);
        Intent intent = getIntent();
        if (intent != null) {
            roomId = intent.getStringExtra("room_id");
            if (!StringUtils.isEmpty(roomId)) {
                LiveRoomDao dao = new LiveRoomDao();
                dao.setListener(this);
                // No request is made when the room_id extra is missing or empty.
                dao.getRoomDetail(1002, tag, roomId, false);
            }
        }
    }

    /**
     * Issues three requests keyed by mContentId (1101 recommendations, 100 hot comments, 1003
     * actions), each passing forceRefresh through.
     */
    private class RefreshTask implements Runnable {

        private boolean forceRefresh;

        public RefreshTask(boolean forceRefresh) {
            this.forceRefresh = forceRefresh;
        }

        @Override
        public void run() {
            HashMap<String, String> recommendParams = new HashMap<String, String>();
            recommendParams.put("params[id]", mContentId);
            mTopicDao.fetchNewsRecommends(recommendParams, 1101, forceRefresh, true);

            HashMap<String, String> commentsParams = new HashMap<String, String>();
            commentsParams.put("params[id]", mContentId);
            mTopicDao.fetchNewsHotComments(commentsParams, 100, forceRefresh, true);

            HashMap<String, String> actionsParams = new HashMap<String, String>();
            actionsParams.put("params[id]", mContentId);
            mTopicDao.fetchNewsActions(actionsParams, 1003, forceRefresh, true);
        }

    }

    @Override
    protected void fetchComments(String floor, boolean isRefresh) {
        // Skipped once any comment data exists, so at most one hot-comment fetch goes out through
        // this path.
        if (mFetchingList || mTopicCommentsBean != null) {
            return;
        }
        mFetchingList = true;
        HashMap<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("params[id]", mContentId);
        mTopicDao.fetchNewsHotComments(paramsMap, 100, isRefresh, true);
    }

    @Override
    protected void updateContentCache(boolean isOffline) {

    }

    @Override
    protected void initBottomLayout() {
        super.initBottomLayout();
        // Inserting at index 0 puts the toolbar before the other bottom views.
        mToolBarBottomLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.bottom_layout_news, mBottomLayout, false);
        mBottomLayout.addView(mToolBarBottomLayout, 0);
        toolCommentBar = (TextView) findViewById(R.id.toolbar_topic_comment);
        TextView tootbarSpeak = (TextView) findViewById(R.id.toolbar_speak);
        tootbarSpeak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showReplyBar();
            }
        });
        // Opens the full comment list for the current topic id.
        toolCommentBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(VideoLiveCommentsActivity.this, NewsCommentsActivity.class);
                intent.putExtra("NewsId", mContentId);
                ActivityNavigator.startActivity(VideoLiveCommentsActivity.this, intent);
            }
        });
        // Limits comment length from the app config, hides the more button, and opens the emoji
        // panel at the current keyboard height.
        mMaxCommentCount = AppConfig.COMMENT_MAX_LENGTH;
        mEditBar.setEditHint(R.string.comments_hint);
        mEditBar.getMoreBtn().setVisibility(View.GONE);
        mEditBar.getFaceBtn().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mToolBarLayout.showEmojiLayout();
                EmojiPanelHelper.showToolBar(VideoLiveCommentsActivity.this, mToolBarLayout, mMainView, KeyboardUtil.getKeyboardHeight(VideoLiveCommentsActivity.this));
            }
        });
    }

    @Override
    public void onSuccess(int requestId, BaseBean bean) {
        // Base handling runs first. For a send (107) the loading view is hidden and sending
        // re-enabled; only code "200" refreshes actions, shows a toast and clears the draft, while
        // the layout reset always runs.
        super.onSuccess(requestId, bean);
        if (bean != null) {
            switch (requestId) {
                case 107: // 评论
                    hideLoading();
                    mIsSending = false;
                    if (bean.getCode().equals("200")) {
                        fetchTopicActions();
                        ToastUtils.show(getApplicationContext(), getString(R.string.comment_send_success));
                        mEditBar.getEditText().setText("");
                    }
                    resetCommentLayout();
                    break;

            }

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Home finishes the activity. True is returned for every item, so none reaches the default
        // menu handling.
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                ActivityNavigator.finishActivity(this);
                break;
            default:
                break;
        }
        return true;
    }

}
