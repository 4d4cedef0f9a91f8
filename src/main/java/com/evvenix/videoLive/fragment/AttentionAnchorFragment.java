/*
 * Shows the followed rooms in a grid, filtered by the "state" argument. onCreate requests all
 * rooms, a successful room response then requests the user's followed rooms, and that response
 * intersects the two lists by room id. Failures and null responses skip ahead to the filter with
 * whatever lists are held, which may show a "none" or "waiting" empty state above a preview of up
 * to four rooms. shownRooms is the same list object the adapter displays, so every filter clears
 * and refills it in place and then notifies the adapter.
 */
package com.evvenix.videoLive.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvenix.app.AppContext;
import com.evvenix.bean.BaseBean;
import com.evvenix.support.component.volley.ResponseListener;
import com.android.volley.VolleyError;
import com.evvenix.ui.BaseFragment;
import com.evvenix.videoLive.R;
import com.evvenix.videoLive.dao.LiveDao;
import com.evvenix.videoLive.adapter.VideoLiveRoomsAdapter;
import com.evvenix.videoLive.bean.FocusRoomsDetailBean;
import com.evvenix.videoLive.bean.FocusRoomsListBean;
import com.evvenix.videoLive.bean.RoomsListBean;
import com.evvenix.videoLive.bean.RoomsListDetailBean;

import java.util.ArrayList;
import java.util.List;

public class AttentionAnchorFragment extends BaseFragment{
	
	private Activity activity;
	private GridView gridView;
	private VideoLiveRoomsAdapter roomsAdapter;
	private LiveDao anchorRequester;
	
	/**
	 * Callback ids that let the shared response listener tell the two requests apart.
	 */
	private final int ROOMS_REQUEST = 1001;
	private final int FOCUS_REQUEST = 1002;
	private final int MAX_PREVIEW_COUNT = 4;
	private final String STATUS_LIVE = "1";
	/**
	 * Sent with page "1" in both requests, so one page of this size is fetched.
	 */
	private final String PAGE_SIZE = "10000";
	private final String TAG = "AttentionAnchorFragment";
	private final String STATE_PLAYING = "playing";
	
	/**
	 * Taken from the "state" argument; "playing" selects live rooms, and any other value, null
	 * included, takes the other branch.
	 */
	private String playState;
	
	private List<RoomsListDetailBean> allRooms;
	/**
	 * Handed to the adapter by reference in initViews; reassigning the field instead of editing it
	 * would leave the grid showing the old list.
	 */
	private List<RoomsListDetailBean> shownRooms;
	
	private List<FocusRoomsDetailBean> focusRooms;
	
	private LinearLayout emptyLayout;
	private ImageView emptyImage;
	
	private TextView emptyText;
	
	private AdapterView.OnItemClickListener itemClickListener;

	private View.OnClickListener switchClickListener;
	private ResponseListener requestCallback;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = getActivity();
		
		initListeners();
		allRooms = new ArrayList<RoomsListDetailBean>();
		shownRooms = new ArrayList<RoomsListDetailBean>();
		focusRooms = new ArrayList<FocusRoomsDetailBean>();
		
		anchorRequester = new LiveDao();
		anchorRequester.setListener(requestCallback);
		
