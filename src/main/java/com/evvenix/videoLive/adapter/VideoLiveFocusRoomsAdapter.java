/*
 * Binds followed-room entries to rows showing an avatar, the anchor name and a remind switch
 * image. One click listener, set from outside, is shared by every row's switch; each switch
 * carries its row position as its tag so that listener can tell rows apart. Rows are recycled
 * through a holder kept in the view tag.
 */
package com.evvenix.videoLive.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenix.AppConfig;
import com.evvenix.videoLive.R;
import com.evvenix.videoLive.bean.FocusRoomsDetailBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Rows for followed rooms, each with an avatar, a name and an on/off switch image driven by the
 * remind flag.
 */
public class VideoLiveFocusRoomsAdapter extends BaseAdapter {

	private Context context;
	private List<FocusRoomsDetailBean> focusRooms;
	
	/**
	 * Stays null until setSwitchClickListener is called, so switches bound before that call get no
	 * listener.
	 */
	private OnClickListener clickListener;
	
	public VideoLiveFocusRoomsAdapter(Context context,
			List<FocusRoomsDetailBean> focusRooms) {
		super();
		this.context = context;
		this.focusRooms = focusRooms;
	}
	
	/**
	 * Existing rows only pick up a new listener when they are next bound in getView.
	 */
	public void setSwitchClickListener(OnClickListener listener){
		this.clickListener = listener;
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return focusRooms == null ? 0 : focusRooms.size();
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

		FocusItemHolder holder;
		if (view == null) {
			holder = new FocusItemHolder();
			// Inflated without a parent, so the row is not attached here; the list attaches it.
			view = LayoutInflater.from(context).inflate(
					R.layout.remind_adapter_item, null);

			holder.imageView = (ImageView) view
					.findViewById(R.id.remind_item_img);
			holder.nameView = (TextView) view
					.findViewById(R.id.remind_item_name);
			holder.switchView = (ImageView) view
					.findViewById(R.id.remind_item_switch);

			view.setTag(holder);
		} else {
			holder = (FocusItemHolder) view.getTag();
		}

		FocusRoomsDetailBean detailBean = focusRooms.get(position);
		if (detailBean != null) {
			
			// Re-set on every bind because recycled views move between positions; a stale tag
			// would point the shared listener at the wrong row.
			holder.switchView.setTag(position);
			holder.switchView.setOnClickListener(clickListener);

			String is_remind = detailBean.getIs_remind();
			// The switch shows "on" only for a remind flag of "1"; null or any other value shows
			// "off".
			if ("1".equals(is_remind)) {
				holder.switchView.setImageResource(R.drawable.remind_switch_on);
			} else {
				holder.switchView
						.setImageResource(R.drawable.remind_switch_off);
			}

			String headerUrl = detailBean.getAnchor_head_cover();
			// Both null and "" count as missing, so the head id value is then passed to the image
			// loader instead.
			if (TextUtils.isEmpty(headerUrl)) {
				headerUrl = detailBean.getAcchor_head_id();
			}
			ImageLoader.getInstance().displayImage(headerUrl, holder.imageView, AppConfig.avatarOptionsWithError);
			holder.nameView.setText(detailBean.getAnchor_name());
		}

		return view;
	}

	class FocusItemHolder {
		ImageView imageView;
		TextView nameView;
		ImageView switchView;
	}

}
