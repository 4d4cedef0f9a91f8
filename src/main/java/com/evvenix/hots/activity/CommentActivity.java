/*
 * Shows the comments for one item, whose id comes from the launching intent, as a paged list, and
 * lets a logged-in user post a new comment. onCreate reads the stored login fields, wires the
 * views and starts LoadCommentsTask. That task fetches the next page and appends it to the shared
 * comments list, which CommentAdapter renders. Scrolling to the bottom repeats the fetch while
 * hasMore is true. The send button checks login, empty text and a ten-second cooldown (held in
 * canSend and reset by handler), then runs SendCommentTask, which puts the new comment first in
 * the list and in the item's cache file.
 */
package com.evvenix.hots.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.evvenix.task.BaseAsyncTask;
import com.evvenix.base.ActivityNavigator;
import com.evvenix.AnalyticsHelper;
import com.evvenix.base.DefaultImageCallback;
import com.evvenix.base.FileUtil;
import com.evvenix.base.ImageLoader;
import com.evvenix.hots.R;
import com.evvenix.module.user.account.LoginActivity;
import com.evvenix.hots.data.AppDatabase;
import com.evvenix.model.CommentModel;
import com.evvenix.model.DataModel;
import com.evvenix.net.ApiClient;
import com.evvenix.support.component.util.FileSizeUtils;
import com.evvenix.support.component.util.TimeUtils;
import com.evvenix.support.component.util.NetworkUtil;
import com.evvenix.support.component.util.LoadingDialog;
import com.evvenix.support.component.util.ToastUtils;
import com.evvenix.widget.XListView;

