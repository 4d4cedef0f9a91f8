/*
 * Shows a grid of wallpaper thumbnails, filled page by page from ApiClient.getWallpapers, and
 * opens WallSwitcher when one is tapped. The first load is WallLoadTask, shown under a
 * LoadingDialog. Each later load is an inline task started by the grid's load-more callback. Both
 * turn the returned models into maps keyed "pic_url" and "pic_thumb_url" and append them to
 * wallItems, which WallAdapter reads. Both also share the page counter and end with refreshGrid,
 * which notifies the adapter and tells the grid that loading has finished.
 */
package com.evvenix.hots.activity;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evvenix.AnalyticsHelper;
import com.evvenix.base.DefaultImageCallback;
import com.evvenix.base.ImageCache;
import com.evvenix.base.ImageLoader;
import com.evvenix.task.BaseAsyncTask;
import com.evvenix.hots.R;
import com.evvenix.model.WallModel;
import com.evvenix.net.ApiClient;
import com.evvenix.support.component.util.LoadingDialog;
import com.evvenix.support.component.util.ToastUtils;
import com.evvenix.widget.WallGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class GameWallPaperActivity extends BaseActivity {

	private WallGridView wallGrid;
	private WallAdapter adapter;
	private ArrayList<Map<String, Object>> wallItems;

	/**
	 * Next page to request: the first load sends 1, and each load-more increments it before its
	 * request, so the second request sends 2.
	 */
	private int page = 1;
	private ProgressBar footerProgress;

	/**
	 * Static, so one loader is shared by every instance of this activity and by the adapter built
	 * in setupGrid.
	 */
	public static ImageLoader imageLoader = new ImageLoader();
	/**
	 * Set when a page comes back with no items, or when the first load gets no model; it only
	 * keeps the footer spinner hidden, and later load-more requests are still sent.
	 */
	private boolean noMoreData = false;
	private LoadingDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.game_wallpaper_page);
		setupTitle();
		setupGrid();
		findViewById(R.id.banner_back).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});
	}

	public void setupGrid() {
		wallItems = new ArrayList<Map<String, Object>>();
		wallGrid = (WallGridView) findViewById(R.id.wall_grid);
		// The task starts before the adapter is attached, but its results are added in
		// onPostExecute on the main thread, which cannot run until setupGrid has returned, so
		// adapter and footerProgress are set by then.
		new WallLoadTask().execute();
		
		footerProgress = (ProgressBar) findViewById(R.id.footer_progressbar);
		adapter = new WallAdapter(this, imageLoader);
		wallGrid.setAdapter( adapter);
		wallGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				Intent intent = new Intent(GameWallPaperActivity.this,WallSwitcher.class);
                Bundle bundle = new Bundle();
                // WallSwitcher receives the whole list of loaded maps as a Serializable extra,
                // plus the tapped position as "index".
                bundle.putSerializable("gridItems",wallItems);
                intent.putExtras(bundle);
                intent.putExtra("index", position);
                startActivity(intent);
			}
		});
		wallGrid.setOnWallLoadListener(new WallGridView.OnWallLoadListener() {
			@Override
			public void onLoadMore() {
				new AsyncTask<Void, Void, Void>() {
					private WallModel wallModel;

					@Override
					protected void onPreExecute() {
						if (!noMoreData) {
							footerProgress.setVisibility(View.VISIBLE);
						}
					}

					@Override
					protected Void doInBackground(Void... params) {
						// Incremented on the worker thread before the request and never rolled
						// back, so an empty or failed page still advances the counter.
						page++;
                        // 获取手机屏幕宽度px
                        WallpaperManager wm = WallpaperManager.getInstance(GameWallPaperActivity.this);
                        // 屏幕推荐高度
                        Log.i("LuncherHeight", wm.getDesiredMinimumHeight()+""); 
                        // 屏幕推荐宽度
                        Log.i("LuncherWidth", wm.getDesiredMinimumWidth()+""); 
                        
                        DisplayMetrics dm = new DisplayMetrics();
                        getWindowManager().getDefaultDisplay().getMetrics(dm);
                        // 屏幕实际宽度
                        int width = dm.widthPixels;
                        int height = dm.heightPixels;
                        
                        Log.i("displayWidth", width+""); 
                        Log.i("displayHeight", height +""); 
                        // 推荐宽度与屏幕宽度相差小于50时才按推荐宽度请求
                        wallModel = ApiClient.getWallpapers("",wm.getDesiredMinimumWidth()-width<50?wm.getDesiredMinimumWidth()+"":"",page+"",true);
						return null;
					}

					@Override
					protected void onPostExecute(Void result) {
						showWalls(result);

					}

					protected void showWalls(Void result) {
						// With a null model the spinner is hidden and the grid is told loading has finished.
						if (wallModel != null) {
							ArrayList<WallModel.WallMasterModel> data = wallModel
									.getData();
							// A non-empty page is appended and refreshGrid hides the spinner; an
							// empty page marks the end of the data.
							if (data != null && data.size() > 0) {
								for (int i = 0; i < data.size(); i++) {
									WallModel.WallMasterModel wm = data.get(i);
									Map<String,Object> item = new HashMap<String,Object>();
									item.put("pic_url", wm.getPic_url());
									item.put("pic_thumb_url", wm.getPic_thumb_url());
									wallItems.add(item);
									
								}
								refreshGrid();
							} else {

								noMoreData = true;
								footerProgress.setVisibility(View.INVISIBLE);
								wallGrid.finishLoading();
							}
						} else {
							footerProgress.setVisibility(View.INVISIBLE);
							wallGrid.finishLoading();
						}

					}
				}.execute();
			}
		} );

	}

	protected void refreshGrid() {
		adapter.notifyDataSetChanged();
		
		footerProgress.setVisibility(View.INVISIBLE);
		wallGrid.finishLoading();

	}

	private void setupTitle() {
		TextView title = (TextView) findViewById(R.id.cattype);
		title.setText("壁纸");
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

	public class WallAdapter extends BaseAdapter {
		private Context context;
		public ImageLoader.ImageLoadCallback displayOptions = new DefaultImageCallback();
		public com.evvenix.base.ImageLoader imageLoader;

		public WallAdapter(Context context,
				com.evvenix.base.ImageLoader imageLoader) {
			super();
			this.imageLoader = imageLoader;
			this.context = context;
		}

		@Override
		public int getCount() {
			// Counts the activity's wallItems directly, so items appended there appear after
			// notifyDataSetChanged.
			return wallItems.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself as an Integer, not the item's map.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Decodes the file that ImageCache maps the link to, with 0 as its second argument;
		 * BitmapFactory.decodeFile returns null when the file is absent or cannot be decoded.
		 * Synchronized on the adapter, so two calls never decode at the same time.
		 */
		public synchronized Bitmap loadBitmap(Context context, String link) {
			String savePath = ImageCache.getCachedPath(link, 0);
			Bitmap bitmap = BitmapFactory.decodeFile(savePath);
			return bitmap;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			// A new ImageView is built on every call; the recycled view argument is ignored.
			ImageView image = new ImageView(context);
			image.setAdjustViewBounds(true);
			DisplayMetrics dm = new DisplayMetrics();
	        getWindowManager().getDefaultDisplay().getMetrics(dm);
	        int displayWidth = dm.widthPixels;
	        // 缩略图宽度取屏幕宽度的47%，高度按固定宽高比计算
	        double par = 0.47;
	        int sizewidth= (int) Math.floor(displayWidth*par);
	        // Example: on a 1080-pixel-wide screen, 1080 × 0.47 = 507.6 floors to 507, and 507 /
	        // 1.8214… ≈ 278.3 floors to 278, giving a 507 × 278 cell.
	        int sizeheight= (int) Math.floor(sizewidth/1.82142857142857142857142857142857142857142857142857);
			AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(sizewidth,
					sizeheight);
			image.setLayoutParams(layoutParams);
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			image.setPadding(2, 2, 2, 2);
			image.setBackgroundResource(R.drawable.addefaultimg);
			
			// Concatenating with "" turns a missing thumbnail key into the string "null" rather
			// than passing null.
			imageLoader.display(image, wallItems.get(position).get("pic_thumb_url")+"",displayOptions);

			
			return image;
		}
	}
	
	private class WallLoadTask extends BaseAsyncTask<Void, Void, Void> {
		private WallModel wallModel;
		@Override
	    protected void onPreExecute() {
			// A new dialog is created on each run and kept in the activity field so that
			// onPostExecute can dismiss it.
			loadingDialog = new LoadingDialog(GameWallPaperActivity.this);
			loadingDialog.show();
	    }
		@Override
		protected Void doInBackground(Void... params) {
			WallpaperManager wm = WallpaperManager.getInstance(GameWallPaperActivity.this);
			
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			int width = dm.widthPixels;
			int height = dm.heightPixels;
			
			// 推荐宽度与屏幕宽度相差小于50时才按推荐宽度请求
			wallModel = ApiClient.getWallpapers("",wm.getDesiredMinimumWidth()-width<50?wm.getDesiredMinimumWidth()+"":"",page+"",true);
			Log.i("displayHeight", height +""); 
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			// Unlike load-more, a null model here sets noMoreData, while an empty list only shows
			// the toast; both failure paths show the same message.
			if (wallModel!=null) {
				ArrayList<WallModel.WallMasterModel> data = wallModel.getData();
				if (data!=null&&data.size()>0) {
					for (int i = 0 ; i < data.size(); i++) {
						WallModel.WallMasterModel wallItem = data.get(i);
						Map<String,Object> item = new HashMap<String, Object>();
						item.put("pic_url", wallItem.getPic_url());
						item.put("pic_thumb_url", wallItem.getPic_thumb_url());
						wallItems.add(item);
					}
					refreshGrid();
				}else {
					ToastUtils.show(GameWallPaperActivity.this, "壁纸列表获取失败，请检查您的网络");
				}
			}else {
				noMoreData = true;
				ToastUtils.show(GameWallPaperActivity.this, "壁纸列表获取失败，请检查您的网络");
			}
			// Dismissed on every outcome, after the list has been updated.
			if (loadingDialog!=null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}

		}
		}

}
