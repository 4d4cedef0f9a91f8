/*
 * Binds AListViewOneItemBean entries to rows that show a name and a picture. getView reuses a
 * recycled row or inflates the row layout. It then loads the picture URL from the bean's exinfo
 * through the shared ImageLoader with plainOptionsB. setItems swaps in a whole new list and
 * notifies the list view, so the view asks again for the count and the rows.
 */
package com.evvenix.viewtemplet.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenix.AppConfig;
import com.evvenix.support.component.util.DisplayUtil;
import com.evvenix.evvenix_viewtemplet_lib.R;
import com.evvenix.viewtemplet.bean.AListViewOneBean.AListViewOneItemBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class Album_Adapter01 extends BaseAdapter {

	private Context							context;
	private List<AListViewOneItemBean>	items;


	@Override
	public Object getItem(int position) {
		return this.getBean(position);
	}
	
	/**
	 * The raw list is kept by reference, so its elements must be AListViewOneItemBean.
	 */
	public Album_Adapter01(Context context, List items) {
		super();
		this.context = context;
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
	 * Replaces the list reference rather than copying into it. notifyDataSetChanged then makes the
	 * list view call getCount and getView again.
	 */
	public void setItems(List<AListViewOneItemBean> items) {
		this.items = items;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.g1_adapter_one_item_view, null);
		}

		AListViewOneItemBean bean = items.get(position);

		TextView title = DisplayUtil.findView(convertView, R.id.title);
		ImageView img = DisplayUtil.findView(convertView, R.id.img);
		
		// With no picture any pending load is cancelled and the image view is cleared.
		if (bean.getExinfo() != null && !TextUtils.isEmpty(bean.getExinfo().getPic())) {
			ImageLoader.getInstance().displayImage(bean.getExinfo().getPic(), img, AppConfig.plainOptionsB);
		} else {
			ImageLoader.getInstance().cancelDisplayTask(img);
			img.setImageDrawable(null);
		}
		// The name is set on every bind because a recycled row still shows the previous item's
		// text.
		title.setText(bean.getName());

		return convertView;
	}

}
