/*
 * Builds a centred TextView for an empty list; the shorter overloads pass 0 for icon and colour,
 * which the full one reads as none and default.
 */
package com.evvenix.support.component.util;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 列表为空时显示的视图：居中的提示文字，可带图标
 */
public class EmptyViewFactory {

	public static TextView createEmptyView(Context context, String text) {
		return createEmptyView(context, 0, text, 0);
	}

	public static TextView createEmptyView(Context context, int iconRes, String text) {
		return createEmptyView(context, iconRes, text, 0);
	}

	/**
	 * @param iconRes 文字上方的图标，0为无
	 * @param textColor 文字颜色，0为默认
	 */
	public static TextView createEmptyView(Context context, int iconRes, String text, int textColor) {
		TextView view = new TextView(context);
		view.setGravity(Gravity.CENTER);
		view.setText(text);
		if (textColor != 0) {
			view.setTextColor(textColor);
		}
		if (iconRes != 0) {
			// The icon goes in the top slot, above the text.
			view.setCompoundDrawablesWithIntrinsicBounds(0, iconRes, 0, 0);
			// 10 dp between icon and text, converted to pixels for this display.
			view.setCompoundDrawablePadding(DisplayUtil.dip2px(context, 10));
		}
		return view;
	}
}
