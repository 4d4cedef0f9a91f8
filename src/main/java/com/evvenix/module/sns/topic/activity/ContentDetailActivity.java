/*
 * Runs the shared life of a detail screen. onCreate reads the extras, adds mHeaderWraper as the
 * list header, sets up the pull helper and the bottom layout, and a subclass then starts loading
 * through fetchFullContent. Every answer arrives at onSuccess, onStart or onError and is routed by
 * request code to the abstract hooks or to the shared handling of likes, favourites, deletes and
 * counts. A comment goes through sendComment's checks to the subclass's onSendComment, and the
 * answer comes back through onCommentSent. mCurrComment (the reply target), mFetchingList and
 * mIsSending are shared by the list, the input bar and the answers.
 */
package com.evvenix.module.sns.topic.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.evvenix.AppConfig;
import com.evvenix.app.AppContext;
import com.evvenix.bean.BaseBean;
import com.evvenix.bean.Params;
import com.evvenix.bean.VideoBean;
import com.evvenix.model.ShareContent;
import com.evvenix.module.sns.R;
import com.evvenix.module.sns.topic.CommentDialogHelper;
import com.evvenix.module.sns.topic.SendTimeLimitHelper;
import com.evvenix.module.sns.topic.TopicDao;
import com.evvenix.module.sns.topic.adapter.AbstractCommentsAdapter;
import com.evvenix.module.sns.topic.adapter.FeedsCommentsAdapter;
import com.evvenix.module.sns.topic.bean.CommentBean;
import com.evvenix.module.sns.topic.bean.TopicActionBean;
import com.evvenix.module.sns.topic.bean.TopicCommentsBean;
import com.evvenix.module.sns.topic.bean.TopicListBean;
import com.evvenix.module.sns.topic.listener.CommentActionListener;
import com.evvenix.module.sns.topic.listener.CommentActionListener2;
import com.evvenix.module.sns.topic.utils.EmojiPanelHelper;
import com.evvenix.module.sns.topic.widget.ContentDetail;
import com.evvenix.module.sns.topic.widget.EditBar;
import com.evvenix.module.sns.topic.widget.NewsContent;
import com.evvenix.module.sns.topic.widget.ToolBarLayout;
import com.evvenix.module.sns.topic.widget.TopicVideoPlayHelper;
import com.evvenix.resources.ClipboardUtil;
import com.evvenix.share.ShareManager;
import com.evvenix.share.interfaces.ShareActionListener;
import com.evvenix.share.interfaces.ShareCallback;
import com.evvenix.share.interfaces.ShareEnum;
import com.evvenix.support.component.util.ActivityNavigator;
import com.evvenix.support.component.util.DisplayUtil;
import com.evvenix.support.component.util.LoadingDialog;
import com.evvenix.support.component.util.ToastUtils;
import com.evvenix.support.component.volley.ResponseListener;
import com.evvenix.support.lib.chatwidget.KeyboardUtil;
import com.evvenix.support.lib.dialogs.DialogButtonListener;
import com.evvenix.support.lib.dialogs.SimpleDialogFragment;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshListView;
import com.evvenix.support.lib.pullToRefresh.RetryListener;
import com.evvenix.support.lib.pullToRefresh.ui.PullRefreshListAdapter;
import com.evvenix.support.lib.slidr.SlidrFactory;
import com.evvenix.support.lib.slidr.model.SlidrInterface;
import com.evvenix.ui.BaseActivity;

import java.util.HashMap;

/**
 * Base of the screens that show one item in full above its comments (extra topic_id; pos and
 * mLastFloor when the caller passes them): the header (mContentDetail, in mHeaderWraper at the top
 * of the list), the comments, and at the bottom the tool bar (mToolBarBottomLayout) or, while
 * writing, the input bar (mEditBar) with its emoji panel (mToolBarLayout). A video of the header
 * plays inline (mTopicVideoPlayHelper) and fills the screen in landscape.
 * <p>
 * Answers: 1002 the item (updateHeader), 100 comments (updateList), 1003 its counts, 1101 related
 * items, 106 a comment liked, 101 a comment deleted, 103 and 104 the item liked and kept; a subclass
 * answers 107, its comment sent.
 */
