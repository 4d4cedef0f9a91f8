/*
 * Binds AListViewOneItemBean entries to rows with a name and a square bordered picture. The
 * picture's side is a quarter of the screen width after a fixed margin. getView reuses or inflates
 * the row, takes the border color from the theme, loads the picture through the shared ImageLoader
 * and then sets the image size. setItems replaces the list and notifies the list view.
 */
package com.evvenix.viewtemplet.adapter;

import android.app.Activity;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evvenix.AppConfig;
import com.evvenix.evvenix_viewtemplet_lib.R;
import com.evvenix.custom.widget.BorderImageView;
import com.evvenix.support.component.util.BitmapUtil;
import com.evvenix.support.component.util.DisplayUtil;
import com.evvenix.viewtemplet.bean.AListViewOneBean.AListViewOneItemBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class Album_Adapter03 extends BaseAdapter {

	private Activity						activity;
	private List<AListViewOneItemBean>		items;
	
	@Override
	public Object getItem(int position) {
		return this.getBean(position);
	}

	/**
	 * The raw list is kept by reference, so its elements must be AListViewOneItemBean.
	 */
	public Album_Adapter03(Activity activity, List items) {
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
	 * Swaps the list reference and calls notifyDataSetChanged so the list view asks again for the
	 * count and the rows.
	 */
	public void setItems(List<AListViewOneItemBean> items) {
		this.items = items;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.g1_adapter_three_item_view, null);
		}

		AListViewOneItemBean bean = items.get(position);
		TextView title = DisplayUtil.findView(convertView, R.id.title);
		BorderImageView img = DisplayUtil.findView(convertView, R.id.img);
		int[] resourse = new int[] { R.attr.b_2 };
		// The border color comes from the theme attribute b_2 and the border width is 2 dip in
		// pixels. The TypedArray is recycled once it has been read.
		TypedArray ta = activity.obtainStyledAttributes(resourse);
		img.setBorderColor(ta.getColor(0, R.attr.b_2));
		img.setBorderWidth((float) DisplayUtil.dip2px(activity, 2.0F));
		ta.recycle();
		// With no picture any pending load is cancelled and the image view is cleared.
		if (bean.getExinfo() != null && !TextUtils.isEmpty(bean.getExinfo().getPic())) {
			ImageLoader.getInstance().displayImage(bean.getExinfo().getPic(), img, AppConfig.plainOptionsB);
		} else {
			ImageLoader.getInstance().cancelDisplayTask(img);
			img.setImageDrawable(null);
		}
		
		title.setText(bean.getName());
		// The side is the screen width minus 75 times the density value, divided by four and cast
		// to int. With a width of 1080 and a density value of 3 that gives (1080 - 225) / 4 =
		// 213.75, which becomes 213.
		int widht = (int) ((DisplayUtil.getScreenWidth(activity) - 75 * BitmapUtil.getDensity(activity)) / 4);

		ViewGroup.LayoutParams params = img.getLayoutParams();
		params.height = widht;
		params.width = widht;
		img.setLayoutParams(params);
		return convertView;
	}
	
}
