/*
 * Lists the videos of one album, reading the album id from the intent, filling the header from the
 * local InfoDbHelper database and showing cached items at once before fetching page 1 from
 * ApiClient.getAlbumVideos. albumItems is the list handed to FavAdapter. AlbumLoadTask and
 * RefreshTask rebuild it from page 1, LoadMoreTask appends the next page, and each successful
 * fetch writes the whole list back to the database. clickedIds holds read item ids, filled from
 * the database and by item clicks, and is passed to every adapter created. The database opened in
 * setupDatabase stays open until finish.
 */
package com.evvenix.hots.activity;

import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenix.task.BaseAsyncTask;
import com.evvenix.base.ActivityNavigator;
import com.evvenix.AnalyticsHelper;
import com.evvenix.base.DefaultImageCallback;
import com.evvenix.base.ImageLoader;
import com.evvenix.hots.R;
import com.evvenix.hots.data.FavAdapter;
import com.evvenix.hots.data.InfoDbHelper;
import com.evvenix.model.GameVideoModel;
import com.evvenix.model.GameVideoModel.GameVideoMasterModel;
import com.evvenix.net.ApiClient;
import com.evvenix.support.component.util.NetworkUtil;
import com.evvenix.support.component.util.LoadingDialog;
import com.evvenix.support.component.util.ToastUtils;
import com.evvenix.widget.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class VideoAlbumActivity extends BaseActivity implements XListView.OnXListActionListener {
    /**
     * Static, so one loader is shared by all instances and passed into every FavAdapter this class
     * creates.
     */
    public static ImageLoader imageLoader = new ImageLoader();

    private XListView listView;
    private FavAdapter adapter;
    /**
     * Created in setupListView, which is also where this activity becomes the list listener, so
     * onRefresh only runs once the handler exists.
     */
    private Handler handler;
    /**
     * Created only when there are no cached items; otherwise it stays null, which is why
     * AlbumLoadTask checks it before dismissing.
     */
    public LoadingDialog loadingDialog;

    private InfoDbHelper dbHelper;
    /**
     * Fixed value sent with every album request and used with catWordId to read and write the item
     * cache.
     */
    private String catType = "guide";
    /**
     * Stay empty when the intent has no extras or lacks a key.
     */
    private String catId = "";
    /**
     * Album id from the intent; while it is empty the header is not loaded and the intro button
     * does nothing.
     */
    private String catWordId = "";

    /**
     * Each entry maps ID, TITLE, PICURL, DESC, PUBLISHED and VIDEOURL to one video's values; the
     * adapter holds this same list, so appending only needs notifyDataSetChanged.
     */
    public ArrayList<Map<String, Object>> albumItems = new ArrayList<Map<String, Object>>();
    /**
     * Header values under NAME, DESC and PICURL, filled by loadAlbumInfoFromDb.
     */
    private HashMap<String, String> albumInfo = new HashMap<String, String>();

    /**
     * Last page shown; LoadMoreTask requests pageNumber + 1 and RefreshTask sets it back to 1.
     */
    private int pageNumber = 1;
    /**
     * Ids of items marked read; the same set is handed to each adapter, so additions here are seen
     * by the list.
     */
    private Set<String> clickedIds = new HashSet<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.album_page);
        this.listView = (XListView) this.findViewById(R.id.album_list);
        // Order matters: catWordId must be read before setupDatabase uses it for the header, and
        // the database must be open before AlbumLoadTask reads the cache.
        this.readIntentExtras();
        this.setupDatabase();
        this.setupButtons();
        new AlbumLoadTask().start();
    }

    public void setupButtons() {
        findViewById(R.id.banner_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VideoAlbumActivity.this.finish();
            }
        });

        findViewById(R.id.offline_list).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityNavigator.startActivity(VideoAlbumActivity.this, OfflineManagerActivity.class);
            }
        });
        findViewById(R.id.alb_intro).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The detail screen is opened only when an album id was given.
                if (!catWordId.equals("")) {
                    Bundle bundle = new Bundle();
                    bundle.putString("catwordid", catWordId);
                    ActivityNavigator.startActivity(VideoAlbumActivity.this, AlbumDetailActivity.class, bundle);
                }
            }
        });
    }

    private void setupDatabase() {
        Log.d("InfoDb", "set up databases");
        // Reuses the helper if one exists, otherwise creates it; either way it is opened before
        // the header query below.
        if (dbHelper != null) {
            dbHelper.open();
        } else {
            dbHelper = new InfoDbHelper(this);
            dbHelper.open();
        }
        if (!this.catWordId.equals("")) {
            this.loadAlbumInfoFromDb();
            this.showAlbumHeader();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Closing here means the database stays open for the whole life of the screen, including
        // while it is paused.
        if (this.dbHelper != null) {
            this.dbHelper.close();
        }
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

    private void showAlbumHeader() {
        ImageView albumImg = (ImageView) this.findViewById(R.id.alb_img);
        TextView albumName = (TextView) this.findViewById(R.id.alb_name);
        TextView albumDesc = (TextView) this.findViewById(R.id.alb_desc);
        // When no album row matched, the map has no keys and get returns null; any exception from
        // setting the views or loading the image is only logged.
        try {
            albumName.setText(albumInfo.get("NAME"));
            albumDesc.setText(albumInfo.get("DESC"));
            imageLoader.display(albumImg, albumInfo.get("PICURL"), new DefaultImageCallback());
        } catch (Exception e) {
            Log.d("专辑有空字段信息", "专辑为空");
        }
    }

    private void loadAlbumInfoFromDb() {
        Cursor cursor = dbHelper.queryAlbum(this.catWordId);
        if (cursor != null) {
            // Every row overwrites the same three keys, so with several rows the last one wins.
            while (cursor.moveToNext()) {
                String name = cursor.getString(cursor.getColumnIndex("name"));
                String desc = cursor.getString(cursor.getColumnIndex("desc"));
                String picUrl = cursor.getString(cursor.getColumnIndex("picurl"));
                this.albumInfo.put("NAME", name);
                this.albumInfo.put("DESC", desc);
                this.albumInfo.put("PICURL", picUrl);
            }
            cursor.close();
        } else {
            ToastUtils.show(VideoAlbumActivity.this, "数据为空");
        }
    }

    private void setupListView() {
        this.listView.setPullLoadEnable(true);
        // The adapter gets the same albumItems and clickedIds objects; calling this method again
        // replaces both the adapter and the handler.
        this.adapter = new FavAdapter(VideoAlbumActivity.this, this.listView, this.albumItems,
                imageLoader, this.clickedIds);
        this.listView.setAdapter(this.adapter);
        this.listView.setXListViewListener(this);
        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // The offset maps list position 1 to albumItems index 0, one row ahead of the
                    // data; a click on a row with no matching item throws, and the catch only logs
                    // it.
                    String info_id = VideoAlbumActivity.this.albumItems.get(position - 1).get("ID").toString();
                    markItemRead(info_id);
                    Bundle bundle = new Bundle();
                    bundle.putString("info_id", info_id);
                    bundle.putString("cattype", VideoAlbumActivity.this.catType);
                    ActivityNavigator.startActivity(VideoAlbumActivity.this, InfoDetailActivity.class, bundle);
                    // Hides the new badge on the clicked row at once instead of waiting for the
                    // adapter to redraw it.
                    ImageView itemNewImg = (ImageView) view.findViewById(R.id.item_new);
                    if (itemNewImg != null) {
                        itemNewImg.setVisibility(View.INVISIBLE);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Log.e("XListView", "item id error!");
                }
            }
        });
        this.handler = new Handler();
    }

    protected void markItemRead(String info_id) {
        // Persists the read mark and adds the id to the shared set used by the adapter.
        this.dbHelper.markAsRead(info_id);
        this.clickedIds.add(info_id);
    }

    private void readIntentExtras() {
        ((TextView) this.findViewById(R.id.cattype)).setText("专辑详情");
        if (this.getIntent() != null && this.getIntent().getExtras() != null) {
            Bundle bundle = this.getIntent().getExtras();
            this.catWordId = bundle.getString("catwordid", "");
            this.catId = bundle.getString("catid", "");
        }
    }

    private void stopListRefresh() {
        this.listView.stopRefresh();
        this.listView.stopLoadMore();
        this.listView.setRefreshTime("刚刚");
    }

    public void loadCachedVideos() {
        // Rows are appended without clearing the list, so this expects to run on an empty list, as
        // it does once from AlbumLoadTask.
        Cursor cursor = InfoDbHelper.queryInfoItems(this.catWordId, this.catType);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String id = cursor.getString(cursor.getColumnIndex("infoid"));
                String title = cursor.getString(cursor.getColumnIndex("title"));
                String picUrl = cursor.getString(cursor.getColumnIndex("picurl"));
                String desc = cursor.getString(cursor.getColumnIndex("desc"));
                String publishedTime = cursor.getString(cursor.getColumnIndex("publishtime"));
                String videoUrl = cursor.getString(cursor.getColumnIndex("videourl"));
                Map<String, Object> item = new HashMap<String, Object>();
                item.put("ID", id);
                item.put("TITLE", title);
                item.put("PICURL", picUrl);
                item.put("DESC", desc);
                item.put("PUBLISHED", publishedTime);
                item.put("VIDEOURL", videoUrl);
                this.albumItems.add(item);
            }
            cursor.close();
        } else {
            ToastUtils.show(VideoAlbumActivity.this, "数据为空");
        }
    }

    @Override
    public void onRefresh() {
        // The refresh request starts 500 ms after the pull gesture.
        this.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                new RefreshTask().start();
            }
        }, 500L);
    }

    @Override
    public void onLoadMore() {
        new LoadMoreTask().start();
    }

    private class AlbumLoadTask extends BaseAsyncTask<Void, Void, Void> {
        private GameVideoModel albumResult;

        @Override
        protected void onPreExecute() {
            // Being offline only warns here; cached items are still loaded and the request still
            // runs.
            if (!NetworkUtil.isNetworkAvailable(VideoAlbumActivity.this)) {
                ToastUtils.show(VideoAlbumActivity.this, "未检测到网络连接");
            }
            VideoAlbumActivity.this.loadCachedVideos();
            // With cached items the list shows at once with a refresh indicator; without any, a
            // loading dialog covers the wait.
            if (VideoAlbumActivity.this.albumItems.size() > 0) {
                VideoAlbumActivity.this.setupListView();
                VideoAlbumActivity.this.listView.startRefresh();
                dbHelper.loadReadIds(VideoAlbumActivity.this.clickedIds);
            } else {
                loadingDialog = new LoadingDialog(VideoAlbumActivity.this);
                loadingDialog.show();
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Always page 1; pageNumber is left unchanged by the first load.
            albumResult = ApiClient.getAlbumVideos(VideoAlbumActivity.this.catType, VideoAlbumActivity.this.catWordId, 1);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Any non-null data list, even an empty one, replaces albumItems, so an empty page 1
            // clears the cached items and saves the empty list.
            if (albumResult != null && albumResult.getData() != null) {
                ArrayList<GameVideoMasterModel> arrayList = albumResult.getData();
                albumItems.clear();
                for (int i = 0; i < arrayList.size(); i++) {
                    GameVideoMasterModel gameVideoMasterModel = arrayList.get(i);
                    Map<String, Object> item = new HashMap<String, Object>();
                    item.put("ID", gameVideoMasterModel.getItem_id());
                    if (gameVideoMasterModel.getTitle() != null) {
                        item.put("TITLE", gameVideoMasterModel.getTitle());
                    } else {
                        item.put("TITLE", "暂无标题");
                    }
                    if (gameVideoMasterModel.getDesc() != null) {
                        item.put("DESC", gameVideoMasterModel.getDesc());
                    } else {
                        item.put("DESC", "");
                    }
                    if (gameVideoMasterModel.getPublished() != null) {
                        item.put("PUBLISHED", gameVideoMasterModel.getPublished());
                    } else {
                        item.put("PUBLISHED", "");
                    }
                    if (gameVideoMasterModel.getPic_url() != null) {
                        item.put("PICURL", gameVideoMasterModel.getPic_url());
                    } else {
                        item.put("PICURL", "");
                    }
                    if (gameVideoMasterModel.getVideo_url() != null) {
                        item.put("VIDEOURL", gameVideoMasterModel.getVideo_url());
                    } else {
                        item.put("VIDEOURL", "");
                    }
                    albumItems.add(item);
                }
                // The list view is set up after saving even when the cache had items, replacing
                // the adapter created in onPreExecute.
                dbHelper.saveInfoList(albumItems, catWordId, catType);
                VideoAlbumActivity.this.setupListView();
            } else {
                if (albumResult != null && albumResult.getData() != null
                        && albumResult.getData().size() == 0) {
                    ToastUtils.show(VideoAlbumActivity.this, "数据为空");
                }
            }
            // Stops any pull indicator and removes the dialog whichever branch ran.
            VideoAlbumActivity.this.stopListRefresh();
            if (VideoAlbumActivity.this.loadingDialog != null) {
                VideoAlbumActivity.this.loadingDialog.dismiss();
            }
        }
    }

    private class LoadMoreTask extends BaseAsyncTask<Void, Void, Void> {
        private GameVideoModel moreResult;

        @Override
        protected void onPreExecute() {
            if (!NetworkUtil.isNetworkAvailable(VideoAlbumActivity.this)) {
                // Without network the task is cancelled and the pull indicators are stopped right
                // here.
                this.cancelTask();
                ToastUtils.show(VideoAlbumActivity.this, "未检测到网络连接");
                VideoAlbumActivity.this.stopListRefresh();
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Uses catType with the page number, like the first load and refresh.
            moreResult = ApiClient.getAlbumVideos(catType, catWordId, pageNumber + 1);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // pageNumber advances only when the page had items: from 1, page 2 is requested and a
            // non-empty reply sets it to 2, so the next request is page 3; an empty or failed
            // reply leaves it, and the same page is asked for again.
            if (moreResult != null && moreResult.getData() != null
                    && moreResult.getData().size() > 0) {
                ArrayList<GameVideoMasterModel> arrayList = moreResult.getData();
                for (int i = 0; i < arrayList.size(); i++) {
                    GameVideoMasterModel gameVideoMasterModel = arrayList.get(i);
                    Map<String, Object> item = new HashMap<String, Object>();
                    item.put("ID", gameVideoMasterModel.getItem_id());
                    if (gameVideoMasterModel.getTitle() != null) {
                        item.put("TITLE", gameVideoMasterModel.getTitle());
                    } else {
                        item.put("TITLE", "暂无标题");
                    }
                    if (gameVideoMasterModel.getDesc() != null) {
                        item.put("DESC", gameVideoMasterModel.getDesc());
                    } else {
                        item.put("DESC", "");
                    }
                    if (gameVideoMasterModel.getPublished() != null) {
                        item.put("PUBLISHED", gameVideoMasterModel.getPublished());
                    } else {
                        item.put("PUBLISHED", "");
                    }
                    if (gameVideoMasterModel.getPic_url() != null) {
                        item.put("PICURL", gameVideoMasterModel.getPic_url());
                    } else {
                        item.put("PICURL", "");
                    }
                    if (gameVideoMasterModel.getVideo_url() != null) {
                        item.put("VIDEOURL", gameVideoMasterModel.getVideo_url());
                    } else {
                        item.put("VIDEOURL", "");
                    }
                    albumItems.add(item);
                }
                // The whole list, not only the new page, is written to the cache, and read ids are
                // reloaded into the shared set.
                dbHelper.saveInfoList(albumItems, catWordId, catType);
                dbHelper.loadReadIds(clickedIds);
                // The adapter already holds this list instance, so notifying it is enough to show
                // the appended rows.
                adapter.notifyDataSetChanged();
                pageNumber++;
                VideoAlbumActivity.this.stopListRefresh();
            } else if (moreResult != null && moreResult.getData() != null
                    && moreResult.getData().size() == 0) {
                ToastUtils.show(VideoAlbumActivity.this, "已经到最后咯");
                VideoAlbumActivity.this.stopListRefresh();
            } else {
                ToastUtils.show(VideoAlbumActivity.this, "数据加载失败，请重试");
                VideoAlbumActivity.this.stopListRefresh();
            }
        }
    }

    private class RefreshTask extends BaseAsyncTask<Void, Void, Void> {
        private GameVideoModel refreshResult;

        @Override
        protected void onPreExecute() {
            if (!NetworkUtil.isNetworkAvailable(VideoAlbumActivity.this)) {
                this.cancelTask();
                ToastUtils.show(VideoAlbumActivity.this, "未检测到网络连接");
                VideoAlbumActivity.this.stopListRefresh();
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Refresh always asks for page 1.
            refreshResult = ApiClient.getAlbumVideos(catType, catWordId, 1);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Unlike the first load, an empty reply keeps the current items and only reports that
            // there is no update.
            if (refreshResult != null && refreshResult.getData() != null
                    && refreshResult.getData().size() != 0) {
                ArrayList<GameVideoMasterModel> arrayList = refreshResult.getData();
                albumItems.clear();
                for (int i = 0; i < arrayList.size(); i++) {
                    GameVideoMasterModel gameVideoMasterModel = arrayList.get(i);
                    Map<String, Object> item = new HashMap<String, Object>();
                    item.put("ID", gameVideoMasterModel.getItem_id());
                    if (gameVideoMasterModel.getTitle() != null) {
                        item.put("TITLE", gameVideoMasterModel.getTitle());
                    } else {
                        item.put("TITLE", "暂无标题");
                    }
                    if (gameVideoMasterModel.getDesc() != null) {
                        item.put("DESC", gameVideoMasterModel.getDesc());
                    } else {
                        item.put("DESC", "");
                    }
                    if (gameVideoMasterModel.getPublished() != null) {
                        item.put("PUBLISHED", gameVideoMasterModel.getPublished());
                    } else {
                        item.put("PUBLISHED", "");
                    }
                    if (gameVideoMasterModel.getPic_url() != null) {
                        item.put("PICURL", gameVideoMasterModel.getPic_url());
                    } else {
                        item.put("PICURL", "");
                    }
                    if (gameVideoMasterModel.getVideo_url() != null) {
                        item.put("VIDEOURL", gameVideoMasterModel.getVideo_url());
                    } else {
                        item.put("VIDEOURL", "");
                    }
                    albumItems.add(item);
                }
                dbHelper.saveInfoList(albumItems, catWordId, catType);
                dbHelper.loadReadIds(clickedIds);
                // Resets paging so the next load-more asks for page 2.
                pageNumber = 1;
                // A new adapter is set over the rebuilt list instead of notifying the old one.
                adapter = new FavAdapter(VideoAlbumActivity.this, listView, albumItems,
                        imageLoader, clickedIds);
                listView.setAdapter(adapter);
                VideoAlbumActivity.this.stopListRefresh();
            } else if (refreshResult != null && refreshResult.getData() != null
                    && refreshResult.getData().size() == 0) {
                ToastUtils.show(VideoAlbumActivity.this, "暂时没有更新");
                VideoAlbumActivity.this.stopListRefresh();
            } else {
                ToastUtils.show(VideoAlbumActivity.this, "数据加载失败，请重试");
                VideoAlbumActivity.this.stopListRefresh();
            }
        }
    }

}
