/*
 * Gives grid adapters a shared count, item and id over a list of maps and leaves getView to
 * subclasses. Subclasses receive an inflater built from the context, the grid and an image loader.
 */
package com.evvenix.hots.data;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.evvenix.base.ImageLoader;

import java.util.List;
import java.util.Map;

/**
 * 网格里的图片格子的适配器：子类在getView里用inflater做格子，items是各格的数据
 */
public abstract class GridImageAdapter extends BaseAdapter {

	protected final LayoutInflater inflater;
	protected final List<Map<String, Object>> items;
	protected final GridView gridView;
	protected final ImageLoader imageLoader;

	public GridImageAdapter(Context context, List<Map<String, Object>> items, GridView gridView, ImageLoader imageLoader) {
		this.inflater = LayoutInflater.from(context);
		this.items = items;
		this.gridView = gridView;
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
		// Ids are positions, so they change when items move.
		return position;
	}
}
