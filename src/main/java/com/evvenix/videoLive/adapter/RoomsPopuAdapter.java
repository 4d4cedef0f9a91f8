/*
 * Binds a list of star entries to popup rows, each holding one name label. The label's background
 * and text colour depend on whether the entry's live status is "1". Row views are recycled, with
 * the label lookup cached in a holder stored as the view's tag, and the colour is read from a
 * theme attribute on each bind.
 */
package com.evvenix.videoLive.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evvenix.videoLive.R;
import com.evvenix.videoLive.bean.StarsListDetailBean;

import java.util.List;

public class RoomsPopuAdapter extends BaseAdapter{

	private List<StarsListDetailBean> stars;
	private Context context;
	
	public RoomsPopuAdapter(Context context, List<StarsListDetailBean> stars){
		this.context = context;
		this.stars = stars;
	}
	
	@Override
	public int getCount() {
		// A null list yields zero rows instead of failing.
		return stars == null ? 0 :stars.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the bean, so callers must index the list themselves.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		
		PopuItemHolder holder;
		if(view == null){
			holder = new PopuItemHolder();
			view = LayoutInflater.from(context).inflate(R.layout.rooms_popu_item, null);

			holder.starName = (TextView) view.findViewById(R.id.popu_item_star_name);
			
			view.setTag(holder);
		}else{
			holder = (PopuItemHolder) view.getTag();
		}
		
		StarsListDetailBean star = stars.get(position);
		if(star != null){
			holder.starName.setText(star.getName());
			// Only the exact string "1" gets the live style; null or any other status falls to the
			// second style.
			if ("1".equals(star.getLive_status())) {

				holder.starName.setBackgroundResource(R.drawable.text_t7_bg);
				TypedArray t = context.obtainStyledAttributes(new int[] { R.attr.t_7});
				int color = t.getColor(0, R.color.t_7);
				holder.starName.setTextColor(color);
				// The TypedArray must be recycled after reading the colour, because
				// obtainStyledAttributes hands out pooled arrays.
				t.recycle();
			} else {
				holder.starName.setBackgroundResource(R.drawable.text_t5_bg);
				TypedArray t = context.obtainStyledAttributes(new int[] { R.attr.t_5});
				int color = t.getColor(0, R.color.t_5);
				holder.starName.setTextColor(color);
				t.recycle();
			}
		}
		
		return view;
	}
	
	class PopuItemHolder{
		TextView starName;
	}

}