public abstract class ContentDetailActivity extends BaseActivity implements CommentActionListener, CommentActionListener2,
        TopicVideoPlayHelper.VideoPlayListener, ResponseListener, RetryListener, DialogButtonListener, ShareCallback,
        ShareActionListener {
    /**
     * Tag of the video error and parse reports sent through TopicDao.sendVideoError.
     */
    public static final String TAG = "ContentDetailActivity";
    /**
     * Request code of the delete-comment dialog, checked in onPositiveButtonClicked.
     */
    private static final int DIALOG_DELETE_COMMENT = 1001;

    /** Width of the screen in portrait, the video's height in landscape. */
    public static int mScreenWidth;

    protected TopicDao mTopicDao;
    protected ShareManager mShareManager;
    protected String mContentId;
    /**
     * The floor that onRequestRetry loads from; "0" means from the start.
     */
    protected String mLastFloor = "0";
    /**
     * -1 when the caller passed no pos.
     */
    protected int mPos = -1;

    protected RelativeLayout mMainView;
    protected PullToRefreshListView mPullRefreshListView;
    protected LinearLayout mHeaderWraper;
    protected ContentDetail mContentDetail;
    protected TopicVideoPlayHelper mTopicVideoPlayHelper;
    protected View mVideoContainerLayout;
    /**
     * True from addVideoView until removeVideoView; onConfigurationChanged acts only while it is
     * true.
     */
    protected boolean mIsVideoShow;
    protected SlidrInterface slidrInterface;

    protected AbstractCommentsAdapter mCommentsListAdapter;
    protected TopicCommentsBean mTopicCommentsBean;
    protected TopicActionBean mTopicActionBean;
    /**
     * Set by fetchHotComments and cleared by its answer, a null answer, an error or a retry, so
     * only one hot-comment request is out at a time.
     */
    protected boolean mFetchingList;
    /**
     * Stored by the subclass's fetchFullContent and handed to updateHeader with answer 1002.
     */
    protected boolean mIsRefresh;
    /**
     * True from sendComment until answer 107 or its error, so a second send is refused meanwhile.
     */
    protected boolean mIsSending;
    /**
     * The comment being replied to, sent as parentId; null means a comment on the item itself.
     */
    protected CommentBean mCurrComment;
    protected PopupWindow mPopupWindow;

    protected LinearLayout mBottomLayout;
    protected LinearLayout mToolBarBottomLayout;
    protected TextView toolCommentBar;
    protected EditBar mEditBar;
    protected ToolBarLayout mToolBarLayout;
    protected int mMaxCommentCount = AppConfig.COMMENT_MAX_LENGTH;

    /** The tool bar's like and favourite, with the item's state; set by initToolBar. */
    protected boolean mIsUp;
    protected boolean mIsFav;
    private TextView mUpView;
    private TextView mFavView;

    private PullRefreshListAdapter<TopicCommentsBean> mListHelper;
    private LoadingDialog mLoadingDialog;
    private PopupWindow mCommentPopup;
    /**
     * The comment of the open long-press menu or delete dialog.
     */
    private CommentBean mSelectedComment;
    private int mSelectedPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content_detail);
        setActionBar();
        // Static, so the activity created last sets the value for all of them.
        mScreenWidth = DisplayUtil.getScreenWidth(this);
        mTopicDao = new TopicDao(this);
        mTopicDao.setListener(this);
        mShareManager = new ShareManager(this);
        Intent intent = getIntent();
        // The item's id, sent as the id param of nearly every request here.
        mContentId = intent.getStringExtra("topic_id");
        mPos = intent.getIntExtra("pos", -1);
        // A missing or empty mLastFloor extra leaves "0".
        if (!TextUtils.isEmpty(intent.getStringExtra("mLastFloor"))) {
            mLastFloor = intent.getStringExtra("mLastFloor");
        }

        mMainView = (RelativeLayout) findViewById(R.id.container);
        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        mPullRefreshListView.setRetryListener(this);
        mHeaderWraper = new LinearLayout(this);
        mHeaderWraper.setOrientation(LinearLayout.VERTICAL);
        // The header is added before initListAdapter sets the adapter, since ListView on older
        // Android versions refuses headers added after setAdapter.
        getListView().addHeaderView(mHeaderWraper);
        initListAdapter();
        mListHelper = new PullRefreshListAdapter<TopicCommentsBean>(this, mPullRefreshListView) {
            @Override
            public TopicCommentsBean getListBean() {
                return mTopicCommentsBean;
            }

            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads the item and its first comments from floor "0", marked
                // as a refresh.
                fetchFullContent("0", true);
            }

            @Override
            public void onLoadMore() {
                // Load-more continues after the last comment shown; with none, no request is made.
                String floor = lastFloor();
                if (floor != null) {
                    mPullRefreshListView.showLoadingFooter();
                    fetchComments(floor, false);
                }
            }

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        };
        // Called from here, so a subclass override runs during super.onCreate, before the
        // subclass's own onCreate body.
        initBottomLayout();
        slidrInterface = SlidrFactory.attach(this);
    }

    protected ListView getListView() {
        return mPullRefreshListView.getRefreshableView();
    }

    /** The floor of the last comment shown, the cursor of the next page; null with none. */
    private String lastFloor() {
        // Example: with three comments, this returns the third one's floor; a trailing placeholder
        // row (isEmptyView) has no floor, which gives null.
        int count = mCommentsListAdapter.getCount();
        if (count > 0 && !mCommentsListAdapter.getItem(count - 1).isEmptyView()) {
            return mCommentsListAdapter.getItem(count - 1).getFloor();
        }
        return null;
    }

    /** Sets mCommentsListAdapter on the list: the comments with their first replies. */
    protected void initListAdapter() {
        // A subclass can override this to put another adapter on the list.
        mCommentsListAdapter = new FeedsCommentsAdapter(this, this);
        mPullRefreshListView.setAdapter(mCommentsListAdapter);
    }

    /** Shows the item (answer 1002); isRefresh when the screen is refreshed. */
    protected abstract void updateHeader(boolean isRefresh, BaseBean bean);

    /** Shows a page of comments (answer 100). */
    protected abstract void updateList(BaseBean bean);

    /** Loads the item and its first comments from the floor. */
    protected abstract void fetchFullContent(String floor, boolean isRefresh);

    /** Loads the page of comments after the floor. */
    protected abstract void fetchComments(String floor, boolean isRefresh);

    /**
     * Keeps the shown item for the next visit; isOffline when it came while offline. Every answer
     * is kept by HttpRequester already; a subclass that keeps more does it here.
     */
    protected void updateContentCache(boolean isOffline) {
    }

    /** Sends the text of the input bar, as a comment or as a reply to mCurrComment. */
    protected abstract void onSendComment();

    /** The params of the comment in the input bar: the item, the text and the comment it answers. */
    protected HashMap<String, String> commentParams() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("params[topicId]", mContentId);
        // Trimmed the same way as the text that sendComment checks.
        params.put("params[content]", mEditBar.getEditText().getText().toString().trim());
        if (mCurrComment != null) {
            // parentId is sent only for a reply.
            params.put("params[parentId]", mCurrComment.getId());
        }
        return params;
    }

    /** Loads the hot comments of the item, one page (answer 100), unless a list is on its way. */
    protected void fetchHotComments() {
        if (!mFetchingList) {
            // Set before the request, so a second call while this one is out does nothing.
            mFetchingList = true;
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("params[id]", mContentId);
            // Uses request code 100, so onSuccess routes the answer to updateList.
            mTopicDao.fetchNewsHotComments(params, 100, true, true);
        }
    }

    /** Shows the hot comments (answer 100) as the whole list; true when there are some. */
    protected boolean showHotComments(BaseBean bean) {
        mFetchingList = false;
        mTopicCommentsBean = (TopicCommentsBean) bean;
        // Hot comments replace the whole list, and the no-more footer follows because they come as
        // one page.
        mCommentsListAdapter.setDataList(mTopicCommentsBean.getData());
        mPullRefreshListView.showNoMoreFooter();
        return mTopicCommentsBean.getData() != null && !mTopicCommentsBean.getData().isEmpty();
    }

    /** The counts of the item (answer 1003), for a subclass to show. */
    protected void updateActions(TopicActionBean actions) {
    }

    /** Asks for the counts of the item again (answer 1003). */
    protected void fetchTopicActions() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("params[id]", mContentId);
        mTopicDao.fetchNewsActions(params, 1003, true, true);
    }

    /** Deletes the comment at the position (answer 101). */
    protected void deleteComment(int position) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("params[id]", mCommentsListAdapter.getItem(position).getId());
        // The position goes along with the request; in case 101 an Integer params removes exactly
        // that row.
        mTopicDao.delNewsComment(params, 101, position);
    }

    /** Finds the bottom bar, the input bar and the emoji panel; the input bar starts hidden. */
    protected void initBottomLayout() {
        mBottomLayout = (LinearLayout) findViewById(R.id.bottom_layout);
        mEditBar = (EditBar) findViewById(R.id.editBar);
        mToolBarLayout = (ToolBarLayout) findViewById(R.id.toolbar);
        // Ties the emoji panel to the input bar's text field.
        mToolBarLayout.setEditText(this, (ViewGroup) findViewById(R.id.root_layout), mEditBar.getEditText());
        mEditBar.setEnableMore(false);
        mEditBar.getMoreBtn().setVisibility(View.GONE);
        // The input bar stays hidden until showEditBar opens it.
        mEditBar.setVisibility(View.GONE);
        mEditBar.getSendBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendComment();
            }
        });
        mEditBar.getFaceBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mToolBarLayout.showEmojiLayout();
                // The emoji panel opens at the keyboard's height, so the layout does not jump when
                // one takes the other's place.
                EmojiPanelHelper.showToolBar(ContentDetailActivity.this, mToolBarLayout, mMainView,
                        KeyboardUtil.getKeyboardHeight(ContentDetailActivity.this));
            }
        });
    }

    /**
     * Puts the tool bar of a post or article below the comments: like, write, the comment count
     * (onToolBarCommentClick) and favourite. Liking and keeping need a login (request 104).
     */
    protected void initToolBar() {
        // Inflated with mBottomLayout for its layout params, then added at index 0 so it sits
        // before the input bar.
        mToolBarBottomLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.bottom_layout_topic, mBottomLayout, false);
        mBottomLayout.addView(mToolBarBottomLayout, 0);
        // Found through the activity, since the tool bar has just been added to the view tree.
        mUpView = (TextView) findViewById(R.id.toolbar_topic_up);
        mFavView = (TextView) findViewById(R.id.toolbar_topic_fav);
        toolCommentBar = (TextView) findViewById(R.id.toolbar_topic_comment);
        mUpView.setOnClickListener(mToolBarListener);
        mFavView.setOnClickListener(mToolBarListener);
        toolCommentBar.setOnClickListener(mToolBarListener);
        findViewById(R.id.toolbar_speak).setOnClickListener(mToolBarListener);
    }

    /** A tap on the tool bar's comment count. */
    protected void onToolBarCommentClick() {
    }

    private final View.OnClickListener mToolBarListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            // Writing and the comment count work without a login; the checks below only apply to
            // liking and keeping.
            if (id == R.id.toolbar_speak) {
                mCurrComment = null;
                showEditBar();
            } else if (id == R.id.toolbar_topic_comment) {
                onToolBarCommentClick();
            } else if (!AppContext.getInstance().getNetManager().isLogin()) {
                // Without a login the login screen opens for result 104 instead of the action.
                AppContext.getInstance().getDataManager().openAltForResult(ContentDetailActivity.this, 0, null, 104);
            } else if (id == R.id.toolbar_topic_up) {
                // mIsUp comes from the last counts answer (1003), so a like already given is not
                // sent again.
                if (mIsUp) {
                    ToastUtils.show(ContentDetailActivity.this, "您已经点过赞了");
                } else {
                    HashMap<String, String> params = new HashMap<String, String>();
                    // target_type "0" is the item itself; onCommentUpClick sends "1" for a
                    // comment.
                    params.put("params[target_type]", "0");
                    params.put("params[target_id]", mContentId);
                    params.put("params[action]", "0");
                    mTopicDao.upTopic(params, 103, 0);
                }
            } else if (id == R.id.toolbar_topic_fav) {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("params[id]", mContentId);
                // "1" keeps the item and "0" stops keeping it; answer 104 reads the value back to
                // pick its toast.
                mTopicDao.favTopic(params, 104, mIsFav ? "0" : "1");
            }
        }
    };

    /** Shows the counts and the user's like and favourite on the tool bar. */
    protected void updateToolBar(TopicActionBean actions) {
        // mUpView stays null until initToolBar, so a screen without a tool bar skips all of this.
        if (mUpView != null && actions.getData() != null) {
            mIsUp = actions.getData().had_good();
            mIsFav = "1".equals(actions.getData().getIs_fav());
            mUpView.setSelected(mIsUp);
            mUpView.setText(actions.getData().getGood_count());
            mFavView.setSelected(mIsFav);
            // The label names what the next tap does: cancel when the item is kept.
            mFavView.setText(mIsFav ? R.string.fav_cancel : R.string.fav);
            toolCommentBar.setText(actions.getData().getComment_count());
        }
    }

    /** Opens the input bar, for a reply to mCurrComment when there is one. */
    protected void showEditBar() {
        // The tool bar and the input bar take turns in the same space.
        if (mToolBarBottomLayout != null) {
            mToolBarBottomLayout.setVisibility(View.GONE);
        }
        mEditBar.setVisibility(View.VISIBLE);
        mEditBar.getEditText().setHint(mCurrComment == null ? getString(R.string.comments_hint)
                : getString(R.string.global_reply) + mCurrComment.getUser_name());
        KeyboardUtil.showKeyboard(mEditBar.getEditText());
    }

    /** Closes the input bar and the emoji panel; the tool bar comes back. */
    protected void resetCommentLayout() {
        // The emoji panel and the keyboard go first, then the input bar, and the tool bar shows
        // again.
        EmojiPanelHelper.hideToolBar(this, mToolBarLayout, mMainView, mEditBar.getEditText(), false);
        KeyboardUtil.hideKeyboard(mEditBar.getEditText());
        mEditBar.setVisibility(View.GONE);
        if (mToolBarBottomLayout != null) {
            mToolBarBottomLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Checks the text before it goes: a login, some text, at most mMaxCommentCount characters and
     * the wait between two comments; then onSendComment sends it.
     */
    protected void sendComment() {
        String text = mEditBar.getEditText().getText().toString().trim();
        if (!AppContext.getInstance().getNetManager().isLogin()) {
            // Without a login the login screen opens for result 108; onActivityResult then calls
            // sendComment again with the text still in the input bar.
            AppContext.getInstance().getDataManager().openAltForResult(this, 0, null, 108);
        } else if (text.length() == 0) {
            ToastUtils.show(this, getString(R.string.comment_empty));
        } else if (text.length() > mMaxCommentCount) {
            ToastUtils.show(this, getString(R.string.comment_too_long, mMaxCommentCount));
        } else if (!SendTimeLimitHelper.getInstance().isTopicCommentEnable() || mIsSending) {
            ToastUtils.show(this, getString(R.string.comment_too_often));
        } else {
            // The wait starts before the request, so a quick second tap is refused even before any
            // answer.
            SendTimeLimitHelper.getInstance().countdownLimitTime(1);
            mIsSending = true;
            showLoading();
            onSendComment();
        }
    }

    /** After answer 107: on success the input clears and the comments and counts load again. */
    protected void onCommentSent(BaseBean bean) {
        hideLoading();
        mIsSending = false;
        if ("200".equals(bean.getCode())) {
            ToastUtils.show(this, getString(R.string.comment_send_success));
            mEditBar.getEditText().setText("");
            // After a sent comment the next one goes to the item again, not as a reply.
            mCurrComment = null;
            resetCommentLayout();
            // The first page of comments reloads so that the new comment shows, and the counts
            // reload with it.
            fetchComments("0", true);
            fetchTopicActions();
        } else {
            // A refused comment lifts the wait, so the user can try again at once.
            SendTimeLimitHelper.getInstance().resetLimitTime(1);
            ToastUtils.show(this, bean.getMessage());
        }
    }

    protected void showLoading() {
        // The dialog is made on first use and reused afterwards.
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(this);
        }
        mLoadingDialog.show(getString(R.string.sending_comment));
    }

    protected void hideLoading() {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
    }

    /** Stops the header's player and web view, before the header goes or changes. */
    protected void releaseHeader() {
        releasePlayer();
        // The web view of the header is stopped along with the player.
        if (mContentDetail != null) {
            mContentDetail.releaseWebView();
        }
    }

    /** Stops and removes the inline player, if it plays. */
    protected void releasePlayer() {
        // Releases only when the helper reports a video view.
        if (mTopicVideoPlayHelper != null && mTopicVideoPlayHelper.checkVideoView()) {
            mTopicVideoPlayHelper.releaseVideoAndVideoView();
        }
    }

    /** Back from full screen: the list and the bottom bar show again. */
    protected void showListView() {
        mPullRefreshListView.setVisibility(View.VISIBLE);
        mBottomLayout.setVisibility(View.VISIBLE);
    }

    /** Full screen: only the video shows. */
    protected void hideListView() {
        mPullRefreshListView.setVisibility(View.GONE);
        mBottomLayout.setVisibility(View.GONE);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Turning the screen changes nothing while no video shows.
        if (mTopicVideoPlayHelper == null || !mIsVideoShow) {
            return;
        }
        View video = mTopicVideoPlayHelper.getContentView();
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            hideListView();
            mTopicVideoPlayHelper.setOrientationLandspace();
            if (video.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                ((RelativeLayout.LayoutParams) video.getLayoutParams()).topMargin = 0;
            }
        } else {
            mTopicVideoPlayHelper.setOrientaionPortrait();
            showListView();
        }
    }

    @Override
    public void onBackPressed() {
        // Back first leaves landscape, then closes the input bar, and only then leaves the screen.
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if (mEditBar.getVisibility() == View.VISIBLE) {
            resetCommentLayout();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Player and web view stop before the activity is torn down.
        releaseHeader();
        super.onDestroy();
    }

    // The header's player (CommentActionListener and VideoPlayListener).

    @Override
    public void onVideoInit(VideoBean video, String title) {
        // The helper is made on the header's first video and lays its view over mMainView.
        if (mTopicVideoPlayHelper == null) {
            mTopicVideoPlayHelper = new TopicVideoPlayHelper(this, mMainView, null);
            mTopicVideoPlayHelper.setTopicVideoListener(this);
        }
        mTopicVideoPlayHelper.onVideoInit(video, title);
    }

    @Override
    public void onPlayClick(int videoTop) {
        if (mTopicVideoPlayHelper != null) {
            mTopicVideoPlayHelper.onPlayClick(videoTop);
        }
    }

    @Override
    public void onVideoEnd() {
        releasePlayer();
    }

    @Override
    public void onVideoDownloadBarChanged() {
        // The header is laid out again when the download bar changes its height.
        mHeaderWraper.requestLayout();
    }

    @Override
    public void onChangeListOrder() {
    }

    /** Lays the player over the header at the video's place; its full-screen button turns the screen itself. */
    @Override
    public void addVideoView(int videoToTop) {
        mIsVideoShow = true;
        View video = mTopicVideoPlayHelper.getContentView();
        // Added once; while the player is already on screen a later call does not move it.
        if (video.getParent() == null) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    DisplayUtil.dip2px(this, 200));
            // A negative top, when the video's place is scrolled above the list, is clamped to 0.
            // Example: videoToTop -50 gives a margin of 0.
            params.topMargin = Math.max(0, videoToTop);
            mMainView.addView(video, params);
        }
    }

    @Override
    public void removeVideoView() {
        mIsVideoShow = false;
        if (mTopicVideoPlayHelper != null) {
            mMainView.removeView(mTopicVideoPlayHelper.getContentView());
        }
    }

    @Override
    public void sendVideoErrorReport(String urlHead, Integer code, String description) {
        // Sent only with a description; a null code goes as the text "null", since
        // String.valueOf(Object) gives that.
        if (description != null) {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("params[url]", urlHead);
            params.put("params[code]", String.valueOf(code));
            params.put("params[description]", description);
            mTopicDao.sendVideoError(params, TAG);
        }
    }

    @Override
    public void sendVideoParseReport(boolean isParsePlay) {
        HashMap<String, String> params = new HashMap<String, String>();
        // The parse report uses the same endpoint as the error report, with the item's id as the
        // url and parse_play or parse_fallback as the code.
        params.put("params[url]", mContentId);
        params.put("params[code]", isParsePlay ? "parse_play" : "parse_fallback");
        mTopicDao.sendVideoError(params, TAG);
    }

    // The comment list (CommentActionListener2).

    @Override
    public void onUserAvatarClick(CommentBean data) {
        Bundle extras = new Bundle();
        extras.putString("user_id", data.getUser_id());
        // Route 1 opens the user's page by user_id.
        AppContext.getInstance().getDataManager().openAlt(this, 1, extras);
    }

    @Override
    public void onCommentItemClick(int position) {
        // Same as a tap on the row's own view, with no view.
        onCommentItemClick(position, mCommentsListAdapter.getItem(position), null);
    }

    @Override
    public void onCommentItemClick(int position, CommentBean data, View v) {
        mCurrComment = data;
        showEditBar();
    }

    @Override
    public void onCommentItemLongClick(int position, CommentBean data, View v) {
        mSelectedComment = data;
        mSelectedPosition = position;
        // The menu's taps go to mCommentMenuListener, which reads mSelectedComment.
        mCommentPopup = CommentDialogHelper.buildCommentDialog(this, data, v, mCommentMenuListener, false);
        CommentDialogHelper.showCommentDialog(this, mCommentPopup, v, mPullRefreshListView.getHeight());
    }

    @Override
    public void onSecondCommentItemClick(int position, int commentPosition) {
        // A tap on a reply writes to the comment at position, the row that holds the reply.
        mCurrComment = mCommentsListAdapter.getItem(position);
        showEditBar();
    }

    @Override
    public void onSecondCommentLongClick(int position, int commentPosition, CommentBean data, View v) {
        // A reply is not a row of the list, hence -1; a delete of it then takes the other path in
        // onPositiveButtonClicked.
        onCommentItemLongClick(-1, data, v);
    }

    @Override
    public void onCommentUpClick(int position) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("params[target_type]", "1");
        // target_type "1" is a comment; the position goes along with the request, and case 106
        // reads it back.
        params.put("params[target_id]", mCommentsListAdapter.getItem(position).getId());
        params.put("params[action]", "0");
        mTopicDao.upComment(params, 106, position, null);
    }

    @Override
    public void onCommentDelClick(int position) {
        mSelectedPosition = position;
        mSelectedComment = mCommentsListAdapter.getItem(position);
        showDeleteDialog();
    }

    @Override
    public void onCommentCountClick(int position) {
        Bundle extras = new Bundle();
        extras.putString("comment_id", mCommentsListAdapter.getItem(position).getId());
        // SecondCommentListActivity shows all replies to the comment given as comment_id.
        ActivityNavigator.startActivity(this, SecondCommentListActivity.class, extras);
    }

    private final View.OnClickListener mCommentMenuListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Any tap in the menu closes it first.
            mCommentPopup.dismiss();
            int id = v.getId();
            if (id == R.id.copy) {
                ClipboardUtil.copyText(ContentDetailActivity.this, mSelectedComment.getContent());
                ToastUtils.show(ContentDetailActivity.this, getString(R.string.copy_ok));
            } else if (id == R.id.report) {
                reportComment(ContentDetailActivity.this, mSelectedComment);
            } else if (id == R.id.delete) {
                showDeleteDialog();
            }
        }
    };

    /** Opens the report form for a comment, with the extras ReporterActivity reads. */
    public static void reportComment(Activity activity, CommentBean comment) {
        Intent intent = new Intent(activity, ReporterActivity.class);
        // Type "1" marks the report target as a comment.
        intent.putExtra("type", "1");
        intent.putExtra("targetId", comment.getId());
        intent.putExtra("report_title", comment.getTitle());
        intent.putExtra("report_content", comment.getContent());
        intent.putExtra("report_name", comment.getUser_name());
        intent.putExtra("imagesize", comment.getImage_count());
        ActivityNavigator.startActivity(activity, intent);
    }

    private void showDeleteDialog() {
        SimpleDialogFragment.create(this, getSupportFragmentManager())
                .setTitle(R.string.dialog_tip_title).setMessage(R.string.del_comment)
                .setPositiveButton(R.string.positive_del).setNegativeButton(R.string.negative_button)
                .setRequestCode(DIALOG_DELETE_COMMENT).setParams(new Params(mSelectedComment)).show();
    }

    @Override
    public void onPositiveButtonClicked(int requestCode, Params params) {
        if (requestCode == DIALOG_DELETE_COMMENT) {
            // A top-level comment is found in the adapter's list; a reply is not found, so it goes
            // through delSecondCommentItem instead.
            int position = mCommentsListAdapter.getList().indexOf(params.obj);
            if (position >= 0) {
                deleteComment(position);
            } else {
                HashMap<String, String> delete = new HashMap<String, String>();
                delete.put("params[id]", ((CommentBean) params.obj).getId());
                mTopicDao.delSecondCommentItem(delete, 101, new Params(-1));
            }
        }
    }

    @Override
    public void onNegativeButtonClicked(int requestCode, Params params) {
    }

    @Override
    public void onNeutralButtonClicked(int requestCode, Params params) {
    }

    // Answers (ResponseListener) and retries (RetryListener).

    @Override
    public void onSuccess(int requestId, BaseBean bean) {
        if (requestId == 100 || requestId == 1002) {
            // Ends pull-to-refresh and hides the status view for these two codes, even when the
            // bean is null.
            mPullRefreshListView.onRefreshComplete();
            mPullRefreshListView.hideStatusView();
        }
        if (bean == null) {
            // A null answer frees the hot-comment guard, so a retry can ask again.
            mFetchingList = false;
            // A null answer to a send is handled like its error: the dialog closes and the wait is
            // lifted.
            if (requestId == 107) {
                hideLoading();
                mIsSending = false;
                SendTimeLimitHelper.getInstance().resetLimitTime(1);
            }
            return;
        }
        switch (requestId) {
            case 1002:
                updateHeader(mIsRefresh, bean);
                break;
            case 100:
                updateList(bean);
                break;
            case 1003:
                // Kept for subclasses, and shown on the tool bar before updateActions runs.
                mTopicActionBean = (TopicActionBean) bean;
                updateToolBar(mTopicActionBean);
                updateActions(mTopicActionBean);
                break;
            case 103:
            case 104:
                if ("200".equals(bean.getCode())) {
                    if (requestId == 104) {
                        // The param sent with the request picks the toast: "1" means kept,
                        // anything else means no longer kept.
                        ToastUtils.show(this, getString("1".equals(bean.getParams()) ? R.string.fav_ok : R.string.fav_cancel_ok));
                    }
                    // The counts reload, so that the tool bar shows the new like or favourite.
                    fetchTopicActions();
                } else {
                    ToastUtils.show(this, bean.getMessage());
                }
                break;
            case 1101:
                // Related items only show in a NewsContent header.
                if (mContentDetail instanceof NewsContent) {
                    ((NewsContent) mContentDetail).updateRecommends(((TopicListBean) bean).getData());
                }
                break;
            case 106:
                if ("200".equals(bean.getCode())) {
                    // The like is toggled locally, without a reload. Example: is_up "0" with
                    // good_count "4" becomes "1" with "5"; is_up "1" with "0" stays at 0 through
                    // Math.max, and an empty count counts as 0.
                    CommentBean comment = mCommentsListAdapter.getItem((Integer) bean.getParams());
                    boolean up = "1".equals(comment.getIs_up());
                    int count = Integer.parseInt(TextUtils.isEmpty(comment.getGood_count()) ? "0" : comment.getGood_count());
                    comment.setIs_up(up ? "0" : "1");
                    comment.setGood_count(String.valueOf(Math.max(0, count + (up ? -1 : 1))));
                    mCommentsListAdapter.notifyDataSetChanged();
                }
                break;
            case 101:
                if ("200".equals(bean.getCode())) {
                    Object position = bean.getParams();
                    // deleteComment passes an Integer position and that row is removed; any other
                    // params reload the comments from floor "0".
                    if (position instanceof Integer) {
                        mCommentsListAdapter.removeItem((Integer) position);
                    } else {
                        fetchComments("0", true);
                    }
                    // The comment count changed, so the counts reload.
                    fetchTopicActions();
                } else {
                    ToastUtils.show(this, bean.getMessage());
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onStart(int requestId) {
        // The full loading view shows only on the first load, before any header exists.
        if (requestId == 1002 && mContentDetail == null) {
            mPullRefreshListView.showLoadingView(mListHelper.getLoadingView(), "0");
        }
    }

    @Override
    public void onError(VolleyError error, int requestId) {
        switch (requestId) {
            case 1002:
            case 100:
                mFetchingList = false;
                mPullRefreshListView.onRefreshComplete();
                // Before a header exists any failure shows the full retry view from floor "0";
                // after that only a comment page failure shows a retry, from the last floor shown.
                if (mContentDetail == null) {
                    mPullRefreshListView.showRetryView(mListHelper.getRetryView(), this, "0");
                } else if (requestId == 100) {
                    mPullRefreshListView.showRetryView(mListHelper.getRetryView(), this, lastFloor());
                }
                break;
            case 107:
                hideLoading();
                mIsSending = false;
                // A failed send lifts the wait, so the user can send again.
                SendTimeLimitHelper.getInstance().resetLimitTime(1);
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestRetry() {
        // The guard is freed first, since the failed request may have left it set.
        mFetchingList = false;
        fetchFullContent(mLastFloor, false);
    }

    @Override
    public void onRequestLoadMoreRetry() {
        // A load-more retry runs onLoadMore again, which takes its floor from the rows now shown.
        mListHelper.onLoadMore();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 108 && AppContext.getInstance().getNetManager().isLogin()) {
            // Runs the checks again after a login, so the comment written before it goes out.
            sendComment();
        }
    }

    /** The header gives the content of a share and hears its outcome. */
    @Override
    public ShareContent getShareContent(ShareEnum.PlatformType platformType) {
        // No share content before a header exists.
        return mContentDetail == null ? null : mContentDetail.getShareContent(platformType);
    }

    @Override
    public void onPlatformAction(ShareEnum.ActionType actionType, ShareEnum.PlatformType platformType) {
        if (mContentDetail != null) {
            mContentDetail.onPlatformAction(actionType, platformType);
        }
    }
}
