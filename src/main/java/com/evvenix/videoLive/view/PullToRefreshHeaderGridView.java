/*
 * Provides a pull-to-refresh view whose scrolling content is a GridView that can carry full-width
 * header rows and a bottom footer overlay. createRefreshableView builds a ScrollGridView on
 * Gingerbread and later, which forwards over-scroll to OverscrollHelper; older devices get a
 * CompatGridView. Header views are kept in headerInfos. setAdapter wraps the given adapter in
 * HeaderGridAdapter only when headers exist, and that adapter holds the same list.
 * HeaderGridAdapter lays each header out as one row of numColumns cells, with the header container
 * in the first cell and invisible placeholders after it, followed by the wrapped adapter's items.
 * onMeasure keeps its column count in step with the grid, and headers must be added before a plain
 * adapter is set.
 */
package com.evvenix.videoLive.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import com.evvenix.support.lib.pullToRefresh.EmptyViewMethodAccessor;
import com.evvenix.support.lib.pullToRefresh.OverscrollHelper;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshAdapterViewBase;
import com.evvenix.videoLive.R;

import java.util.ArrayList;

public class PullToRefreshHeaderGridView extends PullToRefreshAdapterViewBase {
	/**
	 * Shared by reference with any HeaderGridAdapter built in setAdapter, so additions here reach
	 * that adapter once notifyHeadersChanged runs.
	 */
	private ArrayList<HeaderInfo> headerInfos = new ArrayList<HeaderInfo>();
	private View footerView;
	private TextView footerText;
	private ProgressBar footerProgress;
	private static final String logTag = "HeaderGridView";

	@Override
	protected View createRefreshableView(Context context, AttributeSet attrs) {
		return createGridView(context, attrs);
	}

	@Override
	public final Orientation getPullToRefreshScrollDirection() {
		return Orientation.VERTICAL;
	}

	protected final GridView createGridView(Context context, AttributeSet attrs) {
		final GridView gv;
		// Over-scroll callbacks only exist from Gingerbread, so older devices get the plain
		// CompatGridView.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			gv = new ScrollGridView(context, attrs);
		} else {
			gv = new CompatGridView(context, attrs);
		}

