/*
 * Contract for selection views hosted by SelectDialog: the key constants name the item field to
 * match and report, and the template names choose which view is built.
 */
package com.evvenix.module.user.templet;

import com.evvenix.bean.BaseBean;
import com.evvenix.module.user.templet.SelectDialog.OnSelectListener;

public interface SelectTemplet {
	public static final String KEY_ID = "id";
	public static final String KEY_NAME = "name";

	public static final String TWO_STAGE_LIST = "TwoStageList";
	public static final String SIMPLE_GRID = "SimpleGrid";
	public static final String IMAGE_GRID = "ImageGrid";

	/**
	 * 按JSON对象接收数据来源
	 */
	public void bind(String key, String selectedKey, BaseBean bean, OnSelectListener listener);
}
