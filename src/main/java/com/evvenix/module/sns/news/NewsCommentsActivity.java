/*
 * Shows a pull-to-refresh, paged list of comments on one news item and lets the user post comments
 * or replies, up a comment, and copy, report or delete one from a long-press popup. Every server
 * call goes through TopicDao with a request code: 100 loads a page, 107 sends a comment, 106 ups a
 * comment and 101 deletes one. Results come back through onStart, onSuccess and onError, which
 * branch on that code. The lastId cursor, the loading and sending flags and selectedComment are
 * shared between the request methods and those callbacks. In header mode the list starts from a
 * passed comment id, and a header row reloads it from the first page.
 */
package com.evvenix.module.sns.news;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.evvenix.AppConfig;
import com.evvenix.app.AppContext;
import com.evvenix.bean.BaseBean;
import com.evvenix.bean.ListBean;
import com.evvenix.bean.Params;
import com.evvenix.module.sns.R;
import com.evvenix.module.sns.topic.CommentDialogHelper;
import com.evvenix.module.sns.topic.SendTimeLimitHelper;
import com.evvenix.module.sns.topic.TopicDao;
import com.evvenix.module.sns.topic.listener.CommentActionListener2;
import com.evvenix.module.sns.topic.activity.ReporterActivity;
import com.evvenix.module.sns.topic.adapter.FeedsCommentsAdapter;
import com.evvenix.module.sns.topic.bean.CommentBean;
import com.evvenix.module.sns.topic.bean.TopicCommentsBean;
import com.evvenix.module.sns.topic.utils.EmojiPanelHelper;
import com.evvenix.module.sns.topic.widget.EditBar;
import com.evvenix.module.sns.topic.widget.ToolBarLayout;
import com.evvenix.resources.ClipboardUtil;
import com.evvenix.support.component.util.ActivityNavigator;
import com.evvenix.support.component.util.EmptyViewFactory;
import com.evvenix.support.component.util.LoadingDialog;
import com.evvenix.support.component.util.NetworkUtil;
import com.evvenix.support.component.util.ToastUtils;
import com.android.volley.VolleyError;
import com.evvenix.support.component.volley.ResponseListener;
import com.evvenix.support.lib.chatwidget.KeyboardUtil;
import com.evvenix.support.lib.dialogs.SimpleDialogFragment;
import com.evvenix.support.lib.dialogs.DialogButtonListener;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshBase;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshListView;
import com.evvenix.support.lib.pullToRefresh.RetryListener;
import com.evvenix.support.lib.pullToRefresh.ui.PullRefreshListAdapter;
import com.evvenix.support.lib.slidr.SlidrFactory;
import com.evvenix.support.lib.slidr.model.SlidrInterface;
import com.evvenix.ui.BaseActivity;

import java.util.HashMap;
import java.util.List;

/**
 * @ClassName: NewsCommentsActivity
 * @Description: 资讯评论
 * 
 */
public class NewsCommentsActivity extends BaseActivity implements CommentActionListener2, ResponseListener, DialogButtonListener, RetryListener {

    /**
     * Also used as the request tag in doSendComment, which is how sendCancelListener can cancel
     * just the send request by this tag.
     */
    public static final String TAG = "NewsCommentsActivity";

    public static final int MODE_DEFAULT = 0;

    /**
     * In this mode the first page starts after EXTRA_LAST_ID, a tappable header row is added, and
     * the options menu is shown. refreshFromStart switches the activity back to MODE_DEFAULT.
     */
    public static final int MODE_WITH_HEADER = 1;

    public final static String EXTRA_NEWS_ID = "NewsId";

    /**
     * Read only when the mode extra is MODE_WITH_HEADER; otherwise the list starts from the first
     * page.
     */
    public final static String EXTRA_LAST_ID = "LastId";

    public final static String EXTRA_NEWS_MODE = "NewsMode";

    // 评论内容列表
    private CommentPullHelper pageHelper;

    // 评论列表适配器
    private FeedsCommentsAdapter adapter;

