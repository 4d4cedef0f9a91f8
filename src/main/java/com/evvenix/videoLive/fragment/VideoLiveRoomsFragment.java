/*
 * Shows a grid of live rooms, loaded in pages, with an advert banner above it. onCreate creates
 * one LiveDao with a single ResponseListener that receives every reply. It then starts the first
 * room page and the top-position advert request before any view exists. Each reply's request code
 * (TYPE_ROOMS, TYPE_TOP_ADVERTS or TYPE_LOAD_MORE) decides how it is handled. Pull-down reloads
 * page one and replaces the list, while pull-up asks for the next page and appends it. The rooms
 * list object is shared with the grid adapter, so replies change it in place and then notify the
 * adapter.
 */
package com.evvenix.videoLive.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvenix.app.AppContext;
import com.evvenix.bean.AdvertBean;
import com.evvenix.bean.AdvertDataBean;
import com.evvenix.bean.AdvertListBean;
import com.evvenix.bean.BaseBean;
import com.evvenix.support.component.util.ActivityNavigator;
import com.evvenix.support.component.util.ToastUtils;
import com.android.volley.VolleyError;
import com.evvenix.support.component.volley.ResponseListener;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshBase;
import com.evvenix.ui.BaseFragment;
import com.evvenix.videoLive.R;
import com.evvenix.videoLive.adapter.VideoLiveRoomsAdapter;
import com.evvenix.videoLive.bean.RoomsListBean;
import com.evvenix.videoLive.bean.RoomsListDetailBean;
import com.evvenix.videoLive.dao.LiveDao;
import com.evvenix.videoLive.view.PullToRefreshHeaderGridView;
import com.evvenix.videoLive.view.RoomsBanner;
import com.evvenix.videoLive.view.RoomsPopupWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 直播房间列表
 */
public class VideoLiveRoomsFragment extends BaseFragment {
	/**
	 * The same list instance is handed to VideoLiveRoomsAdapter in initViews, so it is only
	 * cleared and refilled, never reassigned; a new list would leave the adapter showing the old
	 * one.
	 */
	private List<RoomsListDetailBean> rooms;
	private List<AdvertBean> adverts;
	/**
	 * Request codes passed to LiveDao and handed back in onSuccess and onError to tell the three
	 * requests apart.
	 */
	private final int TYPE_ROOMS = 1001;
	private final int TYPE_TOP_ADVERTS = 1002;
	private final int TYPE_LOAD_MORE = 1003;
	private PullToRefreshHeaderGridView roomsGrid;
	private VideoLiveRoomsAdapter roomsAdapter;
	private LinearLayout bannerLayout;
	private Activity activity;
	private RoomsPopupWindow popupWindow;
	private RelativeLayout titleLayout;
	private TextView rightTitleView;
	private LiveDao dataManager;
	private final String firstPage = "1";
	private final int pageSize = 20;
	/**
	 * Number of the last page requested. Pull-up increments it before asking, a failed load-more
	 * decrements it, and a successful reload resets it to 1. Example: after a reload it is 1,
	 * pull-up requests "2", and a network error sets it back to 1.
	 */
	private int currentPage = 1;
	private final String logTag = "VideoLiveRoomsFragment";

	private RoomsPopupWindow.RoomsPopupListener popupListener;
	private AdapterView.OnItemClickListener itemClickListener;
	private View.OnClickListener clickListener;
	private PullToRefreshBase.OnRefreshListener2<GridView> refreshListener;
	private ResponseListener responseListener;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this.getActivity();
		// Listeners must exist before setListener below hands responseListener to LiveDao, since
		// the field is null until initListeners assigns it.
		initListeners();
		rooms = new ArrayList<RoomsListDetailBean>();
		adverts = new ArrayList<AdvertBean>();

