/*
 * Two linked lists for picking a value within a category: the first shows top-level items and the
 * second shows the children of the chosen one. buildData attaches each item's children to it as a
 * nested TempletCatalog stored through setParent. loadStageTwo moves those children into the
 * second list, together with a click handler tied to their parent. Only a second-level click
 * reports a selection, and its description joins both names. bind fills the first list, then
 * selectItem opens either the first entry or the branch that holds the preselected value.
 */
package com.evvenix.module.user.templet;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.evvenix.bean.BaseBean;
import com.evvenix.module.user.R;
import com.evvenix.module.user.bean.TwoStageListTempletBean;
import com.evvenix.module.user.templet.SelectDialog.OnSelectListener;
import com.evvenix.module.user.templet.adapter.StageOneAdapter;
import com.evvenix.module.user.templet.adapter.StageTwoAdapter;
import com.evvenix.module.user.templet.model.TempletCatalog;
import com.evvenix.module.user.templet.model.TempletCatalog.TempletItem;

import java.util.ArrayList;
import java.util.List;

public class TwoStageListTemplet extends LinearLayout implements SelectTemplet {

	private ListView stageOneView;
	private ListView stageTwoView;
	private StageOneAdapter stageOneAdapter;
	private StageTwoAdapter stageTwoAdapter;

	private String matchKey;
	private OnSelectListener listener = null;

	public TwoStageListTemplet(Context context) {
		super(context);
		initView(context);
	}

	public TwoStageListTemplet(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	protected void initView(Context context) {
		LayoutInflater.from(context).inflate(R.layout.templet_two_stage, this);
		stageOneView = (ListView) findViewById(R.id.stageOne);
		stageTwoView = (ListView) findViewById(R.id.stageTwo);

		stageOneAdapter = new StageOneAdapter(context);
		stageOneView.setAdapter(stageOneAdapter);

		stageTwoAdapter = new StageTwoAdapter(context);
		stageTwoView.setAdapter(stageTwoAdapter);
	}

	/**
	 * Ignored when key is empty or listener is null. Failures, including a bean that is not a
	 * TwoStageListTempletBean, are printed, and whatever was shown before stays.
	 */
	@Override
	public void bind(String key, String selectedKey, BaseBean bean, OnSelectListener listener) {
		if (TextUtils.isEmpty(key) || listener == null) {
			return;
		}

		this.matchKey = key;
		this.listener = listener;
		try {
			TempletCatalog data = buildData((TwoStageListTempletBean) bean);
			setItems(data);
			selectItem(selectedKey, data);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Matches on id or name according to matchKey, and any other key gives an empty string. Only
	 * second-level items are compared or reported with it.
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
	 * Scans each first-level item's children in order and stops at the first child whose key value
	 * matches. It loads and marks that parent, marks the child, and scrolls both lists to the
	 * matching rows; a match at child 2 of item 1 scrolls to row 1 and row 2. When no child
	 * matches, nothing is selected.
	 */
	private void selectItem(String selectedKey, TempletCatalog data) {
		if (TextUtils.isEmpty(selectedKey)) {
			//如果没有一个规定的值，让第一项选中
			TempletItem stageOne = data.getItems().get(0);
			loadStageTwo(stageOne);
			stageOneAdapter.selectItem(stageOne);
			return;
		}

		for (int i = 0; i < data.getItems().size(); i++) {
			TempletItem stageOne = data.getItems().get(i);
			// An item with no child catalog cannot hold the selected value, so it is skipped.
			if (stageOne.getParent() == null) continue;

			for (int j = 0; j < stageOne.getParent().getItems().size(); j++) {
				TempletItem stageTwo = stageOne.getParent().getItems().get(j);
				if (selectedKey.equals(keyValueOf(stageTwo))) {
					//找到选中的值，逐级选中所有
					loadStageTwo(stageOne);
					stageOneAdapter.selectItem(stageOne);
					stageOneView.setSelection(i);
					stageTwoAdapter.selectItem(stageTwo);
					stageTwoView.setSelection(j);
					return;
				}
			}
		}
	}

	private void setItems(TempletCatalog data) {
		if (data == null || data.getItems() == null) {
			return;
		}
		stageOneAdapter.setItems(data.getItems());
		stageOneView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				TempletItem item = stageOneAdapter.getItemAt(position);
				if (item != null) {

					stageOneAdapter.selectItem(item);

					// An item without a child catalog clears the second list instead of leaving
					// the previous branch visible.
					if (item.getParent() == null) {
						stageTwoAdapter.clear();
					} else {
						loadStageTwo(item);
					}
				}
			}
		});
	}

	/**
	 * Does nothing unless the item has a child catalog whose list is non-null. Each call replaces
	 * the second list's click handler. The new handler captures stageOneItem, so parent A and
	 * child B report the description "A-B".
	 */
	private void loadStageTwo(final TempletItem stageOneItem) {
		if (stageOneItem != null && stageOneItem.getParent() != null && stageOneItem.getParent().getItems() != null) {
			stageTwoAdapter.setItems(stageOneItem.getParent().getItems());
			stageTwoView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					TempletItem item = stageTwoAdapter.getItemAt(position);
					if (item != null) {
						stageTwoAdapter.selectItem(item);
						if (listener != null) {
							listener.onSelected(matchKey, keyValueOf(item), stageOneItem.getName() + "-" + item.getName());
						}
					}
				}
			});
		}
	}

	/**
	 * Each first-level item gets its own nested catalog through setParent, filled with the id and
	 * name of each child. A null data or children list makes buildData print the exception and
	 * return null.
	 */
	private TempletCatalog buildData(TwoStageListTempletBean bean) {
		try {
			TempletCatalog catalog = new TempletCatalog();
			List<TempletItem> items = new ArrayList<>();
			catalog.setItems(items);

			for (TwoStageListTempletBean.TwoStageItemBean stageOne : bean.getData()) {
				TempletItem stageOneItem = new TempletItem();
				stageOneItem.setId(stageOne.getId());
				stageOneItem.setName(stageOne.getName());

				TempletCatalog stageTwoCatalog = new TempletCatalog();
				List<TempletItem> stageTwoItems = new ArrayList<>();
				stageTwoCatalog.setItems(stageTwoItems);
				items.add(stageOneItem);
				stageOneItem.setParent(stageTwoCatalog);

				for (TwoStageListTempletBean.TwoStageItemBean stageTwo : stageOne.getChildren()) {
					TempletItem stageTwoItem = new TempletItem();
					stageTwoItem.setId(stageTwo.getId());
					stageTwoItem.setName(stageTwo.getName());
					stageTwoItems.add(stageTwoItem);
				}
			}
			return catalog;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