    /**
     * Hosts the emoji panel for the edit bar's text field; onCreate excludes it from the slide
     * gesture.
     */
    private ToolBarLayout toolBar;

    private RelativeLayout container;

    private EditBar editBar;

    /**
     * Last page response received; stays null until the first page succeeds. onStart uses that
     * null to show the full-screen loading view only before any data, and pageHelper reads it
     * through getListBean.
     */
    private TopicCommentsBean commentsBean = null;

    private TopicDao topicDao = null;

    // 发送评论对话框
    private LoadingDialog sendingDialog = null;

    /**
     * Non-null only in header mode; refreshFromStart removes it from the list.
     */
    private View headerView = null;

    /**
     * Row the user last tried to up; it is set on every up click. After a login started with
     * request code 111, onActivityResult replays the up on this row. -1 means none.
     */
    private int pendingUpPosition = -1;

    protected PullToRefreshListView listView;

    /**
     * Paging cursor: an empty string asks for the first page and replaces the list, while a
     * comment id asks for the comments after it and appends them.
     */
    protected String lastId = "";

    /**
     * True while a page request (code 100) is in flight; requestComments drops new calls until
     * onSuccess or onError clears it.
     */
    protected boolean loading = false;

    /**
     * Adapter position of the comment last tapped or long-pressed; showDeleteDialog hands it to
     * the dialog as Params.
     */
    protected int selectedPosition = 0;

    /**
     * Reply target: when non-null, doSendComment adds its id as parentId. It is cleared after a
     * popup action, after a send with code "200", or when the input is hidden with empty text.
     */
    protected CommentBean selectedComment = null;

    protected PopupWindow commentPopup = null;

