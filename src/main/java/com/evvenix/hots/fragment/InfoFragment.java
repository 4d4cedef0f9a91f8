/*
 * Shows a tabbed, swipeable set of article lists for one category, and for the news category puts
 * an auto-scrolling banner gallery above each list. Cached rows are first read from the local
 * database to build the tabs and pages. Network tasks then replace them: ads are fetched first,
 * then the catalog and the current tab's items, and each result is saved back to the database. The
 * lists catalogItems, pageItems, pageIdSets, pageViews, galleryViews, pageLoaded, pageCounts and
 * menuTabs are all indexed by tab position, so they have to be rebuilt together when the number of
 * tabs changes. Pull-to-refresh, load-more and a first visit to a tab each run their own task,
 * which works on the tab that was current when the task was created.
 */
package com.evvenix.hots.fragment;

import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.HeaderViewListAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvenix.task.BaseAsyncTask;
import com.evvenix.base.ActivityNavigator;
import com.evvenix.base.ImageLoader;
import com.evvenix.hots.R;
import com.evvenix.hots.data.BannerAdapter;
import com.evvenix.hots.data.FavAdapter;
import com.evvenix.hots.data.InfoDbHelper;
import com.evvenix.hots.data.PageViewAdapter;
import com.evvenix.hots.activity.InfoDetailActivity;
import com.evvenix.hots.activity.InfoSearchActivity;
import com.evvenix.model.AdModel;
import com.evvenix.model.AdModel.AdMasterModel;
import com.evvenix.model.AdModel.ParamModel;
import com.evvenix.model.CatalogModel;
import com.evvenix.model.CatalogModel.CatalogMasterModel;
import com.evvenix.model.InfoItemModel;
import com.evvenix.model.InfoItemModel.InfoItemMasterModel;
import com.evvenix.net.ApiClient;
import com.evvenix.support.component.util.NetworkUtil;
import com.evvenix.support.component.util.ToastUtils;
import com.evvenix.widget.BannerGallery;
import com.evvenix.widget.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class InfoFragment extends BaseFragment implements XListView.OnXListActionListener {
	/**
	 * Index of the tab shown first. Page-change handling never starts a separate load for it,
	 * because it is treated as already loaded.
	 */
	protected static final int DEFAULT_PAGE = 0;

	private ViewPager pager;
	private Handler handler;
	/**
	 * One label per catalog entry. The selected label gets the buttona background and the others
	 * get buttonb.
	 */
	private ArrayList<TextView> menuTabs = new ArrayList<TextView>();
	private List<View> pageViews = new ArrayList<View>();
	private List<View> galleryViews = new ArrayList<View>();
	/**
	 * For each tab, how many server pages of items have been fetched. It starts at 1, load-more
	 * asks for the next page, and a refresh resets it to 1.
	 */
	private ArrayList<Integer> pageCounts = new ArrayList<Integer>();
	/**
	 * For each tab, whether its first network load has started. buildMenuTabs sets only tab 0 to
	 * true; every other tab starts false.
	 */
	private ArrayList<Boolean> pageLoaded = new ArrayList<Boolean>();
	/**
	 * The selected tab, updated in onPageSelected. The tasks copy it when they are constructed, so
	 * a later swipe does not move their results to another tab.
	 */
	private int currentPage = DEFAULT_PAGE;
	/**
	 * One map per tab, with the keys ID and NAME.
	 */
	private List<Map<String, Object>> catalogItems = new ArrayList<Map<String, Object>>();
	/**
	 * One list shared by every BannerAdapter, so changing its contents in place reaches every
	 * gallery once the adapters are notified.
	 */
	private List<Map<String, Object>> bannerItems = new ArrayList<Map<String, Object>>();
	/**
	 * One row list per tab. Each list is handed to that tab's FavAdapter, so the tasks edit these
	 * lists in place.
	 */
	private ArrayList<List<Map<String, Object>>> pageItems = new ArrayList<List<Map<String, Object>>>();
	private Bundle detailArgs = new Bundle();
	/**
	 * For each tab, the ids already placed in its rows. Network replies use it to drop duplicate
	 * ids.
	 */
	private List<Set<String>> pageIdSets = new ArrayList<Set<String>>();
	/**
	 * Ids of read articles. The same set is given to every FavAdapter and is refilled from the
	 * database after saves.
	 */
	private Set<String> readIds = new HashSet<String>();
	private HorizontalScrollView menuScrollView;
	private InfoDbHelper infoDb;
	private String category = "news";
	/**
	 * Static, so one loader is shared by every instance of this fragment and every adapter it
	 * creates.
	 */
	public static ImageLoader imageLoader = new ImageLoader();
	private FavAdapter infoListAdapter;
	/**
	 * The delayed message sent in onActivityCreated runs reloadPages through this handler.
	 */
	Handler refreshHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			reloadPages();
		}
	};

	/**
	 * Whether the sliding menu may be swiped open. It is static, so every instance of this
	 * fragment shares it.
	 */
	private static boolean tabsVisible = true;
	/**
	 * Incremented whenever the galleries are rebuilt or the fragment is destroyed. Each
	 * auto-scroll thread runs only while this still equals the value it started with, and volatile
	 * lets those threads see the change.
	 */
	private volatile int bannerGeneration = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.info_page, null);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		updateTitle();
		Log.d("InfoDb", "set up databases");
		// The helper is opened before the delayed reloadPages reads from it, and it stays open
		// until onDestroy closes it.
		infoDb = new InfoDbHelper(activity);
		infoDb.open();
		menuScrollView = (HorizontalScrollView) rootView
				.findViewById(R.id.horizonMenu);
		pager = (ViewPager) rootView.findViewById(R.id.info_vPager);
		handler = new Handler();
		ActivityNavigator.setCategory("news", activity);
		// Defers the first load by 300 ms instead of running it inside this method.
		refreshHandler.sendEmptyMessageDelayed(0, 300);

		rootView.findViewById(R.id.banner_search).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ActivityNavigator.startActivity(activity, InfoSearchActivity.class);
					}
				});

	}

	/**
	 * Builds the UI from the database cache, then starts the network chain. Tabs, cached rows,
	 * read ids and pages are built only when the cached catalog has entries. If the current page
	 * exists, its list is put into the refreshing state. AdLoadTask runs in both cases, and it
	 * starts CatalogLoadTask, which can build the tabs from the network instead.
	 */
	private void reloadPages() {
		loadBannersFromDb();
		loadCatalogFromDb();
		if (catalogItems.size() != 0) {
			buildMenuTabs();
			loadSubcatsFromDb();
			infoDb.loadReadIds(readIds);
			setupPager();
		}
		if (pageViews.size() > currentPage) {
			((XListView) pageViews.get(currentPage)).startRefresh();
			new AdLoadTask().execute();
		} else {
			new AdLoadTask().execute();
		}

	}

	/**
	 * Appends one banner map per cached row without clearing earlier entries. The row's infoid is
	 * stored under ITEMID for type item, under ROLEID for type role, and not stored for any other
	 * type. So openBannerItem can open only item banners that come from the cache, since cached
	 * maps carry no ID.
	 */
	private void loadBannersFromDb() {
		Cursor cr = InfoDbHelper.queryBanners();
		if (cr != null) {
			while (cr.moveToNext()) {
				String url = cr.getString(cr.getColumnIndex("picurl"));
				String target = cr.getString(cr.getColumnIndex("type"));
				String id = cr.getString(cr.getColumnIndex("infoid"));
				Map<String, Object> bannerItem = new HashMap<String, Object>();
				bannerItem.put("PICURL", url);
				bannerItem.put("TARGET", target);
				if (target.equals("item")) {
					bannerItem.put("ITEMID", id);
				} else if (target.equals("role")) {
					bannerItem.put("ROLEID", id);
				}
				bannerItems.add(bannerItem);
			}
			cr.close();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Makes every banner auto-scroll thread stop at its next check of the generation.
		bannerGeneration++;
		infoDb.close();
	}

	@Override
	public void onHiddenChanged(boolean value) {
		super.onHiddenChanged(value);
		// When the fragment is shown again, reapplies the sliding-menu setting chosen by the last
		// page change.
		if (!value) {
			activity.getSlidingMenu().setSlidingEnabled(tabsVisible, false);
		}
	}

	private void updateTitle() {
		TextView titlebar = (TextView) rootView.findViewById(R.id.cattype);
		if (category.equals("news"))
			titlebar.setText("新闻资讯");
		else
			titlebar.setText("高手进阶");
	}

	/**
	 * Rebuilds the tab strip from catalogItems and resets pageLoaded and pageCounts to one entry
	 * per tab. Tab 0 is highlighted and marked loaded; every other tab is unloaded. Every tab's
	 * count starts at 1.
	 */
	private void buildMenuTabs() {
		// 重置标签
		menuTabs.clear();
		pageLoaded.clear();
		pageCounts.clear();
		LinearLayout linearLayoutMenu = (LinearLayout) rootView
				.findViewById(R.id.linearLayoutMenu);
		linearLayoutMenu.removeAllViews();
		for (int i = 0; i < catalogItems.size(); i++) {
			TextView tab = new TextView(activity);
			Boolean b = false;
			String title = catalogItems.get(i).get("NAME").toString();
			tab.setText(title);
			tab.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
			tab.setTextColor(Color.rgb(255, 255, 255));
			tab.setLayoutParams(new LinearLayout.LayoutParams(getTabWidth(),
					LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));
			tab.setGravity(android.view.Gravity.CENTER);
			menuTabs.add(tab);
			linearLayoutMenu.addView(tab);
			tab.setOnClickListener(new TabClickListener(i));
			if (i == 0) {
				tab.setBackgroundResource(R.drawable.buttona);
				b = true;
			}
			Integer count = new Integer(1);
			pageLoaded.add(b);
			pageCounts.add(count);
		}
	}

	/**
	 * Returns a quarter of the screen width in pixels; for example, 1080 px gives 270. It is used
	 * both as the tab width and as the scroll step when the page changes.
	 */
	public int getTabWidth() {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int defaultWidth = dm.widthPixels / 4;
		return defaultWidth;
	}

	public boolean isFirstPage() {
		if (pager.getCurrentItem() == 0) {
			return true;
		}
		return false;
	}

	/**
	 * The last tab is measured against catalogItems, not against the number of page views.
	 */
	public boolean isLastPage() {
		if (pager.getCurrentItem() == catalogItems.size() - 1) {
			return true;
		}
		return false;
	}

	/**
	 * Recreates every page view and gallery only when the tab count has changed. Incrementing
	 * bannerGeneration stops the threads of the discarded galleries. Only the default tab's list
	 * is bound here; the loop at the end of CatalogLoadTask binds the others.
	 */
	private void setupPager() {
		if (catalogItems.size() != pageViews.size()) {
			pageViews.clear();
			galleryViews.clear();
			bannerGeneration++;
			for (int i = 0; i < catalogItems.size(); i++) {
				XListView page = new XListView(activity);
				page.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
				page.setCacheColorHint(0);
				pageViews.add(page);
				Gallery gallery = new BannerGallery(this.activity);
				gallery.setFadingEdgeLength(0);
				galleryViews.add(gallery);
			}
			setupPageList(DEFAULT_PAGE);
			pager.setAdapter(new PageViewAdapter(pageViews));
			pager.setCurrentItem(DEFAULT_PAGE);
			pager.setOnPageChangeListener(new PageChangeListener());
			if (category.equals("news")) {
				// A touch that lands inside the visible area of the current page's banner is
				// passed to the gallery, and the listener returns the gallery's result. Other
				// touches return false and are left to the pager. If the current page has no
				// gallery, the tag lookup gives null, the exception is caught and the touch is
				// also left to the pager.
				pager.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						Gallery g = (BannerGallery) pageViews.get(currentPage)
								.findViewWithTag("tag" + currentPage);
						Rect rect = new Rect();
						try {
							g.getLocalVisibleRect(rect);
							if (rect.contains((int) event.getX(),
									(int) event.getY())) {
								return g.dispatchTouchEvent(event);
							}
						} catch (Exception e) {
							Log.e("gallery can't get x y", "x y error");
						}
						return false;
					}
				});
			}
		} else {
			setupPageList(DEFAULT_PAGE);
		}
	}

	/**
	 * Binds one tab's list to a new FavAdapter over that tab's rows and the shared readIds. For
	 * news it also adds the banner header. The header stacks the gallery with a bottom-right dot
	 * strip tagged LL plus the position, which the gallery's selection listener fills.
	 * infoListAdapter ends up holding whichever adapter was bound last.
	 */
	private void setupPageList(final int position) {
		final XListView list = (XListView) pageViews.get(position);
		if (category.equals("news")) {
			// The tag check means repeated calls for the same tab add no second header and start
			// no second auto-scroll thread.
			if (list.findViewWithTag("tag" + position) == null) {
				try {
					RelativeLayout rl = new RelativeLayout(activity);
					final Gallery g = (BannerGallery) galleryViews.get(position);
					BannerAdapter galleryAdapter = new BannerAdapter(activity,
							bannerItems, g, imageLoader);
					g.setTag("tag" + position);
					g.setAdapter(galleryAdapter);
					g.setFadingEdgeLength(0);
					setupGalleryListeners(g, position);
					startBannerAutoScroll(g);
					rl.addView(g);
					LinearLayout ll = new LinearLayout(activity);
					ll.setTag("LL" + position);
					ll.setOrientation(LinearLayout.HORIZONTAL);
					RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
					ll.setLayoutParams(rlp);
					rl.addView(ll);
					list.addHeaderView(rl);
				} catch (Exception e) {
					Log.d("add error", "add view error");
				}
			}
		}
		list.setPullLoadEnable(true);
		infoListAdapter = new FavAdapter(activity, list,
				pageItems.get(position), imageLoader, readIds);
		list.setAdapter(infoListAdapter);

		list.setXListViewListener(this);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int itemPosition,
					long itemId) {
				// While the sliding menu is open, a tap only closes it.
				if (!activity.getSlidingMenu().isMenuShowing()) {
					String id = "";
					try {
						// Item positions count leading rows. News lists carry the banner header as
						// well as one other leading row, so 2 is subtracted there and 1 otherwise;
						// for example, the first news article arrives as position 2. Rows are read
						// from the current tab, which is the list on screen.
						if (category.equals("news")) {
							id = pageItems.get(currentPage).get(itemPosition - 2).get("ID")
									.toString();
						} else {
							id = pageItems.get(currentPage).get(itemPosition - 1).get("ID")
									.toString();
						}
						Bundle bundle = new Bundle();
						// The id is recorded as read before the detail screen starts.
						markRead(id);
						bundle.putString("info_id", id);
						bundle.putString("cattype", category);
						ActivityNavigator.startActivity(activity, InfoDetailActivity.class, bundle);
					} catch (Exception e1) {
						e1.printStackTrace();
						Log.e("XListView", "item id error!");
					}
					// Hides the row's new badge at once, without waiting for the adapter to be
					// rebound.
					ImageView v = (ImageView) itemView.findViewById(R.id.item_new);
					if (v != null) {
						v.setVisibility(View.INVISIBLE);
					}
				} else {
					activity.showContent();
				}
			}
		});
	}

	/**
	 * Saves the id and adds it to readIds, the set every FavAdapter was given, so the in-memory
	 * copy matches the database without a reload.
	 */
	protected void markRead(String string) {
		infoDb.markAsRead(string);
		readIds.add(string);
	}

	/**
	 * Ends the refresh and load-more states of the tab that is current when this runs, which may
	 * differ from the tab the calling task worked on.
	 */
	private void finishLoading() {
		if (pageViews.size() > currentPage && pageViews.get(currentPage) != null) {
			((XListView) pageViews.get(currentPage)).stopRefresh();
			((XListView) pageViews.get(currentPage)).stopLoadMore();
			((XListView) pageViews.get(currentPage)).setRefreshTime("刚刚");
		}
	}

	@Override
	public void onRefresh() {
		// Waits 500 ms before starting RefreshTask. The task reads currentPage when it is
		// constructed, which is after the delay.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				new RefreshTask().execute();
			}
		}, 500);
	}

	@Override
	public void onLoadMore() {
		new LoadMoreTask().execute();
	}

	// 用于产生界面的切换效果
	private void startBannerAutoScroll(final Gallery gallery) {
		// The handler is created on the calling thread, so setSelection runs there and not on the
		// worker thread. Indexes outside bannerItems, which can occur after the banner list
		// changes, are ignored.
		final Handler bannerHandler = new Handler() {
			public void handleMessage(Message message) {
				if (message.what == 0) {
					if (message.arg1 < bannerItems.size() && message.arg1 >= 0) {
						gallery.setSelection(message.arg1);
					}
				}
			}
		};
		// The generation in force when the thread starts. The loop ends once bannerGeneration
		// moves past it.
		final int generation = bannerGeneration;
		new Thread(new Runnable() {
			int direction = 1;

			@Override
			public void run() {
				// i walks back and forth across the banner indexes, turning at the last index and
				// at 0. With 3 banners it sends 0, 1, 2, 1, 0, 1, and so on.
				for (int i = 0; bannerGeneration == generation; i += direction) {
					if (i + 1 == bannerItems.size()) {
						direction = -1;
					} else if (i == 0) {
						direction = 1;
					}
					// 通知handler切换图片
					Message msg = bannerHandler.obtainMessage(0, i, 0);
					bannerHandler.sendMessage(msg);
					// 间隔10s
					try {
						// Each step waits 10 seconds; the thread exits once its galleries are
						// rebuilt or the fragment is destroyed.
						Thread.sleep(10000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
	}

	@Override
	public void onResume() {
		super.onResume();
		detailArgs = new Bundle();
		// Another screen may have closed the shared database, so it is reopened here when the fragment comes back.
		if (!infoDb.isOpen()) {
			infoDb.open();
		}
	}
	
	//设置gallery事件监听
	private void setupGalleryListeners(Gallery mGallery,
			final int pageNum) {
		mGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				// detailArgs already holding an info_id means a banner detail was opened and the
				// fragment has not resumed since; onResume() resets detailArgs, which re-enables banner
				// taps.
				if (detailArgs.get("info_id") == null && !activity.getSlidingMenu().isMenuShowing()) {
					openBannerItem(position);
				}
			}
		});
		// On each selection, redraws this tab's dot strip with one equal-width dot per banner and
		// marks the dot at the selected position. For example, 4 banners at position 2 give not,
		// not, selected, not. If the strip cannot be found, the exception is caught and logged.
		mGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				try {
					XListView xlist = (XListView) pageViews.get(pageNum);
					LinearLayout ll = (LinearLayout) xlist.findViewWithTag("LL"
							+ pageNum);
					ll.removeAllViews();
					for (int i = 0; i < bannerItems.size(); i++) {
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
								0, LinearLayout.LayoutParams.MATCH_PARENT);
						params.weight = 1.0f;
						RelativeLayout r2 = new RelativeLayout(activity);
						ImageView iv = new ImageView(activity);
						if (i == position) {
							iv.setBackgroundResource(R.drawable.dot_selected);
						} else {
							iv.setBackgroundResource(R.drawable.dot_not_selected);
						}
						RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
						rp.addRule(RelativeLayout.CENTER_IN_PARENT);
						r2.addView(iv, rp);
						ll.addView(r2, params);
					}
				} catch (Exception e) {
					Log.e("image not found!", "tag error");
					e.printStackTrace();
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	/**
	 * Opens the detail screen for a banner. It uses ITEMID when that is present and non-empty, and
	 * otherwise falls back to ID. A position past the end, or a banner with neither key, opens
	 * nothing. The id is written into detailArgs, which stays filled until onResume.
	 */
	protected void openBannerItem(int position) {
		if (position < bannerItems.size()) {
			if (bannerItems.get(position).get("ITEMID") != null
					&& !bannerItems.get(position).get("ITEMID")
							.equals("")) {
				String id = bannerItems.get(position).get("ITEMID")
						.toString();
				detailArgs.putString("info_id", id);
				detailArgs.putString("cattype", category);
				ActivityNavigator.startActivity(activity, InfoDetailActivity.class,
						detailArgs);
			} else if (bannerItems.get(position).get("ID") != null) {
				String id = bannerItems.get(position).get("ID")
						.toString();
				detailArgs.putString("info_id", id);
				detailArgs.putString("cattype", category);
				ActivityNavigator.startActivity(activity, InfoDetailActivity.class,
						detailArgs);
			}
		}

	}

	/**
	 * Replaces one tab's rows with the given models and keeps only the first occurrence of each
	 * id; for example, ids a, b, a give two rows. Null fields get placeholders: a fixed title, and
	 * empty strings elsewhere. The currentPage parameter hides the field of the same name; callers
	 * pass the tab their task captured.
	 */
	public void fillPageItems(ArrayList<InfoItemMasterModel> models,
			int currentPage) {
		// The list is cleared in place rather than replaced, so it remains the list held by that
		// tab's adapter.
		List<Map<String, Object>> pageItemList = pageItems.get(currentPage);
		pageItemList.clear();
		Set<String> pageIdSet = pageIdSets.get(currentPage);
		pageIdSet.clear();
		for (int i = 0; i < models.size(); i++) {
			InfoItemMasterModel itemModel = models.get(i);
			Map<String, Object> pageItem = new HashMap<String, Object>();
			pageItem.put("ID", itemModel.getId());
			if (pageIdSet.contains(itemModel.getId())) {
				continue;
			} else {
				pageIdSet.add(itemModel.getId());
			}
			if (itemModel.getTitle() != null) {
				pageItem.put("TITLE", itemModel.getTitle());
			} else {
				pageItem.put("TITLE", "暂无标题");
			}
			if (itemModel.getDesc() != null) {
				pageItem.put("DESC", itemModel.getDesc());
			} else {
				pageItem.put("DESC", "");
			}
			if (itemModel.getPublished() != null) {
				pageItem.put("PUBLISHED", itemModel.getPublished());
			} else {
				pageItem.put("PUBLISHED", "");
			}
			if (itemModel.getPic_url() != null) {
				pageItem.put("PICURL", itemModel.getPic_url());
			} else {
				pageItem.put("PICURL", "");
			}
			if (itemModel.getVideo_url() != null) {
				pageItem.put("VIDEOURL", itemModel.getVideo_url());
			} else {
				pageItem.put("VIDEOURL", "");
			}
			pageItemList.add(pageItem);
		}
	}

	/**
	 * Appends one tab's cached rows to its list, choosing the tab by index. The list is not
	 * cleared and the ids are not added to pageIdSets. A null cursor shows an empty-data toast.
	 */
	public void loadPageFromDb(int cnt) {
		// 查找这个子目录下的信息
		String subcatID = catalogItems.get(cnt).get("ID").toString();
		Cursor c = InfoDbHelper.queryInfoItems(subcatID, category);
		List<Map<String, Object>> pageItemList = pageItems.get(cnt);
		if (c != null) {
			while (c.moveToNext()) {
				String iteman = c
						.getString(c.getColumnIndex("infoid"));
				String titleas = c.getString(c
						.getColumnIndex("title"));
				String urldsa = c.getString(c
						.getColumnIndex("picurl"));
				String descsda = c.getString(c
						.getColumnIndex("desc"));
				String publishtimes = c.getString(c
						.getColumnIndex("publishtime"));
				String videourls = c.getString(c
						.getColumnIndex("videourl"));
				Map<String, Object> item = new HashMap<String, Object>();

				item.put("ID", iteman);
				item.put("TITLE", titleas);
				item.put("PICURL", urldsa);
				item.put("DESC", descsda);
				item.put("PUBLISHED", publishtimes);
				item.put("VIDEOURL", videourls);
				pageItemList.add(item);
			}
			c.close();
		} else {
			ToastUtils.show(activity, "数据为空");
		}
	}

	/**
	 * Gives every cached row of the category to each tab whose ID equals the row's subcatid,
	 * appending rows in cursor order. Rows that match no tab are dropped. The lists are not
	 * cleared and their ids are not added to pageIdSets.
	 */
	public void loadSubcatsFromDb() {
		Cursor cursor = InfoDbHelper.querySubcatItems(category);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				for (int cnt = 0; cnt < catalogItems.size(); cnt++) {
					String subcatID = cursor.getString(cursor
							.getColumnIndex("subcatid"));
					if (catalogItems.get(cnt).get("ID").equals(subcatID)) {
						String iteman = cursor.getString(cursor
								.getColumnIndex("infoid"));
						String titleas = cursor.getString(cursor
								.getColumnIndex("title"));
						String urldsa = cursor.getString(cursor
								.getColumnIndex("picurl"));
						String descsda = cursor.getString(cursor
								.getColumnIndex("desc"));
						String publishtimes = cursor.getString(cursor
								.getColumnIndex("publishtime"));
						String videourls = cursor.getString(cursor
								.getColumnIndex("videourl"));
						Map<String, Object> item = new HashMap<String, Object>();
						item.put("ID", iteman);
						item.put("TITLE", titleas);
						item.put("PICURL", urldsa);
						item.put("DESC", descsda);
						item.put("PUBLISHED", publishtimes);
						item.put("VIDEOURL", videourls);
						pageItems.get(cnt).add(item);
					}
				}
			}
			cursor.close();
		} else {
			ToastUtils.show(activity, "数据为空");
		}
	}

	/**
	 * Appends one catalog map per cached row, together with an empty row list and an empty id set.
	 * This keeps catalogItems, pageItems and pageIdSets the same length and aligned by index.
	 */
	public void loadCatalogFromDb() {
		Cursor cr = InfoDbHelper.queryCatalog(category);
		if (cr != null) {
			while (cr.moveToNext()) {
				String id = cr.getString(cr
						.getColumnIndex("cataid"));
				String name = cr.getString(cr
						.getColumnIndex("name"));
				Map<String, Object> catalogItem = new HashMap<String, Object>();
				catalogItem.put("ID", id);
				catalogItem.put("NAME", name);
				catalogItems.add(catalogItem);

				List<Map<String, Object>> pageItem = new ArrayList<Map<String, Object>>();
				Set<String> pageIdSet = new HashSet<String>();
				pageItems.add(pageItem);
				pageIdSets.add(pageIdSet);
			}
			cr.close();
		} else {
			ToastUtils.show(activity, "数据为空");
		}
	}

	/**
	 * Fetches the first page of items for the tab that was current at construction, when that tab
	 * is first visited. A non-empty result replaces the rows, saves them and rebinds the tab's
	 * list. Otherwise the list keeps its cached rows. finishLoading runs in both cases.
	 */
	private class PageLoadTask extends
			BaseAsyncTask<Void, Void, Void> {
		private int page;
		private InfoItemModel itemModel;

		public PageLoadTask() {
			super();
			page = currentPage;
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Void doInBackground(Void... params) {
			itemModel = ApiClient.fetchInfoItems(
					category,
					catalogItems.get(page).get("ID").toString());
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			if (itemModel != null && itemModel.getData() != null
					&& itemModel.getData().size() > 0) {
				ArrayList<InfoItemMasterModel> models = itemModel.getData();
				fillPageItems(models, page);
				// 将当前数据写入数据库
				infoDb.saveInfoList(pageItems.get(page),
						catalogItems.get(page).get("ID").toString(), category);
				setupPageList(page);
			}
			finishLoading();
		}
	}

	/**
	 * Fetches the next server page for the tab that was current at construction and appends the
	 * rows that are new. The count is read at construction and raised only after success: a count
	 * of 1 requests page 2 and then stores 2. An empty reply means the end and leaves the count
	 * unchanged; a null reply is reported as a failure.
	 */
	private class LoadMoreTask extends
			BaseAsyncTask<Void, Void, Void> {
		private int page;
		private int pageCount;
		private InfoItemModel itemModel;

		public LoadMoreTask() {
			super();
			page = currentPage;
			pageCount = pageCounts.get(page);
		}

		@Override
		protected void onPreExecute() {
			// When no network is reported, the task asks to be cancelled, tells the user and
			// closes the loading indicators.
			if (!NetworkUtil.isNetworkAvailable(activity)) {
				cancelTask();
				ToastUtils.show(activity, "未检测到网络连接");
				finishLoading();
			}
		}

		@Override
		protected Void doInBackground(Void... params) {
			itemModel = ApiClient.fetchMoreInfoItems(
					category,
					catalogItems.get(page).get("ID").toString(),
					pageCount + 1);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			if (itemModel != null && itemModel.getData() != null
					&& itemModel.getData().size() != 0) {
				ArrayList<InfoItemMasterModel> models = itemModel
						.getData();
				List<Map<String, Object>> pageItemList = pageItems.get(page);
				Set<String> pageIdSet = pageIdSets.get(page);
				// Ids already on the tab are skipped, so rows that overlap between server pages
				// are added only once.
				for (int i = 0; i < models.size(); i++) {
					InfoItemMasterModel itemModel = models.get(i);
					Map<String, Object> pageItem = new HashMap<String, Object>();
					if (pageIdSet.contains(itemModel.getId())) {
						continue;
					} else {
						pageIdSet.add(itemModel.getId());
					}

					pageItem.put("ID", itemModel.getId());
					if (itemModel.getTitle() != null) {
						pageItem.put("TITLE", itemModel.getTitle());
					} else {
						pageItem.put("TITLE", "暂无标题");
					}
					if (itemModel.getDesc() != null) {
						pageItem.put("DESC", itemModel.getDesc());
					} else {
						pageItem.put("DESC", "");
					}
					if (itemModel.getPublished() != null) {
						pageItem.put("PUBLISHED", itemModel.getPublished());
					} else {
						pageItem.put("PUBLISHED", "");
					}
					if (itemModel.getPic_url() != null) {
						pageItem.put("PICURL", itemModel.getPic_url());
					} else {
						pageItem.put("PICURL", "");
					}
					if (itemModel.getVideo_url() != null) {
						pageItem.put("VIDEOURL", itemModel.getVideo_url());
					} else {
						pageItem.put("VIDEOURL", "");
					}
					pageItemList.add(pageItem);
				}
				// 将当前数据写入数据库
				infoDb.saveInfoList(pageItems.get(page),
						catalogItems.get(page).get("ID").toString(), category);

				// The whole tab list has just been saved, not only the new rows, and the read ids
				// are then reloaded from the database.
				infoDb.loadReadIds(readIds);

				// The adapter bound to the page just appended to is notified.
				((FavAdapter) ((HeaderViewListAdapter) ((XListView) pageViews.get(page))
						.getAdapter()).getWrappedAdapter()).notifyDataSetChanged();
				finishLoading();
				// The count advances only after a successful append, so a failed request tries the
				// same page again next time.
				pageCounts.set(page, pageCount + 1);
			} else if (itemModel != null && itemModel.getData() != null
					&& itemModel.getData().size() == 0) {
				ToastUtils.show(activity, "已经到最后咯");
				finishLoading();
			} else {
				ToastUtils.show(activity, "数据加载失败，请重试");
				finishLoading();
			}
		}
	}

	/**
	 * Pull-to-refresh for the tab that was current at construction. A non-empty result replaces
	 * the tab's rows and id set, saves them, and binds a new FavAdapter. An empty result means
	 * there is nothing new and keeps the old rows. A null result is reported as a failure.
	 */
	private class RefreshTask extends BaseAsyncTask<Void, Void, Void> {
		private int page;
		private InfoItemModel itemModel;

		public RefreshTask() {
			super();
			page = currentPage;
		}

		@Override
		protected void onPreExecute() {
			if (!NetworkUtil.isNetworkAvailable(activity)) {
				cancelTask();
				ToastUtils.show(activity, "未检测到网络连接");
				finishLoading();
			}
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Reads the page captured at construction, the same page the results are stored at.
			itemModel = ApiClient.fetchInfoItems(
					category,
					catalogItems.get(page).get("ID").toString());
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			if (itemModel != null && itemModel.getData() != null
					&& itemModel.getData().size() > 0) {
				ArrayList<InfoItemMasterModel> models = itemModel
						.getData();
				List<Map<String, Object>> pageItemList = pageItems
						.get(page);
				// 清空现在的信息列表
				pageItemList.clear();
				// 清空id集合
				Set<String> pageIdSet = pageIdSets.get(page);
				pageIdSet.clear();
				// 设置信息列表
				for (int i = 0; i < models.size(); i++) {
					InfoItemMasterModel itemModel = models.get(i);
					Map<String, Object> pageItem = new HashMap<String, Object>();
					pageItem.put("ID", itemModel.getId());
					if (pageIdSet.contains(itemModel.getId())) {
						continue;
					} else {
						pageIdSet.add(itemModel.getId());
					}
					if (itemModel.getTitle() != null) {
						pageItem.put("TITLE", itemModel.getTitle());
					} else {
						pageItem.put("TITLE", "暂无标题");
					}
					if (itemModel.getDesc() != null) {
						pageItem.put("DESC", itemModel.getDesc());
					} else {
						pageItem.put("DESC", "");
					}
					if (itemModel.getPublished() != null) {
						pageItem.put("PUBLISHED", itemModel.getPublished());
					} else {
						pageItem.put("PUBLISHED", "");
					}
					if (itemModel.getPic_url() != null) {
						pageItem.put("PICURL", itemModel.getPic_url());
					} else {
						pageItem.put("PICURL", "");
					}
					if (itemModel.getVideo_url() != null) {
						pageItem.put("VIDEOURL", itemModel.getVideo_url());
					} else {
						pageItem.put("VIDEOURL", "");
					}
					pageItemList.add(pageItem);
				}
				// 将当前数据写入数据库
				infoDb.saveInfoList(pageItems.get(page),
						catalogItems.get(page).get("ID").toString(), category);
				infoDb.loadReadIds(readIds);

				// Resets the count so the next load-more asks for page 2 again.
				pageCounts.set(page, 1);
				infoListAdapter = new FavAdapter(activity,
						(XListView) pageViews.get(page),
						pageItems.get(page), imageLoader, readIds);
				((XListView) pageViews.get(page))
						.setAdapter(infoListAdapter);
				finishLoading();
			} else if (itemModel != null && itemModel.getData() != null
					&& itemModel.getData().size() == 0) {
				ToastUtils.show(activity, "暂时没有更新");
				finishLoading();
			} else {
				ToastUtils.show(activity, "数据加载失败，请重试");
				finishLoading();
			}
		}
	}

	/**
	 * Fetches the banners. When the reply has data, it replaces bannerItems in place, notifies the
	 * galleries and saves the list. It starts CatalogLoadTask whether or not the ads arrived, so
	 * the catalog is fetched only after the ad request has finished.
	 */
	private class AdLoadTask extends BaseAsyncTask<Void, Void, Void> {
		private AdModel adModel;

		@Override
		protected Void doInBackground(Void... params) {
			adModel = ApiClient.fetchAds();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			if (adModel != null && adModel.getData() != null) {
				ArrayList<AdMasterModel> models = adModel.getData();
				// A reply with an empty data list clears every banner.
				bannerItems.clear();
				for (int i = 0; i < models.size(); i++) {
					AdMasterModel adItem = models.get(i);
					Map<String, Object> bannerItem = new HashMap<String, Object>();
					bannerItem.put("ID", adItem.getId());
					if (adItem.getGoto_target() != null) {
						bannerItem.put("TARGET", adItem.getGoto_target());
					} else {
						bannerItem.put("TARGET", "");
					}
					if (adItem.getPic_ad_url() != null) {
						bannerItem.put("PICURL", adItem.getPic_ad_url());
					} else {
						bannerItem.put("PICURL", "");
					}
					// Link parameters are copied only when present. Without them the map has no
					// ITEMID, so openBannerItem falls back to ID.
					ParamModel adItemParamModel = models.get(i).getGoto_param();
					if (adItemParamModel != null) {
						if (adItemParamModel.getItemid() != null) {
							bannerItem.put("ITEMID",
									adItemParamModel.getItemid());
						} else {
							bannerItem.put("ITEMID", "");
						}
						if (adItemParamModel.getCattype() != null) {
							bannerItem.put("CATTYPE",
									adItemParamModel.getCattype());
						} else {
							bannerItem.put("CATTYPE", "");
						}
						if (adItemParamModel.getCatwordid() != null) {
							bannerItem.put("CATWORDID",
									adItemParamModel.getCatwordid());
						} else {
							bannerItem.put("CATWORDID", "");
						}
						if (adItemParamModel.getCatid() != null) {
							bannerItem.put("CATID", adItemParamModel.getCatid());
						} else {
							bannerItem.put("CATID", "");
						}
						if (adItemParamModel.getRoleid() != null) {
							bannerItem.put("ROLEID",
									adItemParamModel.getRoleid());
						} else {
							bannerItem.put("ROLEID", "");
						}
					}
					bannerItems.add(bannerItem);
				}
				// The galleries that are set up show bannerItems, so they learn of the new banners.
				for (View gallery : galleryViews) {
					if (((Gallery) gallery).getAdapter() != null) {
						((BannerAdapter) ((Gallery) gallery).getAdapter()).notifyDataSetChanged();
					}
				}
				// ad item
				try {
					infoDb.saveBanners(bannerItems);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			new CatalogLoadTask().execute();
		}
	}

	// 获取标签列表
	private class CatalogLoadTask extends
			BaseAsyncTask<Void, Void, Void> {
		private CatalogModel catalogModel;
		private InfoItemModel detailModel;
		private int page;

		public CatalogLoadTask() {
			super();
			page = currentPage;
		}

		/**
		 * Fetches the tab list and then the first page of items for the tab captured at
		 * construction, both in the background. The UI is rebuilt in onPostExecute only when those
		 * items come back non-empty.
		 */
		@Override
		protected Void doInBackground(Void... params) {
			catalogModel = ApiClient.fetchCatalog(category);
			if (catalogModel != null && catalogModel.getData() != null
					&& catalogModel.getData().size() > 0) {
				ArrayList<CatalogMasterModel> models = catalogModel
						.getData();
				// If the tab count changed, the per-tab row lists and id sets are thrown away and
				// recreated empty so they stay aligned with the new catalog. If the count is the
				// same, only catalogItems is replaced and the cached rows keep their indexes.
				if (catalogItems.size() != models.size()) {
					catalogItems.clear();
					pageItems.clear();
					pageIdSets.clear();
					for (int i = 0; i < models.size(); i++) {
						CatalogMasterModel catalogItem = models.get(i);
						Map<String, Object> catalogItemMap = new HashMap<String, Object>();
						if (catalogItem.getId() != null) {
							catalogItemMap.put("ID", catalogItem.getId());
						} else {
							// A missing id becomes the integer 0, not a string; later code calls
							// toString on it.
							catalogItemMap.put("ID", 0);
						}
						if (catalogItem.getName() != null) {
							catalogItemMap.put("NAME", catalogItem.getName());
						} else {
							catalogItemMap.put("NAME", "");
						}
						catalogItems.add(catalogItemMap);

						List<Map<String, Object>> pageItem = new ArrayList<Map<String, Object>>();
						Set<String> pageIdSet = new HashSet<String>();
						pageItems.add(pageItem);
						pageIdSets.add(pageIdSet);
					}
				} else {
					catalogItems.clear();
					for (int i = 0; i < models.size(); i++) {
						CatalogMasterModel catalogItem = models.get(i);
						Map<String, Object> catalogItemMap = new HashMap<String, Object>();
						if (catalogItem.getId() != null) {
							catalogItemMap.put("ID", catalogItem.getId());
						} else {
							catalogItemMap.put("ID", 0);
						}
						if (catalogItem.getName() != null) {
							catalogItemMap.put("NAME", catalogItem.getName());
						} else {
							catalogItemMap.put("NAME", "");
						}
						catalogItems.add(catalogItemMap);
					}
				}
				try {
					infoDb.saveCatalog(catalogItems, category);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (catalogItems.size() > 0) {
					detailModel = ApiClient.fetchInfoItems(
							category,
							catalogItems.get(page).get("ID").toString());
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			if (detailModel != null && detailModel.getData() != null
					&& detailModel.getData().size() > 0) {
				// Rebuilds the tabs, which resets every tab's loaded flag and count. It then fills
				// and saves the captured tab before the pager is rebuilt or rebound.
				buildMenuTabs();
				ArrayList<InfoItemMasterModel> models = detailModel
						.getData();
				fillPageItems(models, page);
				infoDb.saveInfoList(pageItems.get(page),
						catalogItems.get(page).get("ID").toString(), category);
				setupPager();
			}
			// Binds the lists of tabs 1 and onward, but only when the number of row lists matches
			// the number of page views; tab 0 is left to setupPager. This loop runs even when the
			// item fetch failed.
			for (int i = 1; i < pageViews.size(); i++) {
				if (pageViews.size() == pageItems.size()) {
					setupPageList(i);
				}
			}
			finishLoading();
		}
	}

	/**
	 * Switches the pager to its tab; onPageSelected then scrolls the strip and highlights the tab.
	 * A tap while the sliding menu is open only closes the menu.
	 */
	public class TabClickListener implements View.OnClickListener {
		private int position = 0;

		public TabClickListener(int i) {
			position = i;
		}

		public void onClick(View v) {
			// 如果侧滑栏显示则不跳转
			if (activity.getSlidingMenu().isMenuShowing()) {
				activity.showContent();
				return;
			}
			pager.setCurrentItem(position);
		}
	}

	public class PageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageSelected(int position) {
			// Only the first page leaves the sliding menu swipe enabled, so a swipe from it opens
			// the menu instead of paging; the static flag is reapplied in onHiddenChanged.
			if (isFirstPage()) {
				activity.getSlidingMenu().setSlidingEnabled(true, false);
				tabsVisible = true;
			} else {
				if (isLastPage()) {
					activity.getSlidingMenu().setSlidingEnabled(false, false);
					tabsVisible = false;
				} else {
					activity.getSlidingMenu().setSlidingEnabled(false, false);
					tabsVisible = false;
				}
			}
			// Scrolls the tab strip one tab width in the direction of the change; for example,
			// moving from tab 1 to tab 2 on a 1080 px screen scrolls 270 px right. The step is one
			// width even when the pager jumps several tabs.
			if (position > currentPage) {
				int unit = getTabWidth();
				menuScrollView.smoothScrollBy(unit, 0);
			} else if (position < currentPage) {
				int unit = getTabWidth();
				menuScrollView.smoothScrollBy(-unit, 0);
			}

			// Updated only after the comparison above, because that comparison needs the previous
			// tab.
			currentPage = position;
			// 让当前页的标签高亮，其他不高亮
			for (int i = 0; i < menuTabs.size(); i++) {
				if (position != i) {
					((TextView) menuTabs.get(i))
							.setBackgroundResource(R.drawable.buttonb);
				} else {
					((TextView) menuTabs.get(i))
							.setBackgroundResource(R.drawable.buttona);
				}
			}
			// For a non-default tab that has not been loaded, only startRefresh is called here.
			// PageLoadTask is started separately once the scroll settles.
			if (pageViews.size() > currentPage && currentPage != DEFAULT_PAGE) {
				if (!pageLoaded.get(currentPage)) {
					((XListView) pageViews.get(currentPage)).startRefresh();
				}
			}
		}

		@Override
		public void onPageScrolled(int position, float offset, int offsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			Log.d("k", "onPageScrollStateChanged - " + state);
			// State 0 is the pager's idle state. The flag is set as soon as the task starts, so
			// each tab is fetched this way at most once until buildMenuTabs resets the flags.
			if (state == 0 && currentPage != DEFAULT_PAGE) {
				if (!pageLoaded.get(currentPage)) {
					new PageLoadTask().execute();
					pageLoaded.set(currentPage, true);
				}
			}
		}
	}
}
