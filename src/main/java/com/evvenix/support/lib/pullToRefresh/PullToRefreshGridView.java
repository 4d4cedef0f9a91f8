/*
 * A GridView inside the pull-to-refresh layout with a footer view laid over the bottom center of
 * the grid until hideFooter; grid settings go straight to the GridView.
 */
package com.evvenix.support.lib.pullToRefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;

import com.evvenix.hots.R;

/**
 * Pull-to-refresh GridView. A loading footer sits over the bottom of the grid until hideFooter;
 * the grid's columns, spacing and padding are set through this view.
 */
public class PullToRefreshGridView extends PullToRefreshAdapterViewBase<GridView> {

	private View footerView;

	public PullToRefreshGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Inflated without a parent, so the layout params below decide its size and place; added
		// after the grid, it is drawn over it.
		footerView = LayoutInflater.from(context).inflate(R.layout.listview_footer_layout, null);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		getRefreshableViewWrapper().addView(footerView, params);
	}

	@Override
	protected GridView createRefreshableView(Context context, AttributeSet attrs) {
		// Runs from the base constructor, before footerView is set, so it must not touch it; the
		// XML attributes reach the grid.
		GridView gridView = new GridView(context, attrs);
		gridView.setId(R.id.gridview);
		return gridView;
	}

	@Override
	public Orientation getPullToRefreshScrollDirection() {
		return Orientation.VERTICAL;
	}

	public void hideFooter() {
		footerView.setVisibility(View.GONE);
	}

	public void setNumColumns(int numColumns) {
		getRefreshableView().setNumColumns(numColumns);
	}

	public void setVerticalSpacing(int spacing) {
		getRefreshableView().setVerticalSpacing(spacing);
	}

	public void setHorizontalSpacing(int spacing) {
		getRefreshableView().setHorizontalSpacing(spacing);
	}

	public void setGridPadding(int left, int top, int right, int bottom) {
		// Padding goes on the grid, not this layout, whose negative padding hides the loading
		// layouts.
		getRefreshableView().setPadding(left, top, right, bottom);
	}
}