		gv.setId(R.id.gridview);
		return gv;
	}

	private void disableClipChildren() {
		// disable clip children
		super.setClipChildren(false);
	}

	/**
	 * A no-op, so callers cannot change clipping; disableClipChildren goes to the superclass
	 * directly.
	 */
	@Override
	public void setClipChildren(boolean clip) {
		// ignore setting.
	}

	public PullToRefreshHeaderGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Each constructor calls initFooter after super, so the refreshable view's wrapper already
		// exists when the footer is added to it.
		initFooter(context);
	}

	public PullToRefreshHeaderGridView(Context context) {
		super(context);
		initFooter(context);
	}

	public PullToRefreshHeaderGridView(Context context, Mode mode) {
		super(context, mode);
		initFooter(context);
	}

	public PullToRefreshHeaderGridView(Context context, Mode mode,
			AnimationStyle animStyle) {
		super(context, mode, animStyle);
		initFooter(context);
	}

	public void initFooter(Context context) {
		footerView = LayoutInflater.from(context).inflate(
				R.layout.listview_footer_layout, null);
		footerProgress = (ProgressBar) footerView
				.findViewById(R.id.loading_progressbar);
		footerText = (TextView) footerView.findViewById(R.id.laoding);
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);

		// The right margin reuses the indicator padding dimension, and the gravity pins the footer
		// to the bottom centre of the wrapper, over the grid.
		layoutParams.rightMargin = (int) getResources().getDimensionPixelSize(
				R.dimen.indicator_right_padding);
		layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER;
		getRefreshableViewWrapper().addView(footerView, layoutParams);
	}

	public void showFooter() {
		footerView.setVisibility(View.VISIBLE);
		footerProgress.setVisibility(View.VISIBLE);
	}

	public void hideFooter() {
		// GONE rather than INVISIBLE, so the hidden footer takes no space.
		footerView.setVisibility(View.GONE);
	}

	public void setFooterText(String mssage) {
		// Switches to a text-only footer by hiding the progress bar; showFooter brings the
		// progress bar back.
		footerProgress.setVisibility(View.GONE);
		footerText.setText(mssage);
	}

	public void setNumColumns2(int numColumns) {
		((GridView) getRefreshableView()).setNumColumns(numColumns);
	}

	public void setHorizontalSpacing2(int mHorizontalSpacing) {
		((GridView) getRefreshableView()).setHorizontalSpacing(mHorizontalSpacing);
	}

	public void setVerticalSpacing2(int mVerticalSpacing) {
		((GridView) getRefreshableView()).setVerticalSpacing(mVerticalSpacing);
	}

	public void setGridPadding(int left, int top, int right, int bottom) {
		((GridView) getRefreshableView()).setPadding(left, top, right, bottom);
	}

	public void addHeaderView(View v, Object data, boolean isSelectable) {

		// Once a plain adapter is set, a header cannot be added, because nothing would map grid
		// positions around it.
		final ListAdapter adapter = ((GridView) getRefreshableView()).getAdapter();
		if (adapter != null && !(adapter instanceof HeaderGridAdapter)) {
			throw new IllegalStateException(
					"Cannot add header view to grid -- setAdapter has already been called.");
		}

		final HeaderInfo info = new HeaderInfo();
		// Wrapped in a HeaderContainer so the header is measured to the full grid width rather
		// than one column.
		final FrameLayout fl = new HeaderContainer(getContext());
		fl.addView(v);
		info.view = v;
		info.container = fl;
		info.data = data;
		info.selectable = isSelectable;
		// If a header adapter is already set, the notify below makes the grid recount positions;
		// otherwise setAdapter wraps the headers later.
		headerInfos.add(info);

		// in the case of re-adding a header view, or adding one later on,
		// we need to notify the observer
		if (adapter != null) {
			((HeaderGridAdapter) adapter).notifyHeadersChanged();
			// Without an adapter yet, the headers are wrapped in when
			// setAdapter is called.
		}
	}

	public void addHeaderView(View v) {
		addHeaderView(v, null, true);
	}

	public int getHeaderCount() {
		return headerInfos.size();
	}

	/**
	 * With an adapter set, HeaderGridAdapter.removeHeader drops the entry from the shared list and
	 * notifies the grid. Otherwise removeHeaderInfo drops it. The result is true only when the
	 * adapter reported a removal, so with no adapter it is false even when the header was removed.
	 */
	public boolean removeHeaderView(View v) {
		if (headerInfos.size() > 0) {
			boolean result = false;
			ListAdapter adapter = ((GridView) getRefreshableView()).getAdapter();
			if (adapter != null && ((HeaderGridAdapter) adapter).removeHeader(v)) {
				result = true;
			}
			removeHeaderInfo(v, headerInfos);
			return result;
		}
		return false;
	}

	private void removeHeaderInfo(View v, ArrayList<HeaderInfo> infos) {
		final int len = infos.size();
		for (int i = 0; i < len; ++i) {
			// Matches by identity, and the break removes only the first match, which also keeps
			// the index loop valid after remove.
			if (infos.get(i).view == v) {
				infos.remove(i);
				break;
			}
		}

	}

	@Override
	@SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
	public void setAdapter(ListAdapter adapter) {
		// Without headers the adapter is passed through unwrapped, so grid positions map
		// one-to-one to its items.
		if (headerInfos.size() > 0) {
			HeaderGridAdapter ga = new HeaderGridAdapter(headerInfos, adapter);
			int numColumns = (int) ((GridView) getRefreshableView()).getNumColumns();
			// Only a count above 1 is applied here; otherwise the wrapper keeps 1 until onMeasure
			// supplies the grid's count.
			if (numColumns > 1) {
				ga.setNumColumns3(numColumns);
			}
			super.setAdapter(ga);
		} else {
			super.setAdapter(adapter);
		}

	}

	@Override
	@SuppressLint("NewApi")
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// After each measure pass the grid's current column count is copied into the header
		// adapter. setNumColumns3 only notifies when the value changes, so repeated passes with
		// the same count trigger no refresh.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		final ListAdapter adapter = ((GridView) getRefreshableView()).getAdapter();
		if (adapter != null && adapter instanceof HeaderGridAdapter) {
			((HeaderGridAdapter) adapter).setNumColumns3((int) ((GridView) getRefreshableView())
					.getNumColumns());
		}
	}

	/**
	 * Describes one header: the caller's view, the HeaderContainer around it that the grid
	 * actually shows, the object getItem returns for its cell, and whether that cell is enabled.
	 */
	private static class HeaderInfo {
		public View view;
		public ViewGroup container;
		public Object data;
		public boolean selectable;
	}

	private class HeaderContainer extends FrameLayout {

		public HeaderContainer(Context context) {
			super(context);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// make sure the container fills the width of grid
			int width = MeasureSpec.makeMeasureSpec(PullToRefreshHeaderGridView.this.getMeasuredWidth()
					- PullToRefreshHeaderGridView.this.getPaddingLeft()
					- PullToRefreshHeaderGridView.this.getPaddingRight(),
					MeasureSpec.getMode(widthMeasureSpec));
			super.onMeasure(width, heightMeasureSpec);
		}
	}

	private static class HeaderGridAdapter implements Filterable,
			WrapperListAdapter {

		private final DataSetObservable observable = new DataSetObservable();
		private final boolean filterable;

		/**
		 * The same list object as the outer view's headerInfos, not a copy.
		 */
		ArrayList<HeaderInfo> headerInfos;
		/**
		 * Computed when the adapter is built and again after removeHeader; true only if every
		 * header is selectable.
		 */
		boolean headersSelectable;
		private final ListAdapter wrappedAdapter;

		/**
		 * Starts at 1, so until a column count is set each header is a single cell with no
		 * placeholders.
		 */
		private int numColumns = 1;

		public HeaderGridAdapter(ArrayList<HeaderInfo> headerViewInfos,
				ListAdapter adapter) {
			wrappedAdapter = adapter;
			filterable = (adapter instanceof Filterable);

			if (headerViewInfos == null) {
				throw new IllegalArgumentException(
						"headerViewInfos cannot be null");
			}
			headerInfos = headerViewInfos;
			headersSelectable = areHeadersSelectable(headerInfos);
		}

		public int getHeaderCount() {
			return headerInfos.size();
		}

		@Override
		public boolean isEmpty() {
			// Empty only when there are no headers and the wrapped adapter is missing or empty; a
			// header alone makes the grid non-empty.
			return ((wrappedAdapter == null || wrappedAdapter.isEmpty()) && getHeaderCount() == 0);
		}

		public void setNumColumns3(int numColumns) {
			if (numColumns < 1) {
				throw new IllegalArgumentException(
						"Number of columns must be 1 or more");
			}
			if (this.numColumns != numColumns) {
				this.numColumns = numColumns;
				notifyHeadersChanged();
			}
		}

		private boolean areHeadersSelectable(ArrayList<HeaderInfo> headerInfos) {
			if (headerInfos != null) {
				for (HeaderInfo info : headerInfos) {
					if (!info.selectable) {
						return false;
					}
				}
			}
			return true;
		}

		public boolean removeHeader(View v) {
			boolean result = false;
			for (int i = 0, len = headerInfos.size(); i < len; ++i) {
				View view = headerInfos.get(i).view;
				if (view == v) {
					headerInfos.remove(i);
					headersSelectable = areHeadersSelectable(headerInfos);
					notifyHeadersChanged();
					result = true;
					break;
				}
			}
			return result;
		}

		@Override
		public int getCount() {
			if (wrappedAdapter != null) {
				// Each header takes a full row. Example: 2 headers and 3 columns put 6 cells
				// before the wrapped items, so 10 wrapped items give 16.
				return getHeaderCount() * numColumns + wrappedAdapter.getCount();
			} else {
				return getHeaderCount() * numColumns;
			}
		}

		@Override
		public boolean areAllItemsEnabled() {
			if (wrappedAdapter != null) {
				// With no wrapped adapter this reports true whatever the headers' selectability.
				return headersSelectable && wrappedAdapter.areAllItemsEnabled();
			} else {
				return true;
			}
		}

		@Override
		public boolean isEnabled(int position) {
			// Positions below this count are header rows; later positions shift down by it into
			// the wrapped adapter. Example with 1 header and 3 columns: position 0 is the header,
			// positions 1 and 2 are disabled placeholders, and position 3 is wrapped item 0.
			final int numHeadersAndPlaceholders = getHeaderCount() * numColumns;
			boolean result = false;

			if (position < numHeadersAndPlaceholders) {
				result = (position % numColumns == 0)
						&& headerInfos.get((int) (position / numColumns)).selectable;
			} else {
				int adjPosition = position - numHeadersAndPlaceholders;
				int adapterCount = 0;
				if (wrappedAdapter != null) {
					adapterCount = wrappedAdapter.getCount();
					if (adjPosition < adapterCount) {
						return wrappedAdapter.isEnabled(adjPosition);
					}
				}
				// Positions past the wrapped items, or any non-header position when there is no
				// wrapped adapter, throw.
				throw new ArrayIndexOutOfBoundsException(position);
			}
			return result;
		}

		@Override
		public Object getItem(int position) {
			final int numHeadersAndPlaceholders = getHeaderCount() * numColumns;
			if (position < numHeadersAndPlaceholders) {
				if (position % numColumns == 0) {
					return headerInfos.get(
							(int) (position / numColumns)).data;
				}
				// Placeholder cells have no item.
				return null;
			} else {
				int adjPosition = position - numHeadersAndPlaceholders;
				int adapterCount = 0;
				if (wrappedAdapter != null) {
					adapterCount = wrappedAdapter.getCount();
					if (adjPosition < adapterCount) {
						return wrappedAdapter.getItem(adjPosition);
					}
				}
				throw new ArrayIndexOutOfBoundsException(position);
			}
		}

		@Override
		public long getItemId(int position) {
			final int numHeadersAndPlaceholders = getHeaderCount() * numColumns;
			if (wrappedAdapter != null
					&& position >= numHeadersAndPlaceholders) {
				int adjPosition = position - numHeadersAndPlaceholders;
				int adapterCount = wrappedAdapter.getCount();
				if (adjPosition < adapterCount) {
					return wrappedAdapter.getItemId(adjPosition);
				}
			}
			// Header cells, placeholder cells and out-of-range positions all get id -1.
			return -1;
		}

		@Override
		public boolean hasStableIds() {
			if (wrappedAdapter != null) {
				return wrappedAdapter.hasStableIds();
			}
			return false;
		}

		@SuppressWarnings("deprecation")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final int numHeadersAndPlaceholders = getHeaderCount() * numColumns;
			View result = null;
			if (position < numHeadersAndPlaceholders) {
				View headerViewContainer = headerInfos.get(
						(int) (position / numColumns)).container;
				// The first cell of a header row returns the header's container itself and never
				// uses convertView.
				if (position % numColumns == 0) {
					return headerViewContainer;
				} else {
					if (convertView == null) {
						// The placeholder is an invisible plain View whose minimum height copies
						// the header container's current height, so the rest of the row keeps that
						// height. A recycled placeholder is reused when given.
						convertView = new View(parent.getContext());
					}
					convertView.setVisibility(View.INVISIBLE);
					int height = (int) headerViewContainer.getHeight();
					convertView.setMinimumHeight(height);
					result = convertView;
				}

			} else {
				int adjPosition = position - numHeadersAndPlaceholders;
				int adapterCount = 0;
				if (wrappedAdapter != null) {
					adapterCount = wrappedAdapter.getCount();
					if (adjPosition < adapterCount) {
						result = wrappedAdapter.getView(adjPosition,
								convertView, parent);
						return result;
					}
				}
				throw new ArrayIndexOutOfBoundsException(position);
			}

			return result;
		}

		@Override
		public int getItemViewType(int position) {
			final int numHeadersAndPlaceholders = getHeaderCount() * numColumns;
			if (position < numHeadersAndPlaceholders
					&& (position % numColumns != 0)) {
				// Placeholders get the last view type number
				return (wrappedAdapter != null) ? wrappedAdapter
						.getViewTypeCount() : 1;
			}
			if (wrappedAdapter != null
					&& position >= numHeadersAndPlaceholders) {
				int adjPosition = position - numHeadersAndPlaceholders;
				int adapterCount = wrappedAdapter.getCount();
				if (adjPosition < adapterCount) {
					return wrappedAdapter.getItemViewType(adjPosition);
				}
			}

			// Header containers and out-of-range positions get GridView's header type, which the
			// grid does not recycle.
			return GridView.ITEM_VIEW_TYPE_HEADER_OR_FOOTER;
		}

		@Override
		public int getViewTypeCount() {
			if (wrappedAdapter != null) {
				return wrappedAdapter.getViewTypeCount() + 1;
			}
			// With no wrapped adapter this counts one item type plus the placeholder type.
			return 2;
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			// The observer is registered on both, so header changes from notifyHeadersChanged and
			// changes in the wrapped data both reach the grid.
			observable.registerObserver(observer);
			if (wrappedAdapter != null) {
				wrappedAdapter.registerDataSetObserver(observer);
			}
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			observable.unregisterObserver(observer);
			if (wrappedAdapter != null) {
				wrappedAdapter.unregisterDataSetObserver(observer);
			}
		}

		@Override
		public Filter getFilter() {
			// filterable was fixed in the constructor from the wrapped adapter's type; otherwise
			// the result is null.
			if (filterable) {
				return ((Filterable) wrappedAdapter).getFilter();
			} else {
				return null;
			}
		}

		@Override
		public ListAdapter getWrappedAdapter() {
			return wrappedAdapter;
		}

		public void notifyHeadersChanged() {
			observable.notifyChanged();
		}
	}

	class CompatGridView extends GridView implements EmptyViewMethodAccessor {
		public CompatGridView(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		@Override
		public void setEmptyView(View emptyView) {
			// Routes the call to the outer view, which manages the empty view;
			// setEmptyViewInternal is the path back to GridView's own handling.
			PullToRefreshHeaderGridView.this.setEmptyView(emptyView);
		}

		@Override
		public void setEmptyViewInternal(View emptyView) {
			super.setEmptyView(emptyView);
		}
	}

	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	final class ScrollGridView extends CompatGridView {

		public ScrollGridView(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		@Override
		protected boolean overScrollBy(int deltaX, int deltaY, int scrollX,
				int scrollY, int scrollRangeX, int scrollRangeY,
				int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
			// super runs first for the normal over-scroll handling. OverscrollHelper then receives
			// the same deltas together with the outer pull-to-refresh view, and super's result is
			// returned unchanged.
			final boolean returnValue = super.overScrollBy(deltaX, deltaY,
					scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX,
					maxOverScrollY, isTouchEvent);

			// Does all of the hard work...
			OverscrollHelper.overScrollBy(PullToRefreshHeaderGridView.this, deltaX,
					scrollX, deltaY, scrollY, isTouchEvent);

			return returnValue;
		}
	}

}