import java.io.File;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class CommentActivity extends BaseActivity {

    /**
     * Static, so every instance of this activity, and every adapter row, shares one ImageLoader.
     */
    public static ImageLoader imageLoader;
    static {
        imageLoader = new ImageLoader();
    }
    private EditText   commentEdit;
    private XListView  listView;
    /**
     * Set from the "ITEMID" extra in onCreate before any task runs, and sent with both the fetch
     * and the post requests.
     */
    private String     itemId      = "";
    /**
     * Next page number to request. LoadCommentsTask sends the current value and increments it, so
     * calls fetch pages 1, 2, 3 in order.
     */
    private int        page        = 1;
    /**
     * Cleared when a page returns fewer than PAGE_SIZE rows or the request fails. onLoadMore
     * checks it before starting another fetch.
     */
    private boolean    hasMore     = true;

    private CommentAdapter  adapter;

    public LoadingDialog progressDialog;

    /**
     * Login fields copied from AppDatabase. A null userId or token makes the send button open
     * LoginActivity instead of posting.
     */
    private String userId;
    private String token;
    private String nickname;
    private String avatar;
    private PopupWindow noticePopup;
    private AppDatabase dbHelper;

    /**
     * Backing list for the adapter. LoadCommentsTask appends to it and SendCommentTask rebuilds
     * it, both from onPostExecute on the main thread.
     */
    private ArrayList<CommentModel.CommentMasterModel> comments = new ArrayList<CommentModel.CommentMasterModel>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED);
        setContentView(R.layout.comment);
        // Expects the intent to carry extras with an "ITEMID" string.
        this.itemId = this.getIntent().getExtras().getString("ITEMID");
        this.loadUserInfo();
        this.initViews();
        new LoadCommentsTask().execute();
    }

    /**
     * Copies the four login values only when a userid is stored; otherwise the fields stay null.
     */
    private void loadUserInfo(){
        dbHelper = new AppDatabase(this);
        if (AppDatabase.getValue("userid") != null) {
            this.userId = AppDatabase.getValue("userid");
            this.token = AppDatabase.getValue("token");
            this.nickname = AppDatabase.getValue("nickname");
            this.avatar = AppDatabase.getValue("avatar");
        }
        dbHelper.close();
    }

    private void initViews(){
        commentEdit = (EditText) findViewById(R.id.comment);
        commentEdit.requestFocus();

        listView = (XListView) findViewById(R.id.comment_listview);
        listView.setDivider(this.getResources().getDrawable(R.color.divider_color));
        listView.setDividerHeight(1);
        // Only bottom load-more is used, so onRefresh below is left empty.
        listView.setPullRefreshEnable(false);
        listView.setXListViewListener(new XListView.OnXListActionListener() {
            @Override
            public void onLoadMore() {
                // Stops requests past the last page. onPostExecute also turns off the load footer
                // through setPullLoadEnable once hasMore is false.
                if (hasMore)
                    new LoadCommentsTask().execute();
            }
            @Override
            public void onRefresh() {

            }
        });

        adapter = new CommentAdapter();
        listView.setAdapter(adapter);

        findViewById(R.id.banner_back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) CommentActivity.this
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(CommentActivity.this
                        .getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
                CommentActivity.this.finish();
            }
        });

        findViewById(R.id.send_comment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NetworkUtil.isNetworkAvailable(CommentActivity.this)) {
                    ToastUtils.show(CommentActivity.this, "未检测到网络连接");
                }

                if (userId == null || token == null) {
                    ActivityNavigator.startActivity(CommentActivity.this, LoginActivity.class);
                    return;
                }

                // Rejects empty or whitespace-only text and clicks during the cooldown. When both
                // apply, the cooldown message is shown.
                if (commentEdit.getText() ==null  || "".equals(commentEdit.getText().toString().trim()) || !canSend) {
                    if (!canSend){
                        ToastUtils.show(CommentActivity.this, "请稍后再评论");
                        return;
                    }
                    else{
                        ToastUtils.show(CommentActivity.this, "请输入评论内容");
                        return;
                    }
                }

                InputMethodManager imm = (InputMethodManager) CommentActivity.this
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(CommentActivity.this
                        .getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
                // Until COMMENT_NOTICE is stored as true, the click only shows the notice popup
                // and returns without sending. After accepting the notice, the user has to press
                // send again.
                SharedPreferences sp = getSharedPreferences("COMMENT_TAG",
                        Activity.MODE_PRIVATE);
                boolean showNotice = sp.getBoolean("COMMENT_NOTICE", false);
                if (!showNotice) {
                    showNoticePopup();
                    return;
                }
                new SendCommentTask().execute(commentEdit.getText()
                        .toString().trim());
                // Clearing the box and setting canSend to false block a second send. The delayed
                // message re-enables sending after 10 * 1000 ms, which is 10 seconds.
                commentEdit.setText("");
                canSend = false;
                handler.sendEmptyMessageDelayed(0, 10 * 1000);
            }
        });
        initNoticePopup();
    }

    @Override
    protected void onResume() {
        // Reloads the login fields when they are still missing, for example after the user comes
        // back from LoginActivity, so the next send can go through.
        if(userId == null) {
            dbHelper = new AppDatabase(this);
            if (AppDatabase.getValue("userid") != null) {
                this.userId = AppDatabase.getValue("userid");
                this.token = AppDatabase.getValue("token");
                this.nickname = AppDatabase.getValue("nickname");
                this.avatar = AppDatabase.getValue("avatar");
            }
            dbHelper.close();
        }
        super.onResume();
        AnalyticsHelper.onActivityResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsHelper.onActivityPause(this);
    }

    /**
     * Builds the popup once during setup. It fills the screen and takes focus.
     */
    private void initNoticePopup() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        final int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();

        View view = inflater.inflate(R.layout.popup_notice, null);
        noticePopup = new PopupWindow(view, LayoutParams.FILL_PARENT,
                LayoutParams.FILL_PARENT, true);
        noticePopup.setBackgroundDrawable(new BitmapDrawable());

        Button submit = (Button) view.findViewById(R.id.popup_commit);
        submit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Stores COMMENT_NOTICE as true with commit(), so later send clicks skip the
                // popup.
                if (noticePopup != null && noticePopup.isShowing()) {
                    SharedPreferences sp = CommentActivity.this
                            .getSharedPreferences("COMMENT_TAG",
                                    Activity.MODE_PRIVATE);
                    sp.edit().putBoolean("COMMENT_NOTICE", true).commit();
                    noticePopup.dismiss();
                }
            }
        });
        ((TextView) view.findViewById(R.id.popup_title)).setText("掌游宝评论须知");

        TextView contentView = (TextView) view.findViewById(R.id.popup_content);
        // The popup body text is read from the comment_notice.txt asset.
        contentView.setText(FileSizeUtils.readAsset(this, "comment_notice.txt"));
    }
    private void showNoticePopup() {
        if (noticePopup != null) {
            // listView is only the anchor view; Gravity.CENTER with zero offsets centres the
            // popup.
            noticePopup.showAtLocation(listView, Gravity.CENTER, 0, 0);
        }
    }

    /**
     * Any message ends the cooldown. Only the send button posts one, delayed by ten seconds.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            canSend = true;
        }
    };

    protected boolean canSend = true;

    /**
     * Renders each comment as a row. getView inflates a new comment_cell view on every call and
     * does not reuse convertView.
     */
    private class CommentAdapter extends BaseAdapter {

        private ImageLoader.ImageLoadCallback imageCallback = new DefaultImageCallback();
        @Override
        public Object getItem(int index) {
            return getComment(index);
        }

        @Override
        public int getCount() {
            return comments.size();
        }

        public CommentModel.CommentMasterModel getComment(int position) {
            return comments.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Returns 0 for every row.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view = inflater
                    .inflate(R.layout.comment_cell, parent, false);
            TextView textView_name = (TextView) view
                    .findViewById(R.id.textView_name);
            TextView textView_content = (TextView) view
                    .findViewById(R.id.textView_content);
            TextView textView_publishtime = (TextView) view
                    .findViewById(R.id.textView_publishtime);
            ImageView imageView_avatar = (ImageView) view
                    .findViewById(R.id.imageView_avatar);

            CommentModel.CommentMasterModel comment = getComment(position);
            textView_name.setText(comment.getNickname());
            textView_content.setText(comment.getContent());
            try {
                // Timestamp.valueOf needs created in "yyyy-MM-dd HH:mm:ss" form. The value is
                // converted to whole seconds for TimeUtils, so a getTime() of 1500000000123 ms
                // becomes "1500000000". If parsing fails, the time text keeps its layout value.
                Timestamp stamp = Timestamp.valueOf(comment.getCreated());
                int timeStamp = (int) (stamp.getTime() / 1000);
                textView_publishtime.setText(TimeUtils
                        .formatTime(Integer.valueOf(timeStamp).toString()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The default image is set as the background before the asynchronous avatar load, so
            // the row has a picture while the avatar loads.
            imageView_avatar.setBackgroundResource(R.drawable.defaultimg);
            imageLoader.display(imageView_avatar, comment.getUser_avatar(),
                    imageCallback);
            view.setTag(position);
            return view;
        }

    }

    /**
     * 加载评论
     *
     */
    private class LoadCommentsTask extends BaseAsyncTask<Void, Void, Void> {
        /**
         * A page with fewer rows than this is treated as the last page.
         */
        private static final int PAGE_SIZE = 15;
        private CommentModel result;

        @Override
        protected void onPreExecute() {
            // Creates a new dialog for each load and stores it in the activity field;
            // onPostExecute dismisses it.
            progressDialog = new LoadingDialog(CommentActivity.this);
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // page++ sends the current value and then advances it. The first call requests "1" and
            // leaves page at 2, and the counter advances whatever the response is.
            result = ApiClient.requestComments(itemId, String.valueOf(page++));
            return null;
        }

        @Override
        protected void onPostExecute(Void _void) {
            // With 15 rows hasMore stays true; with 7 rows, a null result or null data, paging
            // stops.
            if (result != null && result.getData() != null) {
                comments.addAll(result.getData());
                adapter.notifyDataSetChanged();
                if (result.getData().size() < PAGE_SIZE) {
                    hasMore = false;
                } else {
                    hasMore = true;
                }
            }else{
                hasMore = false;
            }
            listView.setPullLoadEnable(hasMore);
            if(progressDialog != null)
                progressDialog.dismiss();
        }
    }

    /**
     * Posts the text passed as the first execute argument. On success it inserts a local copy of
     * the comment at the top of the list and of the cached comment data for the item.
     */
    private class SendCommentTask extends BaseAsyncTask<String, Void, Void>{
        private String content = "";
        private DataModel result;
        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Void doInBackground(String... params) {
            if(params != null && params[0] != null){
                content = params[0];
                result = ApiClient.sendComment(userId, token, itemId, content);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void _void)
        {
            if (result != null){
                // Code "401" only shows a "log in again" message; the stored login fields are
                // kept.
                if ("401".equals(result.getCode())){
                    ToastUtils.show(CommentActivity.this, "请重新登录！");
                }else if(result.getData() != null && !result.equals("")) {
                    // Local copy of the posted comment, built from the logged-in user's fields and
                    // the current time. The time uses the same "yyyy-MM-dd HH:mm:ss" format that
                    // getView parses, and item_id is left empty.
                    CommentModel.CommentMasterModel temp = new CommentModel.CommentMasterModel();
                    temp.setItem_id("");
                    temp.setUser_id(userId);
                    temp.setContent(content);
                    temp.setNickname(nickname);
                    temp.setUser_avatar(avatar);
                    temp.setCreated(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                    // Builds a new list with the new comment first, then copies it back, so the
                    // adapter keeps reading the same comments instance.
                    ArrayList<CommentModel.CommentMasterModel> temp_comments = new ArrayList<CommentModel.CommentMasterModel>();
                    temp_comments.add(temp);
                    temp_comments.addAll(comments);


                    comments.clear();
                    comments.addAll(temp_comments);

                    adapter.notifyDataSetInvalidated();
                    adapter.notifyDataSetChanged();
                    ToastUtils.show(CommentActivity.this, "评论成功");

                    try{
                        String fileName = FileUtil.encodeName(ApiClient
                                .buildCacheKey(itemId));

                        File cacheFile = new File(FileUtil.cacheDir + fileName);
                        // Updates the cache only when the file exists and is writable, prepending
                        // the new comment to its data so a later read of the cache includes it.
                        // Errors while reading, parsing or writing are printed and ignored, and
                        // the on-screen list stays updated.
                        if(cacheFile != null && cacheFile.exists() && cacheFile.isFile() && cacheFile.canWrite()){
                            String jsonStr = FileUtil.readFile(cacheFile.getAbsolutePath());
                            CommentModel model = JSON.parseObject(jsonStr, CommentModel.class);
                            if(model != null && model.getData() != null){
                                //添加缓存
                                model.getData().add(0, temp);
                                FileUtil.writeFile(JSON.toJSONString(model), cacheFile.getAbsolutePath());
                            }
                        }
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }
                }else{
                    ToastUtils.show(CommentActivity.this, "评论失败");
                }
            }
        }

    }


}
