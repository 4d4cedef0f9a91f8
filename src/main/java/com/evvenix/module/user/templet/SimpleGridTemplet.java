/*
 * Text-only grid selector. bind turns a GridTempletBean into TempletItems holding an id and a
 * name, fills the adapter, installs a click handler and marks the preselected item. A click marks
 * the tapped item and reports matchKey, the item's key value and its name to the listener. It uses
 * the view's own context, so it can also be inflated from XML.
 */
package com.evvenix.module.user.templet;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;

import com.evvenix.bean.BaseBean;
import com.evvenix.module.user.R;
import com.evvenix.module.user.bean.GridTempletBean;
import com.evvenix.module.user.templet.SelectDialog.OnSelectListener;
import com.evvenix.module.user.templet.adapter.SimpleGridAdapter;
import com.evvenix.module.user.templet.model.TempletCatalog;
import com.evvenix.module.user.templet.model.TempletCatalog.TempletItem;

import java.util.ArrayList;
import java.util.List;

public class SimpleGridTemplet extends FrameLayout implements SelectTemplet {

	private GridView gridView;
	private SimpleGridAdapter adapter;

	private String matchKey;
	private OnSelectListener listener = null;

	public SimpleGridTemplet(Context context) {
		super(context);
		initView();
	}

	public SimpleGridTemplet(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	private void initView() {
		LayoutInflater.from(getContext()).inflate(R.layout.templet_simple_grid, this);
		gridView = (GridView) findViewById(R.id.grid);
		adapter = new SimpleGridAdapter(getContext());
		gridView.setAdapter(adapter);
	}

	/**
	 * Returns without changes when key is empty or listener is null. A bean of the wrong type, or
	 * any other failure, is printed and swallowed.
	 */
	@Override
	public void bind(String key, String selectedKey, BaseBean bean, OnSelectListener listener) {
		if (TextUtils.isEmpty(key) || listener == null) {
			return;
		}

		this.matchKey = key;
		this.listener = listener;

		try {
			TempletCatalog data = buildData((GridTempletBean) bean);
			setItems(data);
			selectItem(selectedKey, data);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Key "id" yields the id and "name" the name; any other key yields an empty string.
	 */
	public String keyValueOf(TempletItem item) {
		if (KEY_ID.equals(matchKey)) {
			return item.getId();
		} else if (KEY_NAME.equals(matchKey)) {
			return item.getName();
		}
		return "";
	}

	/**
	 * Stops at the first match, so when two items share a key value only the earlier one is
	 * marked.
	 */
	private void selectItem(String selectedKey, TempletCatalog data) {
		if (TextUtils.isEmpty(selectedKey)) {
			return;
		}

		for (TempletItem item : data.getItems()) {
			if (selectedKey.equals(keyValueOf(item))) {
				adapter.selectItem(item);
				return;
			}
		}
	}

	private void setItems(TempletCatalog data) {
		// Skipped when buildData returned null, so the grid then stays empty and has no click
		// handler.
		if (data == null || data.getItems() == null) {
			return;
		}
		adapter.setItems(data.getItems());
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				TempletItem item = adapter.getItemAt(position);
				if (item != null) {
					adapter.selectItem(item);
					if (listener != null) {
						listener.onSelected(matchKey, keyValueOf(item), item.getName());
					}
				}
			}
		});
	}

	/**
	 * Returns null rather than a partial catalog when reading the bean fails, for example when its
	 * data list is null.
	 */
	private TempletCatalog buildData(GridTempletBean bean) {
		try {
			TempletCatalog catalog = new TempletCatalog();
			List<TempletItem> items = new ArrayList<>();
			catalog.setItems(items);

			for (GridTempletBean.GridItemBean gridItem : bean.getData()) {
				TempletItem item = new TempletItem();
				item.setId(gridItem.getId());
				item.setName(gridItem.getName());
				items.add(item);
			}
			return catalog;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
