/*
 * Searches info articles by keyword and lists the results through FavAdapter, appending further
 * pages when the list asks to load more. doSearch checks the keyword, clears the list and resets
 * the page. SearchTask then calls ApiClient.searchInfo for the current keyword and page, maps each
 * result to ID, TITLE, DESC, PUBLISHED, PICURL and VIDEOURL, and saves the list through
 * InfoDbHelper. Tapping a row marks it read and opens InfoDetailActivity with that row's fields.
 * Only one SearchTask is kept: a new search or a load-more cancels the previous one, and finish
 * cancels it too.
 */
package com.evvenix.hots.activity;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenix.base.ActivityNavigator;
import com.evvenix.AnalyticsHelper;
import com.evvenix.base.ImageLoader;
import com.evvenix.task.BaseAsyncTask;
import com.evvenix.hots.R;
import com.evvenix.hots.data.FavAdapter;
import com.evvenix.hots.data.InfoDbHelper;
import com.evvenix.model.InfoItemModel;
import com.evvenix.net.ApiClient;
import com.evvenix.support.component.util.LoadingDialog;
import com.evvenix.support.component.util.ToastUtils;
import com.evvenix.widget.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class InfoSearchActivity extends BaseActivity {

    private XListView listView;
    private LoadingDialog loadingDialog;
    private FavAdapter adapter;
    private InfoDbHelper readStore;
    private EditText keywordInput;

    private ImageLoader imageLoader = new ImageLoader();
    /**
     * Backing list shared with FavAdapter; SearchTask appends to it and doSearch clears it.
     */
    private List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();

    private Set<String> readIds = new HashSet<String>();

    /**
     * Last keyword searched; it starts empty, and doSearch skips a repeat of the same keyword.
     */
    private String keyword = "";
    private String infoType = "news";
    private SearchTask searchTask;
    /**
     * Page to request next; doSearch resets it to 1, and it is incremented only after a non-empty
     * result.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED);
        setContentView(R.layout.info_search);
        readStore = new InfoDbHelper(this);
        // Opened here and closed in finish; markRead and SearchTask write to it in between.
        readStore.open();
        setupViews();
        // keywordInput is assigned inside setupViews, so this call must come after it.
        keywordInput.requestFocus();
    }

    private void setupViews() {
        TextView title = (TextView) findViewById(R.id.cattype);
        title.setText("搜索");

        findViewById(R.id.banner_back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                InfoSearchActivity.this.finish();
            }
        });

        listView = (XListView) findViewById(R.id.game_search_list);
        listView.setPullRefreshEnable(false);
        // Load-more stays off until a search returns results, at which point SearchTask turns it
        // on.
        listView.setPullLoadEnable(false);
        adapter = new FavAdapter(InfoSearchActivity.this, listView, items, imageLoader);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {

                try {
                    // position - 1 is the index into items; a tap at position 0 would ask for
                    // index -1, and the catch below logs that instead of crashing.
                    Map<String, Object> model = items.get(position - 1);
                    String id = model.get("ID").toString();
                    // The ISREAD flag is set on the shared map, so the adapter's data reflects the
                    // change as well as the store.
                    markRead(model, id);

                    ImageView isNew = (ImageView) view.findViewById(R.id.item_new);
                    if (isNew != null) {
                        isNew.setVisibility(View.INVISIBLE);
                    }
                    Bundle bundle = new Bundle();
                    bundle.putString("info_id", id);
                    bundle.putString("SNS_INTENT_TITLE", (String)model.get("TITLE"));
                    bundle.putString("SNS_INTENT_DESC", (String)model.get("DESC"));
                    bundle.putString("SNS_INTENT_PICURL", (String)model.get("PICURL"));
                    bundle.putString("SNS_INTENT_VIDEOURL", (String)model.get("VIDEOURL"));
                    ActivityNavigator.startActivity(InfoSearchActivity.this, InfoDetailActivity.class, bundle);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("XListView", "item id error!");
                }
            }
        });

        listView.setXListViewListener(new com.evvenix.widget.XListView.OnXListActionListener() {

            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                // Load-more cancels any running task and starts a new one with the current keyword
                // and page, which is the page after the last non-empty result.
                if (searchTask!=null) {
                	searchTask.cancelTask();
				}
            	searchTask = new SearchTask();
            	searchTask.execute();
            }
        });

        keywordInput = (EditText) findViewById(R.id.keyword);
        keywordInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Runs for any editor action, and the event is always reported as handled.
                doSearch();
                return true;
            }
        });

        Button searchButton = (Button) findViewById(R.id.keyword_search);
        searchButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                doSearch();
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsHelper.onActivityPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsHelper.onActivityResume(this);
    }

    @Override
    public void finish() {
        // finish is overridden so that leaving through it cancels the task, closes the store and
        // hides the keyboard.
        if (searchTask != null) {
            searchTask.cancelTask();
        }
        if (readStore != null && readStore.isOpen()) {
            readStore.close();
        }
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(keywordInput.getWindowToken(), 0);
        super.finish();
    }

    /**
     * 标记已读
     */
    private void markRead(Map<String, Object> map, String id) {
        // A null map is tolerated, but the id is still written to the store and to readIds.
        if (map != null)
            map.put("ISREAD", "1");
        readStore.markAsRead(id);
        readIds.add(id);
    }

    private void finishRefresh() {
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime("刚刚");
    }

    private class SearchTask extends BaseAsyncTask<Void, Void, Void> {

        /**
         * Null until doInBackground sets it; read only in onPostExecute on the main thread.
         */
        private InfoItemModel searchResult;

        @Override
        protected void onPreExecute() {
            // The dialog is created once and reused by later runs.
            if (loadingDialog == null)
                loadingDialog = new LoadingDialog(InfoSearchActivity.this);
            loadingDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            searchResult = ApiClient.searchInfo(keyword, page);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if (searchResult != null && searchResult.getData() != null && searchResult.getData().size() > 0) {
                // Only a non-empty page advances the counter, so an empty or failed page is
                // requested again on the next load-more.
                page++;

                if (searchResult.getData().size() > 0) {
                    listView.setPullLoadEnable(true);
                } else {
                    listView.setPullLoadEnable(false);
                }

                ArrayList<InfoItemModel.InfoItemMasterModel> data = searchResult.getData();
                for (int i = 0; i < data.size(); i++) {
                    InfoItemModel.InfoItemMasterModel wm = data.get(i);

                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("ID", wm.getId());
                    map.put("TITLE", wm.getTitle() != null ? wm.getTitle() : "");
                    map.put("DESC", wm.getDesc() != null ? wm.getDesc() : "");
                    map.put("PUBLISHED", wm.getPublished() != null ? wm.getPublished() : "");
                    map.put("PICURL", wm.getPic_url() != null ? wm.getPic_url() : "");
                    map.put("VIDEOURL", wm.getVideo_url() != null ? wm.getVideo_url() : "");
                    items.add(map);
                }
                
                // The whole accumulated list, not just this page, is saved with "0" and the "news"
                // type.
                readStore.saveInfoList(items, "0", infoType);
                adapter.notifyDataSetChanged();

            } else {
                // An empty list from the server turns load-more off; a null result or null data
                // leaves it as it was.
                if (searchResult != null && searchResult.getData() != null) {
                    listView.setPullLoadEnable(false);
                }
                // The toast appears only when nothing has been found at all, not when a later page
                // comes back empty.
                if (items.isEmpty())
                    ToastUtils.show(InfoSearchActivity.this, "搜索结果为空");
            }
            finishRefresh();

            if (loadingDialog != null)
                loadingDialog.dismiss();
        }
    }

    private void doSearch() {
        String str = keywordInput.getText().toString().trim();
        // The empty check uses the trimmed text but the length check uses the raw text; input that
        // fails either check shows a toast and stops.
        if (str.equals("") || keywordInput.getText().length() < 2) {
        	ToastUtils.show(InfoSearchActivity.this, "字数小于2");
            return;
        }
        // Repeating the current keyword does nothing, so the existing results and page are kept.
        if (keyword.equals(str))
            return;
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(keywordInput.getWindowToken(), 0);
        keyword = str;
        items.clear();
        adapter.notifyDataSetChanged();
        page = 1;
        // Any running task is cancelled before a fresh one starts at page 1 with the new keyword.
        if (searchTask == null) {
            searchTask = new SearchTask();
        } else {
            searchTask.cancelTask();
            searchTask = new SearchTask();
        }
        searchTask.execute();
    }
}
