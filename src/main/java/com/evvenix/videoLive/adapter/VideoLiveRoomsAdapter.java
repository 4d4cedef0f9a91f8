/*
 * Binds room entries to grid cells showing a cover image, anchor name, watch count and title,
 * recycling cells through a tag holder. The adapter keeps the caller's list object itself, so a
 * caller can change that list in place and call notifyDataSetChanged, or swap in a new list with
 * setRooms. getCount and getView log the current size under a fixed tag.
 */
package com.evvenix.videoLive.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenix.AppConfig;
import com.evvenix.videoLive.R;
import com.evvenix.videoLive.bean.RoomsListDetailBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class VideoLiveRoomsAdapter extends BaseAdapter {

	private List<RoomsListDetailBean> rooms;
	private Context context;

	public VideoLiveRoomsAdapter(Context context, List<RoomsListDetailBean> rooms) {
		this.context = context;
		this.rooms = rooms;
	}

	/**
	 * Replaces the held reference and refreshes at once; later edits must go to the new list to
	 * show up.
	 */
	public void setRooms(List<RoomsListDetailBean> rooms){
		this.rooms = rooms;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		// A null list gives zero cells, logged as "getCount null".
		int size;
		if(rooms == null){
			Log.v("VideoLiveRoomsFragment", "getCount null");
			size = 0;  
		}else{
			Log.v("VideoLiveRoomsFragment", "getCount:"+rooms.size());
			size = rooms.size();
		}
		return size;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {

		RoomItemHolder holder;
		// A view is inflated only when the list has no recycled one to hand back.
		if (view == null) {
			holder = new RoomItemHolder();
			view = LayoutInflater.from(context).inflate(
					R.layout.rooms_adapter_item, null);

			holder.coverView = (ImageView) view
					.findViewById(R.id.video_cover_iv);
			holder.starNameView = (TextView) view
					.findViewById(R.id.video_star_name);
			holder.audiencesView = (TextView) view
					.findViewById(R.id.video_audiences_count);
			holder.roomNameView = (TextView) view
					.findViewById(R.id.video_room_name);

			view.setTag(holder);
		} else {
			holder = (RoomItemHolder) view.getTag();
		}

		// The list only asks for positions below getCount, so this is not reached while the list
		// is null.
		Log.v("VideoLiveRoomsFragment", "adapter size:"+rooms.size());
		RoomsListDetailBean detailBean = rooms.get(position);
		if (detailBean != null) {
			// Uses the avatar display options, with their error image, for the room cover as well.
			ImageLoader.getInstance().displayImage(detailBean.getRoom_cover(),
					holder.coverView, AppConfig.avatarOptionsWithError);
			
			holder.starNameView.setText(detailBean.getAnchor());
			holder.audiencesView.setText(detailBean.getPlatform_watch_count());
			holder.roomNameView.setText(detailBean.getTitle());
		}

		return view;
	}

	class RoomItemHolder {
		ImageView coverView;
		TextView starNameView;
		TextView audiencesView;
		TextView roomNameView;
	}

}
