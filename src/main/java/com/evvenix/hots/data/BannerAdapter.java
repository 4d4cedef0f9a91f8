/*
 * Supplies a Gallery with one ImageView per banner entry. Each view first shows a placeholder,
 * then the picture that the given ImageLoader fetches for that entry.
 */
package com.evvenix.hots.data;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.evvenix.base.DefaultImageCallback;
import com.evvenix.base.ImageLoader;
import com.evvenix.hots.R;

import java.util.List;
import java.util.Map;

/**
 * 新闻页顶部广告的图片，一项一张，图片地址在PICURL
 */
public class BannerAdapter extends BaseAdapter {

	private final Context context;
	private final List<Map<String, Object>> items;
	private final Gallery gallery;
	private final ImageLoader imageLoader;
	private final ImageLoader.ImageLoadCallback imageCallback = new DefaultImageCallback();

	public BannerAdapter(Context context, List<Map<String, Object>> items, Gallery gallery, ImageLoader imageLoader) {
		this.context = context;
		this.items = items;
		this.gallery = gallery;
		this.imageLoader = imageLoader;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view is reused as it is, so its size was fixed when it was first created.
		ImageView image = (ImageView) convertView;
		if (image == null) {
			image = new ImageView(context);
			image.setScaleType(ImageView.ScaleType.FIT_XY);
			// 广告图和画廊一样宽，高为宽的一半
			int width = gallery.getWidth() > 0 ? gallery.getWidth() : context.getResources().getDisplayMetrics().widthPixels;
			image.setLayoutParams(new Gallery.LayoutParams(width, width / 2));
		}
		// The placeholder is set on every bind so a recycled view never shows the previous entry's
		// picture while the new one loads. A missing or empty address leaves just the placeholder.
		image.setImageResource(R.drawable.addefaultimg);
		Object url = items.get(position).get("PICURL");
		if (url != null && !url.toString().equals("")) {
			imageLoader.display(image, url.toString(), imageCallback);
		}
		return image;
	}
}
