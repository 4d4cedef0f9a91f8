/*
 * Shows video albums grouped into categories, as a row of tabs above a ViewPager whose pages are
 * three-column grids of album cells. After the activity is created, a delayed handler message
 * calls refresh. Refresh first fills the category and album lists from the local database and
 * builds tabs and pages from them. It then starts LoadAlbumsTask, which fetches update times and
 * the catalog from the API, replaces both lists, saves them back to the database and rebuilds the
 * tabs and pages. categories and albumsPerCategory are parallel lists: index i in each is also tab
 * i, grid i and page i.
 */
package com.evvenix.hots.fragment;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvenix.task.BaseAsyncTask;
import com.evvenix.base.ActivityNavigator;
import com.evvenix.base.ImageLoader;
import com.evvenix.hots.R;
import com.evvenix.base.DefaultImageCallback;
import com.evvenix.hots.data.GridImageAdapter;
import com.evvenix.hots.data.InfoDbHelper;
import com.evvenix.hots.data.PageViewAdapter;
import com.evvenix.hots.activity.OfflineManagerActivity;
import com.evvenix.hots.activity.VideoAlbumActivity;
import com.evvenix.model.CataAndFilterModel;
import com.evvenix.model.CataAndFilterModel.CataAndFilterMasterModel;
import com.evvenix.model.CataAndFilterModel.CataAndFilterSlaveModel;
import com.evvenix.model.VideoUpdateModel;
import com.evvenix.model.VideoUpdateModel.VideoUpdateMasterModel;
import com.evvenix.net.ApiClient;
import com.evvenix.support.component.util.TimeUtils;
import com.evvenix.support.component.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GameAlbumsFragment extends BaseFragment {
	
	/**
	 * Index of the page whose adapter setupPager attaches first and of the tab that buildMenuTabs
	 * highlights at build time.
	 */
	protected static final int DEFAULT_INDEX = 0;
	/**
	 * Static, so one loader is shared by every instance of this fragment and handed to each
	 * AlbumAdapter.
	 */
	public static ImageLoader imageLoader=new ImageLoader();;

	private HorizontalScrollView menuScrollView;
	private ArrayList<TextView> menuTextViews = new ArrayList<TextView>();
	private ViewPager viewPager;
	private List<View> gridViews = new ArrayList<View>();
	private ArrayList<Integer> menuNumbers=new ArrayList<Integer> ();
	/**
	 * Entry 0 is true at build time; onPageScrollStateChanged sets another page's entry true once
	 * the pager comes to rest on it.
	 */
	private ArrayList<Boolean> menuSelected=new ArrayList<Boolean> ();//各个menu标签选中
	/**
	 * Compared with the newly selected position to decide which way the tab bar scrolls.
	 */
	private int currentPage = 0;//viewpager当前所在的界面		
	private InfoDbHelper albumDb;
	private List<Map<String, Object>> categories=new ArrayList<Map<String, Object>> ();
	/**
	 * One album list per category, in the same order as categories; each album is a map with keys
	 * CATWORDID, NAME, PICURL, DESC, CATID and, when known, LASTTIME.
	 */
	private ArrayList<List<Map<String, Object>>> albumsPerCategory=new ArrayList<List<Map<String, Object>>>();
	/**
	 * Passed to every database query and API call here, so only this media type is read and
	 * fetched.
	 */
	private String mediaType="video";
	/**
	 * Update time strings keyed by the ids from the update API; LoadAlbumsTask looks them up by
	 * each album's catword id to fill LASTTIME.
	 */
	private HashMap<String,String> updateTimes=new  HashMap<String,String>();
	/**
	 * Static, so the value outlives this instance; onPageSelected writes it and onHiddenChanged
	 * reapplies it.
	 */
	private static boolean menuEnabled=true;    //判断slidingmenu是否可以滑动

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.gamealbums_page, null);
		
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setupHeader();
		//新建db
		initDatabase();
		
		menuScrollView = (HorizontalScrollView)rootView.findViewById(R.id.horizonMenu);
		viewPager = (ViewPager)rootView.findViewById(R.id.fresh_vPager);
		// refresh is not called here: the empty message reaches refreshHandler about 300 ms later,
		// and its handleMessage calls refresh.
		refreshHandler.sendEmptyMessageDelayed(0, 300);
		
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if(!hidden){
			// Each time the fragment becomes visible it reapplies the last swipe state; for
			// example, if it was left on a middle page, swiping stays off.
			activity.getSlidingMenu().setSlidingEnabled(menuEnabled,false);
		}
	}
	
	protected void refresh(){
		// Stored data is shown first; with no stored categories nothing is built here, and the
		// view stays empty until LoadAlbumsTask finishes.
		loadCategoriesFromDb();
		if(categories.size()!=0){
			buildMenuTabs();
			// Must follow loadCategoriesFromDb, which creates the empty album lists that this
			// fills by index.
			loadAlbumsFromDb();
			setupPager();
		}
		// Started even when stored data was found, so a usable network result replaces it.
		new LoadAlbumsTask().execute();
	}
	
	private void initDatabase(){
		//新建db
		Log.d("InfoDb", "set up databases");
		albumDb = new InfoDbHelper(activity);
		// albumDb's queries and saves all run between this open and the close in onDestroy.
		albumDb.open();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		albumDb.close();
	}
	
	/**
	 * Created during construction with no looper given, so it handles messages on that thread's
	 * looper; the message contents are ignored.
	 */
	Handler refreshHandler = new Handler() {;
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		refresh();
	}};
	
	private void setupHeader(){
		TextView cattype=(TextView) rootView.findViewById(R.id.cattype);
		cattype.setText("游戏视频");
		View offline=rootView.findViewById(R.id.offline_list);
		offline.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ActivityNavigator.startActivity(activity, OfflineManagerActivity.class);
			}
		});
	}
	
	/**
	 * Clears and rebuilds every tab, so it can run again after the network result. Tab i shows
	 * category i's NAME, and tapping it selects page i.
	 */
	private void buildMenuTabs(){
		menuTextViews.clear();
		menuSelected.clear();
		menuNumbers.clear();
		LinearLayout layout = (LinearLayout)rootView.findViewById(R.id.linearLayoutMenu);
		layout.removeAllViews();
		for(int i=0;i<categories.size();i++){
			TextView tabname = new TextView(activity);
			tabname.setText(categories.get(i).get("NAME").toString());
			tabname.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
			tabname.setTextColor(Color.rgb(255, 255, 255));
			// Each tab asks for a quarter of the screen width, full height and weight 1; on a 1080
			// px wide screen a tab is 270 px, so four fit before the bar has to scroll.
			tabname.setLayoutParams(new LinearLayout.LayoutParams(getTabWidth(), -1, 1.f));
			tabname.setGravity(Gravity.CENTER);
			menuTextViews.add(tabname);
			layout.addView(tabname);
			tabname.setOnClickListener(new MenuClickListener(i));
			boolean isDefalut=false;
			if(i==DEFAULT_INDEX){
				isDefalut=true;
				tabname.setBackgroundResource(R.drawable.buttona);
			}
			Integer number=new Integer(1);
			menuSelected.add(isDefalut);
			menuNumbers.add(number);
		}
	}
	
	/**
	 * 定义menu标签栏长度
	 * @return 返回标签的宽度
	 */
	public int getTabWidth(){
		DisplayMetrics dm = new DisplayMetrics();    
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth=dm.widthPixels;
		// Integer division, so 1080 px and 1083 px both give 270.
		return screenWidth/4;
	}
	
	/**
	 * 计算gridview中列的宽度
	 * @return 返回列宽
	 */
	public int getGridColumnWidth(){
		DisplayMetrics dm = new DisplayMetrics();  
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth=dm.widthPixels-30;
		// For example, 1080 px wide gives (1080 - 30) / 3 = 350 px per column.
		return screenWidth/3;
	}
	
	/**
	 * 判断当前viewpager是否在第一个界面
	 */
	public boolean isFirstPage(){
		return viewPager.getCurrentItem()==0;
	}
	
	/**
	 * 判断当前viewpager是否在最后一个界面
	 */
	public boolean isLastPage(){
		// With one category, page 0 is both first and last; onPageSelected tests isFirstPage
		// first.
		return viewPager.getCurrentItem() == categories.size()-1;
	}
	
	public class MenuClickListener implements OnClickListener {
		private int position=0;
		public MenuClickListener(int i){
			this.position=i;
		}
		@Override
		public void onClick(View v) {
			// A tap while the sliding menu is open only closes the menu; the page changes only
			// when the content is showing.
			if(activity.getSlidingMenu().isMenuShowing()){
				activity.showContent();
			}else{
				viewPager.setCurrentItem(position);
			}
		}		
	}
	 
	private void setupPager(){
		// Grids are rebuilt only when the category count changes. With the same count, the
		// existing grids and pager adapter are kept, and only page DEFAULT_INDEX gets a new
		// adapter here.
		if(categories.size() != gridViews.size()){
			//布局viewpager中的界面
			gridViews.clear();
			for (int i = 0; i < categories.size(); i++) {
				GridView gridView = new GridView(activity);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, -1);				
				gridView.setLayoutParams(lp);
				gridView.setCacheColorHint(0);
				gridView.setNumColumns(3);
				gridViews.add(gridView);
			}
			//填充viewpager
			loadGridAdapter(DEFAULT_INDEX);
			viewPager.setAdapter(new PageViewAdapter(gridViews));
			viewPager.setCurrentItem(DEFAULT_INDEX);
			viewPager.setOnPageChangeListener(new PageChangeListener());
		}else{
			loadGridAdapter(DEFAULT_INDEX);
		}
	}
	
	private void loadGridAdapter(int position){
		GridView grid= (GridView) gridViews.get(position);
		// A new adapter each time, which also starts a fresh view cache.
		grid.setAdapter(new AlbumAdapter(activity, albumsPerCategory.get(position),grid,imageLoader));
	}
	
	/**
	 * Ignores convertView and keeps its own cache of cells by position, so each position keeps its
	 * own view object.
	 */
	private class AlbumAdapter extends GridImageAdapter{

		/**
		 * Parallel lists: cachedViews.get(k) is the cell built for positions.get(k), oldest first.
		 */
		List<Integer> positions=new ArrayList<Integer>();
		List<View> cachedViews=new ArrayList<View>();
		
		public AlbumAdapter(Context context,
				List<Map<String, Object>> data, GridView grid, ImageLoader imageLoader) {
			super(context, data, grid, imageLoader);
		}
		
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View v = null;
			if(!positions.contains(position)){
				//缓存50个
				if(positions.size()>50){
					positions.remove(0);
					cachedViews.remove(0);
				}
				v=inflater.inflate(R.layout.albums_cell, null);
				// A position past the data, or with a null item, gets a blank cell that is not
				// cached, so it is rebuilt on the next call.
				if (items.size() > position) {
					final Map<String, Object> item = items.get(position);
					if (item != null) {
						v.setTag(position);
						ImageView cellImg = (ImageView) v.findViewById(R.id.albums_img);
						cellImg.setBackgroundResource(R.drawable.addefaultimg);
						TextView cellName = (TextView) v.findViewById(R.id.albums_name);
						TextView lastUpdate=(TextView) v.findViewById(R.id.albums_lasttime);
						cellImg.setBackgroundResource(R.drawable.albums_default);
						cellImg.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								// With the menu open, a tap just closes it; otherwise the album's
								// CATWORDID and CATID go to VideoAlbumActivity as "catwordid" and
								// "catid".
								if(activity.getSlidingMenu().isMenuShowing()){
									activity.showContent();
								}else{
									Bundle bundle=new Bundle();
									bundle.putString("catwordid", item.get("CATWORDID").toString());
									bundle.putString("catid", item.get("CATID").toString());
									ActivityNavigator.startActivity(activity, VideoAlbumActivity.class, bundle);
								}
							}
						});
						if(item.get("NAME")!=null){
							cellName.setText(item.get("NAME").toString());
						}
						try{
						// Any exception here, such as a null or missing LASTTIME whose toString
						// throws, is logged and skipped; an image load already started goes on,
						// and the cell is still cached without its update text.
						if (item.get("PICURL") != null && !item.get("PICURL").equals("")) {
							String path = item.get("PICURL").toString();							
							imageLoader.display(cellImg, path, new DefaultImageCallback());
						}						
							lastUpdate.setText(TimeUtils.formatTime(item.get("LASTTIME").toString())+"更新");
							
						}catch(Exception e){
							Log.d("数据错误","有空字符串");
						}
						positions.add(position);
						cachedViews.add(v);
					}
				}
			}else{
				// A cached position returns the same view object, with its listeners and image as
				// first built.
				v=(View) cachedViews.get(positions.indexOf(position));
			}
			return v;
		}
	}
	
	/**
	 * viewpager变换界面监听器
	 * */
	public class PageChangeListener implements ViewPager.OnPageChangeListener {

		/**
		 * 滚动时调用
		 * @param position 当前页面的编号
		 * @param positionOffset 当前页面滑动比例
		 * @param positionOffsetPixels 当前页面滑动像素
		 */
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {			
		}

		/**
		 * 换页时调用
		 * @param position 当前页面的编号
		 */
		@Override
		public void onPageSelected(int position) {
			// Swiping the sliding menu is allowed only on page 0; every other page turns it off,
			// and menuEnabled records the choice.
			if(isFirstPage()){
				activity.getSlidingMenu().setSlidingEnabled(true, false);
				menuEnabled=true;
			}else if(isLastPage()){
				activity.getSlidingMenu().setSlidingEnabled(false, false);
				menuEnabled=false;
			}else{
				activity.getSlidingMenu().setSlidingEnabled(false, false);
				menuEnabled=false;
			}				

			// Scrolls by exactly one tab width toward the new page whatever the distance; tapping
			// tab 3 from tab 0 on a 1080 px screen moves 270 px, not 810.
			if(position>currentPage){
				//右边的界面
				int tabWidth=getTabWidth();
				menuScrollView.smoothScrollBy(tabWidth, 0);
			}else if(position<currentPage){							//左边界面
				int tabWidth=getTabWidth();
				menuScrollView.smoothScrollBy(-tabWidth, 0);
			}
			currentPage = position;	
			//将对应的Item改背景
			for(int i=0;i<menuTextViews.size();i++){
				if(position!=i){
					menuTextViews.get(i).setBackgroundResource(R.drawable.buttonb);
				}else{
					menuTextViews.get(i).setBackgroundResource(R.drawable.buttona);
				}
			}
		}

		/**
		 * 滚动时的三个状态
		 */
		@Override
		public void onPageScrollStateChanged(int state) {
			Log.d("k", "onPageScrollStateChanged - "+state);	
			// State 0 is ViewPager's idle state; once the pager settles on a page other than 0,
			// that page's entry turns true.
			if(state == 0){
				if(currentPage == 0)
					return;
				if(!menuSelected.get(currentPage)){
					menuSelected.set(currentPage, true);					
				}
			}
		}		
	}
	
	/**
	 * 从本地数据库读取视频专辑
	 */
	public void loadAlbumsFromDb(){
    	// Each stored album row is compared with every category's ID and appended to the album
    	// list at the matching index; a row whose catid matches no category is dropped.
    	Cursor curson=albumDb.queryAlbums(mediaType);
    	if(curson!=null){
	    	while(curson.moveToNext()){
				for(int i=0;i<categories.size();i++){
					String catid=curson.getString(curson.getColumnIndex("catid")); 
					if(categories.get(i).get("ID").equals(catid)){
						String CATWORDID=curson.getString(curson.getColumnIndex("catwordid")); 
			    		String NAME=curson.getString(curson.getColumnIndex("name"));
			    		String PICURL=curson.getString(curson.getColumnIndex("picurl"));
			    		String DESC=curson.getString(curson.getColumnIndex("desc"));
			    		String LASTTIME=curson.getString(curson.getColumnIndex("lasttime"));
			    		Map<String, Object> map=new HashMap<String, Object>();
			    		map.put("CATWORDID", CATWORDID);
			    		map.put("NAME", NAME);
			    		map.put("PICURL", PICURL);
			    		map.put("DESC", DESC);
			    		// A null lasttime column is stored as null, and AlbumAdapter's catch then
			    		// leaves the update text blank.
			    		map.put("LASTTIME",LASTTIME);
			    		map.put("CATID", catid);
			    		albumsPerCategory.get(i).add(map);
					}
				}
	    	}
	    	curson.close();
    	}else{
    		// A null cursor only shows a toast, and the album lists stay empty.
    		ToastUtils.show(activity, "数据为空");
    	}
	}
	
	public void cacheUpdateTimes(VideoUpdateModel videoUpdateModel){
		// Null, empty or null-data input leaves updateTimes unchanged; a failure on one entry is
		// logged and the loop goes on to the next.
		if(videoUpdateModel==null || videoUpdateModel.getData()==null  || videoUpdateModel.getData().size()<=0)
			return;
		ArrayList<VideoUpdateMasterModel> models=videoUpdateModel.getData();
		for(int i=0;i<models.size();i++){
			VideoUpdateMasterModel model=models.get(i);
			try{
				updateTimes.put(model.getId(), model.getUpdated());
			}catch(Exception e){
				Log.e("更新时间为空", "更新时间为空");
			}
		}
	}

	/**
	 * 从本地数据库读取专辑分类
	 */
	public void loadCategoriesFromDb(){
		// Appends one category map per row, plus a matching empty album list, without clearing
		// either list first.
		Cursor cursor=InfoDbHelper.queryCatalog(mediaType);
		if(cursor!=null){
			while(cursor.moveToNext()){
				String id=cursor.getString(cursor.getColumnIndex("cataid"));
				String name=cursor.getString(cursor.getColumnIndex("name"));
				Map<String, Object> map=new HashMap<String, Object>();
				map.put("ID", id);
				map.put("NAME", name);
				categories.add(map);
				List<Map<String, Object>> albums=new ArrayList<Map<String, Object>>();
				albumsPerCategory.add(albums);
			}
			cursor.close();
		}else{
			ToastUtils.show(activity, "数据为空");
		}
	}

	private class LoadAlbumsTask extends BaseAsyncTask<Void, Void, Void> {
		private CataAndFilterModel cataModel;
		private VideoUpdateModel videoUpdateModel;
		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Update times are cached before the catalog is read, so each album built below can
			// look up its LASTTIME.
			videoUpdateModel=ApiClient.getVideoUpdates(mediaType);
			cacheUpdateTimes(videoUpdateModel);
			cataModel = ApiClient.getCataAndFilter(mediaType);
			// Stored lists are replaced only when the catalog is non-empty and its code is not
			// "304"; otherwise the data read from the database stays.
			if(cataModel!=null && cataModel.getData()!=null && cataModel.getData().size()>0 && !cataModel.getCode().equals("304"))
			{
				List<CataAndFilterMasterModel> models = cataModel.getData();
				//存入专辑
				categories.clear();
				// Both lists are cleared together and refilled in step, keeping index i of each on
				// the same category.
				albumsPerCategory.clear();
				for(int i=0;i<models.size();i++){
					List<Map<String, Object>> albums=new ArrayList<Map<String, Object>> ();
					CataAndFilterMasterModel tempModel=models.get(i);
					Map<String, Object> category=new HashMap<String, Object>();					
					if(tempModel.getId()!=null){
						category.put("ID",tempModel.getId());
					}else{
						// A missing category ID becomes the integer 0, while the CATID of its
						// albums becomes "".
						category.put("ID",0);
					}
					if(tempModel.getName()!=null){
						category.put("NAME", tempModel.getName());
					}else{
						category.put("NAME", "");
					}
					if(tempModel.getCatword_id()!=null)
					for(int j=0;j<tempModel.getCatword_id().size();j++){
						Map<String, Object> album=new HashMap<String, Object>();
						CataAndFilterSlaveModel tempModel1=(CataAndFilterSlaveModel) tempModel.getCatword_id().get(j);
						if(tempModel1.getId()!=null){
							album.put("CATWORDID",tempModel1.getId());
						}else{
							album.put("CATWORDID", "");
						}
						if(tempModel1.getName()!=null){
							album.put("NAME", tempModel1.getName());
						}else{
							album.put("NAME", "");
						}
						if(tempModel1.getDesc()!=null){
							album.put("DESC", tempModel1.getDesc());
						}else{
							album.put("DESC", "");
						}
						if(tempModel1.getPic_url()!=null){
							album.put("PICURL", tempModel1.getPic_url());
						}else{
							album.put("PICURL", "");
						}
						if(tempModel.getId()!=null){
							album.put("CATID", tempModel.getId());
						}else{
							album.put("CATID", "");
						}
						try{
							// LASTTIME is added only when an update time is known for this catword
							// id; otherwise the key is absent.
							if(updateTimes.get(tempModel1.getId())!=null)
								album.put("LASTTIME",updateTimes.get(tempModel1.getId()));
						}catch(Exception e){
							
						}
			    		albums.add(album);
					}
					categories.add(category);
					albumsPerCategory.add(albums);
				}
				albumDb.saveCatalog(categories,mediaType);
				albumDb.saveAlbums(albumsPerCategory);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Tabs and pages are rebuilt whenever any category exists, whether it came from the
			// network or from the earlier database pass.
			if(albumsPerCategory!=null && albumsPerCategory.size()>0){
				buildMenuTabs();
				setupPager();
			}
			// Starts at 1 because setupPager has just attached page 0's adapter; with 4
			// categories, pages 1, 2 and 3 get adapters here.
			for(int i=1;i<gridViews.size();i++){
				loadGridAdapter(i);
			}
			// Shown only with two or more categories; this code never hides it again.
			if(categories.size()>1){
				menuScrollView.setVisibility(View.VISIBLE);
			}
		}
	}
}
