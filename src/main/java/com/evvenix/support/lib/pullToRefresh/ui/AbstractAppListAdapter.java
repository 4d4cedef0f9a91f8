/*
 * Backs a list view with the list it was given: counts and items come straight from bean, which is
 * stored as passed in, not copied, so changes made through getList show once the adapter is told
 * its data changed.
 */
package com.evvenix.support.lib.pullToRefresh.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Adapter over a list of items, kept in bean. Subclasses draw their own rows; without that, each
 * row shows the item's text.
 */
public class AbstractAppListAdapter<T> extends BaseAdapter {

	protected Context mContext;
	protected LayoutInflater mInflater;
	protected List<T> bean;

	public AbstractAppListAdapter(Context context, List<T> bean) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		this.bean = bean;
	}

	public List<T> getList() {
		return bean;
	}

	@Override
	public int getCount() {
		return bean.size();
	}

	@Override
	public T getItem(int position) {
		return bean.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id follows its row only while the list keeps its
		// order.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		((TextView) convertView).setText(String.valueOf(getItem(position)));
		return convertView;
	}
}