    /**
     * Handles the copy, report and delete buttons of the long-press popup built in
     * onCommentItemLongClick.
     */
    private View.OnClickListener commentMenuListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // The popup is dismissed before any action, and a null selectedComment makes the tap a
            // no-op.
            if (commentPopup != null) {
                commentPopup.dismiss();
                NetworkUtil.checkNetwork(NewsCommentsActivity.this);
                if (selectedComment != null) {
                    int id = view.getId();
                    if (id == R.id.copy) {
                        String text = selectedComment.getContent();
                        ClipboardUtil.copyText(NewsCommentsActivity.this, text);
                        ToastUtils.show(NewsCommentsActivity.this, getString(R.string.copy_ok));
                        // Copy, report and delete all clear the selection; delete hands
                        // selectedPosition to the dialog first so it still points at the row.
                        selectedComment = null;
                    }
                    else if (id == R.id.report) {
                        reportComment(selectedComment);
                        selectedComment = null;
                    }
                    else if (id == R.id.delete) {
                        showDeleteDialog();
                        selectedComment = null;
                    }
                }
            }
        }

    };

    // 判读是新闻详情页还是独立出来的新闻评论页
    private int newsMode = MODE_DEFAULT;

    /**
     * Taken from EXTRA_NEWS_ID; sent as topicId for loading and sending, and as "topic_id" when
     * opening NewsDetailActivity.
     */
    private String newsId = "";

    /**
     * True from the moment sendComment starts a request until the response, an error or a cancel.
     * Together with SendTimeLimitHelper it blocks a second send while one is pending.
     */
    private boolean sending = false;

    /**
     * Runs when the user cancels the sending dialog: it cancels the tagged send request and resets
     * the type-1 limit that sendComment's countdownLimitTime(1) started.
     */
    private DialogInterface.OnCancelListener sendCancelListener = new DialogInterface.OnCancelListener() {

        @Override
        public void onCancel(DialogInterface dialog) {
            topicDao.cancelRequest(TAG);
            SendTimeLimitHelper.getInstance().resetLimitTime(1);
            sending = false;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters: topicDao and newsMode must be set before initListView, because that
        // method adds the header based on the mode and fires the first request. setActionBar must
        // run before mActionBar is used.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_comments);
        if (getIntent() == null) {
            finish();
            return;
        }
        topicDao = new TopicDao(this);
        topicDao.setListener(this);
        newsId = getIntent().getStringExtra(EXTRA_NEWS_ID);
        newsMode = getIntent().getIntExtra(EXTRA_NEWS_MODE, MODE_DEFAULT);
        setActionBar();
        mActionBar.setTitle(getText(R.string.comments));
        initEditBar();
        initListView();

        // The slide gesture is attached after the views exist so the toolbar can be excluded from
        // it.
        SlidrInterface slidrInterface = SlidrFactory.attach(this);
        if (slidrInterface != null) {
            slidrInterface.ignoreView(toolBar);
        }
    }

    /**
     * The header is added before setAdapter, as ListView requires on older Android versions. The
     * first page request is forced; later ones are not.
     */
    private void initListView() {
        listView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView.setRetryListener(this);
        initHeader();
        adapter = new FeedsCommentsAdapter(this, this);
        listView.setAdapter(adapter);
        pageHelper = new CommentPullHelper(this, listView);
        ((ListView) listView.getRefreshableView()).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // While the keyboard is up, a touch on the list only hides the input and is
                // consumed, so it neither scrolls nor clicks a row.
                boolean result = false;
                if (KeyboardUtil.isKeyboardShown(NewsCommentsActivity.this)) {
                    hideCommentInput();
                    result = true;
                }
                return result;
            }
        });
        // With a non-empty cursor, the first onSuccess takes the append branch: rows are added to
        // the empty adapter and the footer is reset.
        if (newsMode == MODE_WITH_HEADER) {
            lastId = getIntent().getStringExtra(EXTRA_LAST_ID);
        }
        requestComments(lastId, true);
    }

    private void initHeader() {
        if (newsMode == MODE_WITH_HEADER) {
            headerView = LayoutInflater.from(this).inflate(R.layout.header_news_comments, null);
            // Tapping the header drops the mid-stream view and reloads from the first page.
            headerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    refreshFromStart();
                }
            });
            ((ListView) listView.getRefreshableView()).addHeaderView(headerView);
        }
    }

    /**
     * Used by the header tap and by pull-to-refresh. It is dropped by requestComments if a page is
     * already loading.
     */
    private void refreshFromStart() {
        if (headerView != null) {
            ((ListView) listView.getRefreshableView()).removeHeaderView(headerView);
        }
        newsMode = MODE_DEFAULT;
        lastId = "";
        requestComments(lastId, false);
    }

    private void initEditBar() {
        // The edit bar sends comments and opens the emoji panel. Its more button is disabled and
        // hidden.
        editBar = (EditBar) findViewById(R.id.editBar);
        container = (RelativeLayout) findViewById(R.id.container);
        toolBar = (ToolBarLayout) findViewById(R.id.toolbar);
        toolBar.setEditText(this, (LinearLayout) findViewById(R.id.root_layout), editBar.getEditText());
        editBar.setEditHint(R.string.comments_hint);
        editBar.getSendBtn().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                sendComment();
            }
        });
        editBar.setEnableMore(false);
        editBar.getMoreBtn().setVisibility(View.GONE);
        editBar.getFaceBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toolBar.showEmojiLayout();
                // The emoji panel is given the current keyboard height, so it appears in the
                // keyboard's place.
                EmojiPanelHelper.showToolBar(NewsCommentsActivity.this, toolBar, container, KeyboardUtil.getKeyboardHeight(NewsCommentsActivity.this));
            }
        });
        editBar.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Strips U+FFFC object-replacement characters and cuts the text to
                // COMMENT_MAX_LENGTH, clamping the cursor each time. setText calls this watcher
                // again; that nested pass finds nothing left to change, so it stops. For example,
                // with a limit of 5, "abcdefg" with the cursor at 7 becomes "abcde" with the
                // cursor at 5.
                int editEnd = editBar.getEditText().getSelectionEnd();
                String str = s.toString();
                if (str.contains("\ufffc")) {
                    str = str.replace("\ufffc", "");
                    editBar.getEditText().setText(str);
                    editEnd = Math.min(editEnd, str.length());
                    editBar.getEditText().setSelection(editEnd);
                }
                if (str.length() > AppConfig.COMMENT_MAX_LENGTH) {
                    str = str.substring(0, AppConfig.COMMENT_MAX_LENGTH);
                    editBar.getEditText().setText(str);
                    editEnd = Math.min(editEnd, AppConfig.COMMENT_MAX_LENGTH);
                    editBar.getEditText().setSelection(editEnd);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The first back press only closes the keyboard and emoji panel; the next one finishes the
        // activity.
        if (KeyboardUtil.isKeyboardShown(this)) {
            hideCommentInput();
        }
        else {
            finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean result = true;
        // Returning false means no options menu is shown outside header mode.
        if (newsMode != MODE_WITH_HEADER) {
            return false;
        }
        getMenuInflater().inflate(R.menu.actionbar_menu_news_comments, menu);
        return result;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean result = false;

        // Handle action bar home item
        int itemId = item.getItemId();
        // 返回
        if (itemId == android.R.id.home) {
            finish();
            result = true;
        }
        else {
            // Opens the detail page for this news id without finishing this activity, then still
            // passes the item on to super.
            if (itemId == R.id.menu_return) {
                Intent intent = new Intent(this, NewsDetailActivity.class);
                intent.putExtra("topic_id", newsId);
                ActivityNavigator.startActivity(this, intent);
            }
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    /**
     * 处理界面登录之后的意图
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 111 is the login started by onCommentUpClick and 108 the one started by
        // sendComment. After a successful login, the pending action is run again.
        if (requestCode == 111) {
            if (AppContext.getInstance().getNetManager().isLogin()) {
                if (pendingUpPosition != -1) {
                    // Uses the row's current is_up so the replayed call matches a direct click.
                    String isUp = adapter.getItem(pendingUpPosition).getIs_up();
                    upComment(pendingUpPosition, isUp);
                }
            }
        }
        else if (requestCode == 108) {
            if (AppContext.getInstance().getNetManager().isLogin()) {
                sendComment();
            }
        }

    }

    @Override
    public void onSuccess(int what, BaseBean obj) {
        // A null bean is treated as a failed request of any kind: it resets the send limit, closes
        // the dialog and clears sending. For a page request it also clears loading and stops the
        // refresh spinner.
        BaseBean bean = obj;
        String status = "";
        if (bean == null) {
            SendTimeLimitHelper.getInstance().resetLimitTime(1);
            dismissSendingDialog();
            sending = false;
            if (what == 100) {
                loading = false;
                listView.onRefreshComplete();
            }
            return;
        }
        switch (what) {
            case 100:
                loading = false;
                listView.onRefreshComplete();
                // The empty view and pull mode are set again on every successful page.
                listView.setEmptyView(EmptyViewFactory.createEmptyView(this, R.drawable.bg_topic_list_empty, "", 0));
                listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                TopicCommentsBean temp = (TopicCommentsBean) bean;
                if (temp != null && temp.getData() != null) {
                    List<CommentBean> dataList = temp.getData();
                    commentsBean = temp;
                    // Empty cursor: the list is replaced. Otherwise an empty page shows the
                    // no-more footer and a full page is appended. For example, after a first page
                    // of 20, onLoadMore sends the 20th id and the next page is added below it.
                    if (lastId.isEmpty()) {
                        adapter.setDataList(dataList);
                        listView.resetFooter();
                    }
                    else {
                        if (dataList.isEmpty()) {
                            listView.showNoMoreFooter();
                        }
                        else {
                            adapter.addDataList(dataList);
                        }
                        // In header mode the list began mid-stream, so the footer is reset after
                        // each appended page.
                        if (newsMode == MODE_WITH_HEADER) {
                            listView.resetFooter();
                        }
                    }
                    if (adapter.getCount() > 0) {
                        // The lock flag is read from the first comment only; "1" disables the
                        // edit bar. This check runs after every page, first load included.
                        boolean enable = "1".equals(adapter.getItem(0).getIs_lock());
                        editBar.setEditEnable(!enable);
                    }
                }
                else {
                    listView.resetFooter();
                }
                break;
            case 107:
                // The dialog and sending flag are cleared whatever the code is. Only code "200"
                // clears the reply target and the text. If the send fails, the text stays, so
                // hideCommentInput keeps the reply target and hint.
                dismissSendingDialog();
                sending = false;
                status = bean.getCode();
                if (status.equals("200")) {
                    selectedComment = null;
                    ToastUtils.show(getApplicationContext(), getString(R.string.comment_send_success));
                    editBar.getEditText().setText("");
                }
                hideCommentInput();
                // 重新刷新列表
                lastId = "";
                // The first-page reload is posted 500 ms later on the edit bar, after the input
                // has been hidden. The reload reads lastId when it runs.
                editBar.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        requestComments(lastId, false);
                    }
                }, 500);
                break;
            // Params holds the row position that upComment passed to the DAO. The row's state is
            // toggled locally. For example, good_count "5" with is_up "0" becomes "6" with is_up
            // "1", and the reverse for "1". If reading the row throws, isUp stays "" and nothing
            // changes.
            case 106:
                if (bean.getParams() != null) {
                    int position = (Integer) bean.getParams();
                    int upCount = 0;
                    String isUp = "";
                    try {
                        upCount = Integer.parseInt(adapter.getItem(position).getGood_count());
                        isUp = adapter.getItem(position).getIs_up();
                    }
                    catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    if ("0".equals(isUp)) {
                        // 未顶评论
                        upCount++;
                        adapter.getItem(position).setGood_count(String.valueOf(upCount));
                        // 修改为已经顶过
                        adapter.getItem(position).setIs_up("1");
                    }
                    else if ("1".equals(isUp)) {
                        // 已经顶评论
                        upCount--;
                        adapter.getItem(position).setGood_count(String.valueOf(upCount));
                        // 修改为未顶过
                        adapter.getItem(position).setIs_up("0");
                    }
                    adapter.notifyDataSetChanged();
                }
                break;
            case 101:
                // On code "200" the row at the position carried in params is removed.
                if ("200".equals(bean.getCode())) {
                    adapter.removeItem((Integer) bean.getParams());
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void onStart(int what) {
        switch (what) {
            case 100:
                // The full-screen loading view is shown only before the first page has arrived;
                // later loads rely on the list's own indicators.
                if (commentsBean == null) {
                    listView.showLoadingView(pageHelper.getLoadingView(), "0");
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onError(VolleyError error, int what) {
        // Any error resets the send limit and clears the sending state, even for requests other
        // than a send. Only page errors show the retry view and clear loading.
        SendTimeLimitHelper.getInstance().resetLimitTime(1);
        dismissSendingDialog();
        sending = false;
        switch (what) {
            case 100:
                listView.showRetryView(pageHelper.getRetryView(), this, "0");
                loading = false;
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestRetry() {
        // A retry from the full-screen retry view reloads from the first page.
        lastId = "";
        requestComments(lastId, false);
    }

    @Override
    public void onRequestLoadMoreRetry() {
        // onLoadMore recomputes the cursor from the current last row before requesting.
        pageHelper.onLoadMore();
    }

    private void showSendingDialog() {
        // Created on first use and reused; the cancel listener is attached again on each show.
        if (sendingDialog == null) {
            sendingDialog = new LoadingDialog(this);
        }
        sendingDialog.show(getString(R.string.sending_comment));
        sendingDialog.setOnCancelListener(sendCancelListener);
    }

    private void dismissSendingDialog() {
        if (sendingDialog != null) {
            sendingDialog.dismiss();
        }
    }

    @Override
    public void onUserAvatarClick(CommentBean data) {
        Bundle parameters = new Bundle();
        parameters.putString("user_id", data.getUser_id());
        // Opens the commenter's profile through the data manager, passing the user_id in a bundle.
        AppContext.getInstance().getDataManager().openAlt(this, 1, parameters);
    }

    @Override
    public void onCommentDelClick(int position) {

    }

    @Override
    public void onCommentUpClick(int position) {
        // The position is stored before the login check so onActivityResult can replay it.
        pendingUpPosition = position;
        if (AppContext.getInstance().getNetManager().isLogin()) {
            upComment(position, adapter.getItem(position).getIs_up());
        }
        else {
            // 去登录
            AppContext.getInstance().getDataManager().openAltForResult(this, 0, null, 111);
        }
    }

    @Override
    public void onCommentCountClick(int position) {

    }

    @Override
    public void onCommentItemClick(int position) {

    }

    @Override
    public void onCommentItemClick(int position, CommentBean data, View v) {
        // A tap makes the comment the reply target and opens the keyboard with a reply hint.
        NetworkUtil.checkNetwork(this);
        selectedComment = data;
        selectedPosition = position;
        prepareReply();
    }

    @Override
    public void onCommentItemLongClick(int position, CommentBean data, View v) {
        selectedComment = data;
        selectedPosition = position;
        // The popup is anchored to the tapped row; the edit bar's top y is passed to
        // showCommentDialog for placing it.
        commentPopup = CommentDialogHelper.buildCommentDialog(this, data, v, commentMenuListener, true);
        CommentDialogHelper.showCommentDialog(this, commentPopup, v, getEditBarTop());

    }

    @Override
    public void onSecondCommentItemClick(int position, int commentPosition) {
    }

    @Override
    public void onSecondCommentLongClick(int position, int commentPosition, CommentBean data, View v) {

    }

    /**
     * Returns the edit bar's top edge in screen coordinates.
     */
    private int getEditBarTop() {
        int[] location = new int[2];
        editBar.getLocationOnScreen(location);
        return location[1];
    }

    private void requestComments(String lastID, boolean isForce) {
        // Concurrent page requests are dropped while loading is true. The cursor sent is the
        // lastId field, which every caller also passes as the argument.
        if (!loading) {
            loading = true;
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("params[topicId]", newsId);
            params.put("params[lastId]", lastId);
            topicDao.fetchNewsComments(params, 100, isForce, true);

        }
    }

    /**
     * 顶评论
     */
    private void upComment(int position, String isUp) {
        // The row position and its current is_up go to the DAO so the code-106 response can update
        // that row.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("params[target_type]", "1");
        params.put("params[target_id]", adapter.getItem(position).getId());
        params.put("params[action]", "0");
        topicDao.upComment(params, 106, position, isUp);

    }

    @Override
    public void onDestroy() {
        // A popup still showing when the activity is destroyed would leak its window, so it is
        // dismissed first.
        if (commentPopup != null) {
            commentPopup.dismiss();
        }
        super.onDestroy();
    }

    private void sendComment() {
        // The checks run in order: login (otherwise a login is started with code 108), non-blank
        // text, network, and then the send limit plus the sending flag. Only when all pass is the
        // limit countdown started, the dialog shown and the request sent.
        if (!AppContext.getInstance().getNetManager().isLogin()) {
            AppContext.getInstance().getDataManager().openAltForResult(this, 0, null, 108);
        }
        else if (editBar.getEditText().getText().toString().trim().length() == 0) {
            ToastUtils.show(getApplicationContext(), getString(R.string.comment_empty));
        }
        else if (!NetworkUtil.isNetworkAvailable(this)) {
            NetworkUtil.checkNetwork(this);
        }
        else if (SendTimeLimitHelper.getInstance().isTopicCommentEnable() && !sending) {
            SendTimeLimitHelper.getInstance().countdownLimitTime(1);
            showSendingDialog();
            sending = true;
            doSendComment();
        }
        else {
            // 发送过快，稍后重试
            ToastUtils.show(this, getString(R.string.comment_too_often));
        }
    }

    private void doSendComment() {
        // The trimmed text is sent. parentId is present only when replying, so a null
        // selectedComment makes a top-level comment.
        String commentContent = editBar.getEditText().getText().toString().trim();
        HashMap<String, String> params = new HashMap<String, String>();
        if (selectedComment != null) {
            params.put("params[parentId]", selectedComment.getId());
        }
        params.put("params[topicId]", newsId);
        params.put("params[content]", commentContent);
        topicDao.sendNewsComment(params, 107, TAG);

    }

    private void prepareReply() {
        // Any draft is cleared, and the hint is set to the reply prefix plus the target's user
        // name.
        KeyboardUtil.showKeyboard(editBar.getEditText());
        editBar.getEditText().setText("");
        if (selectedComment != null) {
            editBar.getEditText().setHint(getString(R.string.global_reply) + selectedComment.getUser_name());
        }
    }

    /**
     * 被举报评论内容
     * @param commentsBean
     */
    private void reportComment(CommentBean commentsBean) {
        // Returns silently when offline; the popup listener has already called checkNetwork.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            return;
        }
        // 跳转到举报页面
        Intent intent = new Intent();
        intent.setClass(this, ReporterActivity.class);
        String commentId = commentsBean.getId();
        String commentTitle = commentsBean.getTitle();
        String commentContent = commentsBean.getContent();
        String author = commentsBean.getUser_name();
        // The comment's id, title, content, author and image count are passed as extras under type
        // "1".
        intent.putExtra("type", "1");
        intent.putExtra("targetId", commentId);
        intent.putExtra("report_title", commentTitle);
        intent.putExtra("report_content", commentContent);
        intent.putExtra("report_name", author);
        intent.putExtra("imagesize", (commentsBean.getImage_count()));
        ActivityNavigator.startActivity(this, intent);
    }

    // 隐藏输入法和表情
    protected void hideCommentInput() {
        // The reply target is dropped only when the field is empty, so hiding the keyboard over a
        // half-written reply keeps both target and hint.
        EmojiPanelHelper.hideToolBar(this, toolBar, container, editBar.getEditText(), false);
        KeyboardUtil.hideKeyboard(editBar.getEditText());
        if (editBar.getEditText().getText().toString().isEmpty()) {
            selectedComment = null;
            editBar.getEditText().setHint(getString(R.string.comments_hint));
        }
    }

    @Override
    public void onPositiveButtonClicked(int requestCode, Params params) {
        switch (requestCode) {
            // 1001 is the request code set by showDeleteDialog; args1 is the selectedPosition
            // captured when the dialog was built.
            case 1001:
                // 删除评论
                deleteComment(params.args1);
                break;
            default:
                break;
        }
    }

    @Override
    public void onNegativeButtonClicked(int requestCode, Params params) {
    }

    @Override
    public void onNeutralButtonClicked(int requestCode, Params params) {
    }

    private void showDeleteDialog() {
        // Asks for confirmation before deleting. The row position travels in Params, and the
        // dialog reports back to onPositiveButtonClicked.
        SimpleDialogFragment.create(this, getSupportFragmentManager()).setTitle(R.string.dialog_tip_title).setMessage(R.string.del_comment)
                .setPositiveButton(R.string.positive_del).setNegativeButton(R.string.negative_button).setParams(new Params(selectedPosition)).setRequestCode(1001).setTag("").show();
    }

    private void deleteComment(int position) {
        HashMap<String, String> params = new HashMap<String, String>();
        // The position is forwarded so the code-101 success removes the same row from the adapter.
        params.put("params[id]", adapter.getItem(position).getId());
        topicDao.delNewsComment(params, 101, position);
    }

    /**
     * Connects the pull-to-refresh list to this activity: a pull from the start calls
     * refreshFromStart, a load-more request pages from the last row, and getListBean supplies the
     * last response.
     */
    private class CommentPullHelper<TopicCommentsBean> extends PullRefreshListAdapter {

        public CommentPullHelper(Context context, PullToRefreshListView refreshListView) {
            super(context, refreshListView);
        }

        @Override
        public ListBean getListBean() {
            return commentsBean;
        }

        @Override
        public void onRefresh() {
            refreshFromStart();
        }

        @Override
        public void onLoadMore() {
            // Does nothing on an empty list. Otherwise the cursor becomes the last row's id, the
            // next page is requested, and the loading footer is shown.
            if (adapter.getCount() > 0) {
                int count = adapter.getCount();
                lastId = adapter.getItem(count - 1).getId();
                requestComments(lastId, false);
                listView.showLoadingFooter();
            }
        }

        @Override
        public void onItemClick(AdapterView parent, View view, int position, long id) {
        }
    }

}
