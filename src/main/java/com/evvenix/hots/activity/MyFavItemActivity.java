/*
 * Shows the signed-in user's favorite articles in a pull-to-refresh list. On start it loads page 1
 * from the server, or reads the local favorites store when no network is available. One shared
 * `items` list of string-keyed maps (ID, TITLE, DESC, PUBLISHED, PICURL, VIDEOURL) backs the
 * adapter: the first load and load-more append to it, and a successful refresh clears and refills
 * it. initDatabases must run before the first task, because it reads the user id and token and
 * opens favStore, which the tasks write to and finish() closes. `page` records the last server
 * page appended, so load-more asks for the next one.
 */
package com.evvenix.hots.activity;

import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.TextView;

import com.evvenix.base.ActivityNavigator;
import com.evvenix.AnalyticsHelper;
import com.evvenix.base.ImageLoader;
import com.evvenix.task.BaseAsyncTask;
import com.evvenix.hots.R;
import com.evvenix.hots.data.AppDatabase;
import com.evvenix.hots.data.FavAdapter;
import com.evvenix.hots.data.FavStore;
import com.evvenix.model.MyFavItemModel;
import com.evvenix.net.ApiClient;
import com.evvenix.support.component.util.NetworkUtil;
import com.evvenix.support.component.util.LoadingDialog;
import com.evvenix.support.component.util.ToastUtils;
import com.evvenix.widget.XListView;
import com.evvenix.widget.XListView.OnXListActionListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MyFavItemActivity extends BaseActivity implements OnXListActionListener {

	/**
	 * Both token and userId stay null unless AppDatabase holds both values; with a null userId the
	 * offline path adds nothing.
	 */
	private String token;

	private String userId;

	private XListView favList;

	private Handler handler;

	/**
	 * Static, so every instance of this activity and its adapters share one image loader.
	 */
	public static ImageLoader imageLoader = new ImageLoader();

	private FavAdapter favAdapter;

	public LoadingDialog loadingDialog;

	/**
	 * Rows are keyed by the same six upper-case keys whether they come from the server or from the
	 * local store, so FavAdapter reads both alike.
	 */
	public ArrayList<Map<String, Object>> items = new ArrayList<Map<String, Object>>();

	private AppDatabase favDbHelper;

	private FavStore favStore;

	/**
	 * The last page merged into items. It starts at 1 because the first load fetches page 1, a
	 * refresh resets it to 1, and it grows only after a non-empty load-more; after two successful
	 * load-mores it is 3, and the next one asks for page 4.
	 */
	private int page = 1;
	
	/**
	 * Passed to the detail screen as "cattype" with each clicked item.
	 */
	private String category = "fav";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myfav_list_page);
		
		setupTitle();

		initDatabases();

		setupBackButton();

		// setupList is not called here: the task builds the list in its offline pre-step or in its
		// post-step, so favList, favAdapter and handler are null until then.
		new FavLoadTask().execute();

	}

	private void initDatabases() {
		Log.d("HeroDb", "set up databases");
		this.favDbHelper = new AppDatabase(this);
		// Both keys must be present; with only one stored, neither field is set.
		if (AppDatabase.getValue("userid") != (null) && AppDatabase.getValue("token") != null) {
			userId = AppDatabase.getValue("userid");
			token = AppDatabase.getValue("token");
		}
		// The helper is closed at once, since the values are read through AppDatabase's static
		// getValue.
		favDbHelper.close();

		// favStore stays open until finish(), so the load tasks can save into it.
		favStore = new FavStore(this);
		favStore.open();

	}

	@Override
	public void finish() {
		super.finish();

		// Runs after super.finish(), and tasks still in flight check isOpen() before saving.
		favStore.close();
	}

	private void setupList() {
		favList = (XListView) this.findViewById(R.id.fav_list);
		// Enables the footer, so scrolling to the end triggers onLoadMore.
		favList.setPullLoadEnable(true);
		favAdapter = new FavAdapter(this, favList, items, imageLoader);
		favList.setAdapter(favAdapter);
		favList.setXListViewListener(this);

		favList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				try {
					// List positions run one ahead of items, so the row at position 1 reads
					// items[0]. A click with no matching entry throws, and the catch below only
					// logs it.
					String item_id = items.get(position - 1).get("ID").toString();

					Bundle bundle = new Bundle();
					bundle.putString("info_id", item_id);
					bundle.putString("cattype", category);

					ActivityNavigator.startActivity(MyFavItemActivity.this, InfoDetailActivity.class, bundle);
				} catch (Exception e) {
					e.printStackTrace();
					Log.e("XListView", "item id error!");
				}
			}
		});

		// onRefresh posts through this handler.
		handler = new Handler();
	}

	public void setupBackButton() {
		View view = this.findViewById(R.id.banner_back);
		view.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	private void setupTitle(){
		TextView tv_cattype = (TextView) this.findViewById(R.id.cattype);
		tv_cattype.setText("我收藏的文章");
	}

	/**
	 * Stops both the header and the footer indicators, so each task branch can end with one call
	 * whichever gesture started it.
	 */
	private void finishLoading() {
		favList.stopRefresh();
		favList.stopLoadMore();
		favList.setRefreshTime("刚刚");
	}

	/**
	 * Appends, without clearing, one map per cursor row, mapping column infoid to ID, picurl to
	 * PICURL and publishtime to PUBLISHED. No rows produces an empty-data toast instead.
	 */
	public void loadFavoritesFromDb() {
		if (userId != null) {
			Cursor cursor = FavStore.queryFavorites(userId);
			if (cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					String id = cursor.getString(cursor.getColumnIndex("infoid"));
					String title = cursor.getString(cursor.getColumnIndex("title"));
					String picUrl = cursor.getString(cursor.getColumnIndex("picurl"));
					String desc = cursor.getString(cursor.getColumnIndex("desc"));
					String publishtime = cursor.getString(cursor.getColumnIndex("publishtime"));
					String videourl = cursor.getString(cursor.getColumnIndex("videourl"));

					Map<String, Object> item = new HashMap<String, Object>();
					item.put("ID", id);
					item.put("TITLE", title);
					item.put("PICURL", picUrl);
					item.put("DESC", desc);
					item.put("PUBLISHED", publishtime);
					item.put("VIDEOURL", videourl);

					items.add(item);
				}
				cursor.close();
			} else {
				ToastUtils.show(MyFavItemActivity.this, "数据为空");
			}
		}
	}

	private class FavLoadTask extends BaseAsyncTask<Void, Void, Void> {

		private MyFavItemModel result;

		@Override
		protected void onPreExecute() {
			// Offline path: the task is cancelled and the list is filled from the local store and
			// built right here in the pre-step.
			if (!NetworkUtil.isNetworkAvailable(MyFavItemActivity.this)) {
				cancelTask();
				ToastUtils.show(MyFavItemActivity.this, "未检测到网络连接");
				loadFavoritesFromDb();
				setupList();
			} else {
				// The dialog exists only on the network path.
				loadingDialog = new LoadingDialog(MyFavItemActivity.this);
				loadingDialog.show();
			}
		}

		@Override
		protected Void doInBackground(Void... params) {
			// The first load always asks for page 1.
			result = ApiClient.getFavorites(userId, token, 1);
			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			// Three outcomes: a non-empty list is shown and saved; an empty list shows a toast; a
			// null result or null data changes nothing.
			if (result != null && result.getData() != null && result.getData().size() > 0) {
				ArrayList<MyFavItemModel.MyFavItemMasterModel> data = result.getData();
				for (int i = 0; i < data.size(); i++) {
					MyFavItemModel.MyFavItemMasterModel item = data.get(i);
					Map<String, Object> itemData = new HashMap<String, Object>();
					itemData.put("ID", item.getItem_id());
					// Missing fields become a placeholder title or empty strings, so only ID can
					// reach the adapter as null.
					if (item.getTitle() != null) {
						itemData.put("TITLE", item.getTitle());
					} else {
						itemData.put("TITLE", "暂无标题");
					}
					if (item.getDesc() != null) {
						itemData.put("DESC", item.getDesc());
					} else {
						itemData.put("DESC", "");
					}
					if (item.getCreated() != null) {
						itemData.put("PUBLISHED", item.getCreated());
					} else {
						itemData.put("PUBLISHED", "");
					}
					if (item.getPic_url() != null) {
						itemData.put("PICURL", item.getPic_url());
					} else {
						itemData.put("PICURL", "");
					}
					if (item.getVideo_url() != null) {
						itemData.put("VIDEOURL", item.getVideo_url());
					} else {
						itemData.put("VIDEOURL", "");
					}

					items.add(itemData);
				}

				// The adapter is built only after items holds the page.
				setupList();

				// 数据库保存
				// finish() closes the store, so a load that ends after it saves nothing.
				if (favStore.isOpen()) {
					// Saves the whole items list for the offline path.
					favStore.saveFavorites(items, userId);
				}

			} else if (result != null && result.getData() != null && result.getData().size() == 0) {
				ToastUtils.show(MyFavItemActivity.this, "数据为空");
			}
			loadingDialog.dismiss();
		}
	}

	@Override
	public void onRefresh() {
		// The refresh task starts 500 ms after the pull gesture.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				new FavRefreshTask().execute();
			}
		}, 500);
	}

	private class FavRefreshTask extends BaseAsyncTask<Void, Void, Void> {

		private MyFavItemModel result;

		@Override
		protected void onPreExecute() {
			if (!NetworkUtil.isNetworkAvailable(MyFavItemActivity.this)) {
				cancelTask();
				ToastUtils.show(MyFavItemActivity.this, "未检测到网络连接");
				finishLoading();
			}
		}

		@Override
		protected Void doInBackground(Void... params) {
			result = ApiClient.getFavorites(userId, token, 1);
			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			if (result != null && result.getData() != null && result.getData().size() != 0) {
				ArrayList<MyFavItemModel.MyFavItemMasterModel> data = result.getData();
				// Items are cleared only once a non-empty response arrives, so an empty or failed
				// refresh keeps the current list.
				items.clear();
				int count = data.size();
				for (int i = 0; i < count; i++) {
					MyFavItemModel.MyFavItemMasterModel item = data.get(i);
					Map<String, Object> itemData = new HashMap<String, Object>();
					itemData.put("ID", item.getItem_id());

					if (item.getTitle() != null) {
						itemData.put("TITLE", item.getTitle());
					} else {
						itemData.put("TITLE", "暂无标题");
					}
					if (item.getDesc() != null) {
						itemData.put("DESC", item.getDesc());
					} else {
						itemData.put("DESC", "");
					}
					if (item.getCreated() != null) {
						itemData.put("PUBLISHED", item.getCreated());
					} else {
						itemData.put("PUBLISHED", "");
					}
					if (item.getPic_url() != null) {
						itemData.put("PICURL", item.getPic_url());
					} else {
						itemData.put("PICURL", "");
					}
					if (item.getVideo_url() != null) {
						itemData.put("VIDEOURL", item.getVideo_url());
					} else {
						itemData.put("VIDEOURL", "");
					}

					items.add(itemData);
				}
				// A refresh restarts pagination from page 1.
				page = 1;
				// A new adapter is bound over the refilled list.
				favAdapter = new FavAdapter(MyFavItemActivity.this, favList, items, imageLoader);
				favList.setAdapter(favAdapter);

				finishLoading();
			} else if (result != null && result.getData() != null && result.getData().size() == 0) {
				ToastUtils.show(MyFavItemActivity.this, "暂时没有更新");
				finishLoading();
			} else {
				ToastUtils.show(MyFavItemActivity.this, "数据加载失败，请重试");
				finishLoading();
			}

		}
	}

	@Override
	public void onLoadMore() {
		// 加载更多
		new FavLoadMoreTask().execute();
	}

	private class FavLoadMoreTask extends BaseAsyncTask<Void, Void, Void> {

		private MyFavItemModel result;

		@Override
		protected void onPreExecute() {
			if (!NetworkUtil.isNetworkAvailable(MyFavItemActivity.this)) {
				cancelTask();
				ToastUtils.show(MyFavItemActivity.this, "未检测到网络连接");
				finishLoading();
			}
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Asks for the page after the last one merged; with page at 1 this fetches page 2.
			result = ApiClient.getFavorites(userId, token, page + 1);
			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			if (result != null && result.getData() != null && result.getData().size() > 0) {
				ArrayList<MyFavItemModel.MyFavItemMasterModel> data = result.getData();
				int count = data.size();
				for (int i = 0; i < count; i++) {
					MyFavItemModel.MyFavItemMasterModel item = data.get(i);
					Map<String, Object> itemData = new HashMap<String, Object>();
					itemData.put("ID", item.getItem_id());
					if (item.getTitle() != null) {
						itemData.put("TITLE", item.getTitle());
					} else {
						itemData.put("TITLE", "暂无标题");
					}
					if (item.getDesc() != null) {
						itemData.put("DESC", item.getDesc());
					} else {
						itemData.put("DESC", "");
					}
					if (item.getCreated() != null) {
						itemData.put("PUBLISHED", item.getCreated());
					} else {
						itemData.put("PUBLISHED", "");
					}
					if (item.getPic_url() != null) {
						itemData.put("PICURL", item.getPic_url());
					} else {
						itemData.put("PICURL", "");
					}
					if (item.getVideo_url() != null) {
						itemData.put("VIDEOURL", item.getVideo_url());
					} else {
						itemData.put("VIDEOURL", "");
					}

					items.add(itemData);
				}
				// The existing adapter already holds items, so a notify is enough here.
				favAdapter.notifyDataSetChanged();
				// Incremented only on a non-empty page, so an empty or failed load-more asks for
				// the same page again next time.
				page++;

				finishLoading();

				// 数据库保存
				// finish() closes the store, so a load that ends after it saves nothing.
				if (favStore.isOpen()) {
					// Saves the whole items list, earlier pages included.
					favStore.saveFavorites(items, userId);
				}

			} else if (result != null && result.getData() != null && result.getData().size() == 0) {
				// An empty page ends load-more with an end-of-list toast.
				ToastUtils.show(MyFavItemActivity.this, "已经到最后咯");
				finishLoading();
			} else {
				ToastUtils.show(MyFavItemActivity.this, "数据加载失败，请重试");
				finishLoading();
			}

		}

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