		// Requests start before onCreateView, so responses can arrive before the adapter exists;
		// the filters check roomsAdapter before notifying.
		loadRooms();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_attention_anchor, null);
	
		initViews();
		
		return mView;
	}
	
	private void initViews(){
		
		gridView = (GridView) mView.findViewById(R.id.fragment_attention_anchor_grid);
		emptyLayout = (LinearLayout)mView.findViewById(R.id.empty_layout);
		emptyImage = (ImageView)mView.findViewById(R.id.empty_image);
		emptyText = (TextView)mView.findViewById(R.id.empty_text);
				
		roomsAdapter = new VideoLiveRoomsAdapter(activity, shownRooms);
		gridView.setAdapter(roomsAdapter);
		
		gridView.setOnItemClickListener(itemClickListener);
	}
	
	private void loadRooms(){
		Bundle args = getArguments();
		if(args != null){
			playState = args.getString("state");
		}
		anchorRequester.getRooms(ROOMS_REQUEST, TAG, "1", PAGE_SIZE, false);
	}
	
	private void loadFocusRooms(){
		anchorRequester.getUserFocusRooms(FOCUS_REQUEST, TAG, "1", PAGE_SIZE, false);
	}
	
	/**
	 * Rebuilds shownRooms from the given list, keeping status "1" when playing and "0" otherwise.
	 * A null or empty list leaves shownRooms and the view untouched.
	 */
	private void filterLiveRooms(List<RoomsListDetailBean> list){
		if(list != null && list.size() != 0){
			shownRooms.clear();
			for(RoomsListDetailBean bean : list){
				
				if(STATE_PLAYING.equals(playState)){
					String status = bean.getLive_status();
					if (STATUS_LIVE.equals(status)) {
						shownRooms.add(bean);
					}
				}else{
					String status = bean.getLive_status();
					if ("0".equals(status)) {
						shownRooms.add(bean);
					}
				}
			}
			
			if(roomsAdapter != null){
				emptyLayout.setVisibility(View.GONE);
				roomsAdapter.notifyDataSetChanged();
			}
		}
	}
	
	private void filterFocusedRooms(){
		// Missing data on either side gives the "none" state, not "waiting".
		if(allRooms == null || allRooms.size() == 0 || focusRooms == null || focusRooms.size() == 0){
			showEmptyState(false);
			return;
		}
		
		shownRooms.clear();
		// A room is added once for each focus entry with its id, so a room id listed twice among
		// the followed rooms shows twice. Example: live rooms A and B with follows on A only gives
		// [A].
		for(RoomsListDetailBean bean : allRooms){
			if(STATE_PLAYING.equals(playState)){
				String status = bean.getLive_status();
				if (STATUS_LIVE.equals(status)) {
					
					for(FocusRoomsDetailBean focus : focusRooms){
						
						String roomId = bean.getRoom_id();
						if(!TextUtils.isEmpty(roomId) && roomId.equals(focus.getRoom_id())){
							shownRooms.add(bean);
						}
					}	
				}
			}else{
				String status = bean.getLive_status();
				// The non-playing branch keeps status "2".
				if ("2".equals(status)) {
					
					for(FocusRoomsDetailBean focus : focusRooms){
						String roomId = bean.getRoom_id();
						if(!TextUtils.isEmpty(roomId) && roomId.equals(focus.getRoom_id())){
							shownRooms.add(bean);
						}
					}	
				}
			}
		}
		
		// Both lists had data but no followed room matched the chosen status, which shows the
		// "waiting" state.
		if (shownRooms.size() == 0) {
			showEmptyState(true);
		} else if (roomsAdapter != null) {
			emptyLayout.setVisibility(View.GONE);
			roomsAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * After setting the image and text, refills shownRooms with a preview from allRooms: 10 rooms
	 * give the first 4, and 3 rooms give all 3. An empty allRooms returns early and leaves
	 * shownRooms as it was.
	 */
	private void showEmptyState(boolean isWaitting){
		emptyLayout.setVisibility(View.VISIBLE);
		if(isWaitting){
			emptyImage.setImageResource(R.drawable.default_video_waitting);
			emptyText.setText(activity.getResources().getString(R.string.focus_room_waitting));	
		}else{
			emptyImage.setImageResource(R.drawable.default_video_none);
			emptyText.setText(activity.getResources().getString(R.string.focus_room_none));	
		}
		

		if(allRooms == null || allRooms.size() == 0){
			return;
		}
		
		int size = allRooms.size();
		shownRooms.clear();
		if(size > MAX_PREVIEW_COUNT){		
			for(int i = 0 ; i< MAX_PREVIEW_COUNT ; i++){
				shownRooms.add(allRooms.get(i));
			}
		}else{
			shownRooms.addAll(allRooms);
		}
		
		if (roomsAdapter != null) {
			roomsAdapter.notifyDataSetChanged();
		}
	}


	private void initListeners() {

		switchClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		};

		itemClickListener = new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// The click position indexes shownRooms directly, which holds because the adapter
				// displays that same list.
				RoomsListDetailBean detailBean = shownRooms.get(position);
				if (detailBean != null) {
					String roomId = detailBean.getRoom_id();
					String headerUrl = detailBean.getSource_anchor_head_cover();
					String anchorName = detailBean.getAnchor();

					// Passes the room id, the source anchor head cover and the anchor name under
					// the keys "room_id", "header" and "anchor".
					Bundle bundle = new Bundle();
					bundle.putString("room_id", roomId);
					bundle.putString("header", headerUrl);
					bundle.putString("anchor", anchorName);
					AppContext.getInstance().getDataManager()
							.open(activity, 7, bundle);
				}
			}
		};

		requestCallback = new ResponseListener() {

			@Override
			public void onSuccess(int callbackId, BaseBean responseObj) {
				switch (callbackId){
					case ROOMS_REQUEST:
						// A null room response filters with the initial empty allRooms, so the
						// "none" state shows and no focus request is made.
						if(null == responseObj){
							filterFocusedRooms();
						}else{
							RoomsListBean roomsBean = (RoomsListBean) responseObj;
							// allRooms may become null here; filterFocusedRooms treats null as
							// empty.
							allRooms = roomsBean.getData();
							loadFocusRooms();
						}
						break;
					case FOCUS_REQUEST:
						if(null == responseObj){
							filterFocusedRooms();
						}else{
							FocusRoomsListBean focusBean = (FocusRoomsListBean) responseObj;
							// Cleared before filling so a repeated response cannot stack entries.
							focusRooms.clear();
							// A null data list leaves focusRooms empty, which leads to the "none" state.
							if(focusBean.getData() != null){
								focusRooms.addAll(focusBean.getData());
							}
							filterFocusedRooms();  
						}
						
						break;
				}
			}
			
			@Override
			public void onStart(int callbackId) {
				
			}

			@Override
			public void onError(VolleyError error, int callbackId) {
				// Any request failure renders from the lists already held, so a failed focus
				// request after a good room response shows "none" with a preview.
				filterFocusedRooms();
			}
		};

	}
}
