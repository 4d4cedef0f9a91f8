/*
 * Lists the signed-in user's comments in a pull-to-refresh XListView, one page at a time. The user
 * id and token are read once from AppDatabase. InitCommentsTask then fetches page 1, turns each
 * entry into a map with ID, TITLE, CREATE and CONTENT keys, and calls initList to attach the
 * adapter and listeners only after a non-empty result. Pulling down runs RefreshTask, which
 * refetches page 1, replaces the list contents and resets page. Pulling up runs LoadMoreTask,
 * which fetches page + 1 and appends the entries. The tasks share commentList, page, adapter and
 * listView.
 */
package com.evvenix.hots.activity;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.evvenix.base.ActivityNavigator;
import com.evvenix.AnalyticsHelper;
import com.evvenix.task.BaseAsyncTask;
import com.evvenix.hots.R;
import com.evvenix.hots.data.AppDatabase;
import com.evvenix.hots.data.CommentListAdapter;
import com.evvenix.model.CommentModel;
import com.evvenix.net.ApiClient;
import com.evvenix.support.component.util.NetworkUtil;
import com.evvenix.support.component.util.LoadingDialog;
import com.evvenix.support.component.util.ToastUtils;
import com.evvenix.widget.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MyCommentActivity extends BaseActivity implements XListView.OnXListActionListener {

    /**
     * Stays null until initList runs after the first non-empty load. The refresh and load-more
     * callbacks, and with them finishLoading, are only registered at that point.
     */
    private XListView listView;
    private AppDatabase dbHelper;
    /**
     * Passed to InfoDetailActivity as cattype for every tapped comment.
     */
    private String category = "fav";
    /**
     * userId and token stay null unless AppDatabase holds both a userid and a token. They are sent
     * with every comment request.
     */
    private String userId;
    private String token;
    /**
     * Number of the last page appended. It is 1 after the first load and after each refresh, and
     * rises by one per non-empty load-more.
     */
    private int page = 1;
    private Handler handler;
    private CommentListAdapter adapter;
    /**
     * Backing list handed to the adapter. Each entry maps ID, TITLE, CREATE and CONTENT for one
     * comment, with fallbacks for missing text.
     */
    public ArrayList<Map<String, Object>> commentList = new ArrayList<Map<String, Object>>();
    public LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myfav_list_page);
        initTitle();
        initDatabase();
        setupBackButton();
        new InitCommentsTask().start();
    }

    private void initDatabase() {
        Log.d("HeroDb", "set up databases");
        dbHelper = new AppDatabase(this);
        // The id and token are only taken together, so a stored userid without a token leaves both
        // null.
        if (AppDatabase.getValue("userid") != null && AppDatabase.getValue("token") != null) {
            userId = AppDatabase.getValue("userid");
            token = AppDatabase.getValue("token");
        }
        dbHelper.close();
    }

    private void initList() {
        listView = (XListView) findViewById(R.id.fav_list);
        // Enables the pull-up footer whose gesture reaches onLoadMore.
        listView.setPullLoadEnable(true);
        adapter = new CommentListAdapter(MyCommentActivity.this, commentList);
        listView.setAdapter(adapter);
        // Registering this activity as the listener is what lets onRefresh and onLoadMore run, and
        // it happens only after the first successful load.
        listView.setXListViewListener(this);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // A position with no matching entry, or an entry without "ID", throws here and
                // lands in the catch below, which only logs.
                try {
                    // position 0 is the list header
                    String infoID = commentList.get(position - 1).get("ID").toString();

                    Bundle bundle = new Bundle();
                    bundle.putString("info_id", infoID);
                    bundle.putString("cattype", category);
                    ActivityNavigator.startActivity(MyCommentActivity.this, InfoDetailActivity.class, bundle);


                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("XListView", "item id error!");
                }
            }
        });
        // Used by onRefresh to delay RefreshTask by 500 ms. It exists once initList has run, which
        // precedes any refresh.
        handler = new Handler();
    }

    public void setupBackButton() {
        View v = findViewById(R.id.banner_back);
        v.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initTitle() {
        TextView tv = (TextView) findViewById(R.id.cattype);
        tv.setText("我的评论");
    }

    /**
     * First load: shows a loading dialog, fetches page 1 and, when the page has entries, fills
     * commentList and builds the list.
     */
    private class InitCommentsTask extends BaseAsyncTask<Void, Void, Void> {

        private CommentModel commentModel;

        @Override
        protected void onPreExecute() {
            // With no network, the task is cancelled before the dialog is created, and only a
            // toast is shown.
            if (!NetworkUtil.isNetworkAvailable(MyCommentActivity.this)) {
                cancelTask();
                ToastUtils.show(MyCommentActivity.this, "未检测到网络连接");
                return;
            }
            loadingDialog = new LoadingDialog(MyCommentActivity.this);
            loadingDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            commentModel = ApiClient.getMyComments(userId, token, 1);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Three outcomes. Entries are mapped and the list is built; an empty data list shows
            // an empty-data toast and sets up no list; a null model or null data shows nothing.
            if (commentModel != null && commentModel.getData() != null
                    && commentModel.getData().size() != 0) {
                ArrayList<CommentModel.CommentMasterModel> infoLines = commentModel
                        .getData();

                for (int i = 0; i < infoLines.size(); i++) {
                    CommentModel.CommentMasterModel commentResultFirstLine = infoLines
                            .get(i);
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("ID", commentResultFirstLine.getItem_id());
                    // Missing fields get defaults so TITLE, CREATE and CONTENT are never null: a
                    // placeholder title, and empty created time and content.
                    if (commentResultFirstLine.getTitle() != null) {
                        map.put("TITLE", commentResultFirstLine.getTitle());
                    } else {
                        map.put("TITLE", "暂无标题");
                    }
                    if (commentResultFirstLine.getCreated() != null) {
                        map.put("CREATE", commentResultFirstLine.getCreated());
                    } else {
                        map.put("CREATE", "");
                    }
                    if (commentResultFirstLine.getContent() != null) {
                        map.put("CONTENT", commentResultFirstLine.getContent());
                    } else {
                        map.put("CONTENT", "");
                    }
                    commentList.add(map);
                }
                // initList runs only here, so the list view, adapter and pull listeners exist only
                // after a non-empty first page.
                initList();
            } else if (commentModel != null && commentModel.getData() != null
                    && commentModel.getData().size() == 0) {
                ToastUtils.show(MyCommentActivity.this, "数据为空");
            }
            loadingDialog.dismiss();
        }
    }

    /**
     * Pull-down refresh: refetches page 1 and replaces everything shown.
     */
    private class RefreshTask extends BaseAsyncTask<Void, Void, Void> {

        private CommentModel commentModel;

        @Override
        protected void onPreExecute() {
            if (!NetworkUtil.isNetworkAvailable(MyCommentActivity.this)) {
                cancelTask();
                ToastUtils.show(MyCommentActivity.this, "未检测到网络连接");
                // finishLoading still runs when offline, so the pull-down header does not stay in
                // its loading state.
                finishLoading();
                return;
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            commentModel = ApiClient.getMyComments(userId, token, 1);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if (commentModel != null && commentModel.getData() != null
                    && commentModel.getData().size() != 0) {
                ArrayList<CommentModel.CommentMasterModel> infoLines = commentModel.getData();

                // Old entries are cleared only after a non-empty response, so an empty or failed
                // refresh keeps the current list.
                commentList.clear();
                for (int i = 0; i < infoLines.size(); i++) {
                    CommentModel.CommentMasterModel commentResultFirstLine = infoLines.get(i);
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("ID", commentResultFirstLine.getItem_id());
                    if (commentResultFirstLine.getTitle() != null) {
                        map.put("TITLE", commentResultFirstLine.getTitle());
                    } else {
                        map.put("TITLE", "暂无标题");
                    }
                    if (commentResultFirstLine.getCreated() != null) {
                        map.put("CREATE", commentResultFirstLine.getCreated());
                    } else {
                        map.put("CREATE", "");
                    }
                    if (commentResultFirstLine.getContent() != null) {
                        map.put("CONTENT", commentResultFirstLine.getContent());
                    } else {
                        map.put("CONTENT", "");
                    }
                    commentList.add(map);
                }
                // Resetting page makes the next load-more ask for page 2 again. A new adapter is
                // attached to the refilled commentList.
                page = 1;
                adapter = new CommentListAdapter(MyCommentActivity.this, commentList);
                listView.setAdapter(adapter);
                finishLoading();
            } else if (commentModel != null && commentModel.getData() != null
                    && commentModel.getData().size() == 0) {
                // An empty page 1 on refresh leaves the existing list and page untouched.
                ToastUtils.show(MyCommentActivity.this, "暂时没有更新");
                finishLoading();
            } else {
                ToastUtils.show(MyCommentActivity.this, "数据加载失败，请重试");
                finishLoading();
            }
        }
    }

    private class LoadMoreTask extends BaseAsyncTask<Void, Void, Void> {

        private CommentModel commentModel;

        @Override
        protected void onPreExecute() {
            if (!NetworkUtil.isNetworkAvailable(MyCommentActivity.this)) {
                cancelTask();
                ToastUtils.show(MyCommentActivity.this, "未检测到网络连接");
                finishLoading();
                return;
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Requests the page after the last one appended. For example, with page at 2 this asks
            // for page 3, and page only advances once entries arrive.
            commentModel = ApiClient.getMyComments(userId, token, page + 1);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if (commentModel != null && commentModel.getData() != null
                    && commentModel.getData().size() > 0) {
                ArrayList<CommentModel.CommentMasterModel> infoLines = commentModel.getData();

                for (int i = 0; i < infoLines.size(); i++) {
                    CommentModel.CommentMasterModel commentResultFirstLine = infoLines.get(i);
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("ID", commentResultFirstLine.getItem_id());
                    if (commentResultFirstLine.getTitle() != null) {
                        map.put("TITLE", commentResultFirstLine.getTitle());
                    } else {
                        map.put("TITLE", "暂无标题");
                    }
                    if (commentResultFirstLine.getCreated() != null) {
                        map.put("CREATE", commentResultFirstLine.getCreated());
                    } else {
                        map.put("CREATE", "");
                    }
                    if (commentResultFirstLine.getContent() != null) {
                        map.put("CONTENT", commentResultFirstLine.getContent());
                    } else {
                        map.put("CONTENT", "");
                    }
                    commentList.add(map);
                }
                // The appended rows are shown by notifying the current adapter. page then advances
                // to the number just loaded.
                adapter.notifyDataSetChanged();
                page++;
                finishLoading();
            } else if (commentModel != null && commentModel.getData() != null
                    && commentModel.getData().size() == 0) {
                // An empty page means no further comments. page stays where it was, so the next
                // pull asks for the same number again.
                ToastUtils.show(MyCommentActivity.this, "已经到最后咯");
                finishLoading();
            } else {
                ToastUtils.show(MyCommentActivity.this, "数据加载失败，请重试");
                finishLoading();
            }

        }
    }

    /**
     * Ends both the refresh and the load-more animations, whichever is running, and sets the
     * header's refresh time.
     */
    private void finishLoading() {
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime("刚刚");
    }

    @Override
    public void onRefresh() {
        // RefreshTask starts 500 ms after the pull, through the handler created in initList.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                new RefreshTask().start();
            }
        }, 500);

    }

    @Override
    public void onLoadMore() {
        // Starts at once, without the delay that onRefresh uses.
        new LoadMoreTask().start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsHelper.onActivityResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsHelper.onActivityPause(this);
    }
}
