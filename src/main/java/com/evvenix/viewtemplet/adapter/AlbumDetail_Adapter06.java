/*
 * Binds a list of TopicBean objects to list rows that show only the topic title. The list view
 * gets its row count from getCount and each row from getView. getView reuses a recycled row when
 * one is passed in, and otherwise inflates the row layout.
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
import com.evvenix.module.sns.topic.bean.TopicBean;

import java.util.List;

public class AlbumDetail_Adapter06 extends BaseAdapter {

	private Activity activity;

	private List<TopicBean> topics;

	/**
	 * The raw list is kept by reference, not copied, so its elements must be TopicBean. Changes
	 * the caller makes to it only show after notifyDataSetChanged.
	 */
	public AlbumDetail_Adapter06(Activity activity, List topics) {
		super();
		this.activity = activity;
		this.topics = topics;
	}

	@Override
	public int getCount() {
		return topics.size();
	}

	@Override
	public Object getItem(int position) {
		return this.getBean(position);
	}

	public TopicBean getBean(int position) {
		return topics.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.g1_adapter_six_item_view, null);
		}
		TopicBean bean = topics.get(position);
		TextView title = DisplayUtil.findView(convertView, R.id.title);
		title.setText(bean.getTitle());
		return convertView;
	}
}