		dataManager = new LiveDao();
		dataManager.setListener(responseListener);
		// Both requests start before onCreateView has built roomsGrid and the adapter, so replies
		// can arrive first; the room handlers check roomsAdapter for null.
		loadRooms();
		loadTopAdverts();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_rooms, container, false);
		initViews();

		return mView;
	}

	private void initViews() {
		roomsGrid = (PullToRefreshHeaderGridView) mView
				.findViewById(R.id.fragment_live_video_grid);
		bannerLayout = (LinearLayout) mView
				.findViewById(R.id.fragment_live_video_banner);
		rightTitleView = (TextView) mView
				.findViewById(R.id.title_live_video_right);
		titleLayout = (RelativeLayout) mView
				.findViewById(R.id.title_live_video_layout);
		// Mode.BOTH enables both directions, which refreshListener maps to loadRooms (pull-down)
		// and loadMoreRooms (pull-up).
		roomsGrid.setMode(PullToRefreshBase.Mode.BOTH);

		ImageView backView = (ImageView) mView
				.findViewById(R.id.title_live_video_back);

		setRefreshLabels();
		// The adapter receives rooms, which may already be filled if a reply arrived before the
		// view was built.
		roomsAdapter = new VideoLiveRoomsAdapter(activity, rooms);
		Log.v(logTag, "init size:" + rooms.size());
		roomsGrid.setAdapter(roomsAdapter);
		roomsGrid.setOnItemClickListener(itemClickListener);
		roomsGrid.setOnRefreshListener(refreshListener);
		// The footer overlay added by PullToRefreshHeaderGridView starts hidden, and nothing in
		// this fragment shows it.
		roomsGrid.hideFooter();

		rightTitleView.setOnClickListener(clickListener);
		backView.setOnClickListener(clickListener);

	}

	private void loadRooms() {
		// Always requests the first page with pageSize 20, both sent as strings; the reply
		// replaces the whole list.
		dataManager.getRooms(TYPE_ROOMS, logTag, firstPage,
				String.valueOf(pageSize), false);
	}

	private void loadMoreRooms() {
		// Incremented before the request so the page number sent is the next unseen one; onError
		// undoes this on failure.
		++currentPage;
		dataManager.getRooms(TYPE_LOAD_MORE, logTag,
				String.valueOf(currentPage), String.valueOf(pageSize), false);
	}

	private void loadTopAdverts() {
		HashMap<String, String> params = new HashMap<String, String>();
		// Asks only for adverts at the "live_top" position; the reply is handled under
		// TYPE_TOP_ADVERTS.
		params.put("params[position]", "live_top");
		dataManager.getAdverts(params, TYPE_TOP_ADVERTS, false);
	}

	private void showBanner() {
		if (adverts == null || adverts.size() == 0) {
			return;
		}
		bannerLayout.setVisibility(View.VISIBLE);
		RoomsBanner roomsBanner = new RoomsBanner(activity);
		roomsBanner.setAdverts(adverts);
		bannerLayout.addView(roomsBanner);
	}

	@SuppressLint("NewApi")
	private void toggleRoomsPopup() {
		if (popupWindow == null) {
			popupWindow = new RoomsPopupWindow(activity);
			popupWindow.setPopupListener(popupListener);
		}
		// The same popup instance is reused, so the title button alternates between showing it
		// below titleLayout and dismissing it.
		if (popupWindow.isShowing()) {
			popupWindow.dismiss();
		} else {
			popupWindow.showAsDropDown(titleLayout, 0, 0, Gravity.BOTTOM
					| Gravity.CENTER_HORIZONTAL);
		}
	}

	private void setRefreshLabels() {
		// getLoadingLayoutProxy(true, false) targets the top pull-down indicator and (false, true)
		// the bottom one, so each direction gets its own labels.
		roomsGrid.getLoadingLayoutProxy(true, false).setPullLabel(
				getString(R.string.pull_to_refresh_pull_label));
		roomsGrid.getLoadingLayoutProxy(true, false).setRefreshingLabel(
				getString(R.string.pull_to_refresh_refreshing_label));
		roomsGrid.getLoadingLayoutProxy(true, false).setReleaseLabel(
				getString(R.string.pull_to_refresh_release_label));

		roomsGrid.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载更多");
		roomsGrid.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在载入更多数据...");
		roomsGrid.getLoadingLayoutProxy(false, true).setReleaseLabel("放开加载");
	}

	private void initListeners() {
		clickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (v.getId() == R.id.title_live_video_right) {
					toggleRoomsPopup();
				} else if (v.getId() == R.id.title_live_video_back) {
					ActivityNavigator.finishActivity(activity);
				}
			}
		};

		itemClickListener = new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Log.v(logTag, "position:" + position);
				// position is used directly as an index into rooms, which matches the adapter
				// because this grid adds no header views.
				RoomsListDetailBean roomDetailBean = rooms.get(position);
				if (roomDetailBean != null) {
					String room_id = roomDetailBean.getRoom_id();
					Bundle bundle = new Bundle();
					bundle.putString("room_id", room_id);

					AppContext.getInstance().getDataManager()
							.open(activity, 7, bundle);
				}
			}
		};

		popupListener = new RoomsPopupWindow.RoomsPopupListener() {

			@Override
			public void onFirstOptionSelected() {
			}

			@Override
			public void onSecondOptionSelected() {
			}
		};

		refreshListener = new PullToRefreshBase.OnRefreshListener2<GridView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
				loadRooms();

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
				loadMoreRooms();
			}
		};

		responseListener = new ResponseListener() {

			@Override
			public void onStart(int requestCode) {
			}

			@Override
			public void onSuccess(int requestCode, BaseBean response) {
				// Runs first for every reply, adverts included, so any running pull indicator
				// stops.
				roomsGrid.onRefreshComplete();
				switch (requestCode) {
				case TYPE_TOP_ADVERTS:
					if (response != null) {
						AdvertDataBean advertBean = (AdvertDataBean) response;

						AdvertListBean advertList = advertBean.getData();
						if (advertList != null) {
							// The advert list is replaced by the reply's list before the banner is
							// built from it.
							adverts = advertList.getList();
							showBanner();

						}
					}
					break;
				case TYPE_ROOMS:
					if (response != null) {
						RoomsListBean roomsBean = (RoomsListBean) response;
						// A reload clears the list before adding, so a reply with missing data
						// leaves the grid empty.
						rooms.clear();
						if (roomsBean.getData() != null) {
							rooms.addAll(roomsBean.getData());
						}
						if (roomsAdapter != null) {
							roomsAdapter.notifyDataSetChanged();
						}
						// Resetting here makes the next pull-up request page 2 again.
						currentPage = 1;
					}
					break;
				case TYPE_LOAD_MORE:
					if (response != null) {
						RoomsListBean newsBean = (RoomsListBean) response;
						List<RoomsListDetailBean> list = newsBean.getData();
						// An empty next page only shows the no-more-content toast; the break skips
						// the adapter refresh and leaves the list unchanged.
						if (list == null || list.size() == 0) {
							ToastUtils
									.show(activity, activity.getResources().getString(R.string.no_more_content));
							break;
						} else {
							rooms.addAll(list);
						}
						if (roomsAdapter != null) {
							roomsAdapter.notifyDataSetChanged();
						}
					} else {
						ToastUtils
								.show(activity, activity.getResources().getString(R.string.no_more_content));
					}
					break;
				default:
					break;
				}
			}

			@Override
			public void onError(VolleyError error, int requestCode) {
				roomsGrid.onRefreshComplete();
				switch (requestCode) {
				case TYPE_TOP_ADVERTS:

					break;
				case TYPE_LOAD_MORE:
					ToastUtils
							.show(activity, activity.getResources().getString(R.string.loading_failed));
					// Rolls back the increment from loadMoreRooms so the next pull-up requests the
					// same page again.
					--currentPage;
					break;
				// A failed reload falls through to default and is only logged, so the current
				// rooms stay on screen.
				case TYPE_ROOMS:

				default:
					break;
				}
				Log.v(logTag, "code:" + requestCode + " error:"
						+ error.getMessage());

			}
		};
	}
}
