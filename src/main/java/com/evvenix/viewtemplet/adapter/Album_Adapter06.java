/*
 * Binds AListViewOneItemBean entries to list rows that show only the item name. getView reuses a
 * recycled row or inflates the row layout, then sets the title from getName. setItems swaps in a
 * new list and notifies the list view, so getCount and getView are asked again.
 */
package com.evvenix.viewtemplet.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evvenix.support.component.util.DisplayUtil;
import com.evvenix.evvenix_viewtemplet_lib.R;
import com.evvenix.viewtemplet.bean.AListViewOneBean.AListViewOneItemBean;

import java.util.List;

public class Album_Adapter06  extends BaseAdapter {

	private Activity						activity;
	private List<AListViewOneItemBean>		items;
	@Override
	public Object getItem(int position) {
		return this.getBean(position);
	}
	/**
	 * The raw list is kept by reference, not copied, so its elements must be AListViewOneItemBean.
	 * Changes the caller makes to it need notifyDataSetChanged.
	 */
	public Album_Adapter06(Activity activity, List items) {
		super();
		this.activity = activity;
		this.items = items;
	}
	
	@Override
	public int getCount() {
		return items.size();
	}
	
	public AListViewOneItemBean getBean(int position) {
		return items.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Replaces the list reference rather than copying into it, then notifies the list view to
	 * redraw.
	 */
	public void setItems(List<AListViewOneItemBean> items) {
		this.items = items;
		notifyDataSetChanged();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.g1_adapter_six_item_view, null);
		}
		
		AListViewOneItemBean bean = items.get(position);
		TextView title = DisplayUtil.findView(convertView, R.id.title);
		title.setText(bean.getName());
		return convertView;
	}

}
