/*
 * Binds AListViewOneItemBean entries to rows with a name and a square bordered picture, or returns
 * an empty-state view when the list is null or empty. getView reuses or inflates the row and takes
 * the border color from the theme. It loads the picture through the shared ImageLoader, then sizes
 * the image from the screen width. setItems replaces the list and notifies the list view.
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
import com.evvenix.support.component.util.EmptyViewFactory;
import com.evvenix.viewtemplet.bean.AListViewOneBean.AListViewOneItemBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class Album_Adapter02 extends BaseAdapter {

	private Activity						activity;
	private List<AListViewOneItemBean>		items;
	@Override
	public Object getItem(int position) {
		return this.getBean(position);
	}

	public Album_Adapter02(Activity activity, List items) {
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
	
	public void setItems(List<AListViewOneItemBean> items) {
		this.items = items;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (items == null || items.size() == 0) {
			// When the list is null or empty, a view built by EmptyViewFactory with the
			// album_empty text is returned in place of a row.
			convertView = EmptyViewFactory.createEmptyView(activity, activity.getResources().getString(R.string.album_empty));
		} else {
			if (convertView == null) {
				convertView = LayoutInflater.from(activity).inflate(R.layout.g1_adapter_two_item_view, null);
			}
			AListViewOneItemBean bean = items.get(position);
			TextView title = DisplayUtil.findView(convertView, R.id.title);
			BorderImageView img = DisplayUtil.findView(convertView, R.id.img);
			int[] resourse = new int[] { R.attr.b_2 };
			// The border color is read from the theme attribute b_2 through the activity, and the
			// TypedArray is recycled once it has been read. The border width is 2 dip converted to
			// pixels.
			TypedArray ta = activity.obtainStyledAttributes(resourse);
			img.setBorderColor(ta.getColor(0, R.attr.b_2));
			img.setBorderWidth((float) DisplayUtil.dip2px(activity, 2.0F));
			ta.recycle();
			// Without a picture URL, any load still pending for this recycled view is cancelled
			// and the image cleared, so an older item's picture cannot appear.
			if (bean.getExinfo() != null && !TextUtils.isEmpty(bean.getExinfo().getPic())) {
				ImageLoader.getInstance().displayImage(bean.getExinfo().getPic(), img, AppConfig.plainOptionsB);
			} else {
				ImageLoader.getInstance().cancelDisplayTask(img);
				img.setImageDrawable(null);
			}

			title.setText(bean.getName());
			// The square's side in pixels is the screen width minus 60 times the density value,
			// divided by three. With a width of 1080 and a density value of 3 that gives (1080 -
			// 180) / 3 = 300.
			int widht = (int) ((DisplayUtil.getScreenWidth(activity) - 60 * BitmapUtil.getDensity(activity)) / 3);

			ViewGroup.LayoutParams params = img.getLayoutParams();
			params.height = widht;
			params.width = widht;
			img.setLayoutParams(params);
		}

		return convertView;
	}
}
