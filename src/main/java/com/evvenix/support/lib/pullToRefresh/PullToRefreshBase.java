package com.evvenix.support.lib.pullToRefresh;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvenix.hots.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical layout that wraps a scrolling view (the refreshable view) between two loading
 * layouts kept just out of sight by negative padding. Pulling the refreshable view down past its
 * top scrolls the header in; pulling it up past its end scrolls the footer in (Mode.BOTH). Letting
 * go once a loading layout is fully shown starts a refresh and calls the OnRefreshListener2; the
 * layout stays shown until onRefreshComplete.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/** Which ends can be pulled. */
	public enum Mode {
		DISABLED, PULL_FROM_START, BOTH;

		/**
		 * PULL_FROM_START and BOTH pull down, and only BOTH pulls up.
		 */
		boolean canPullDown() {
			return this != DISABLED;
		}

		boolean canPullUp() {
			return this == BOTH;
		}
	}

	public enum Orientation {
		VERTICAL
	}

	public enum AnimationStyle {
		ROTATE
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	public interface OnLastItemVisibleListener {
		void onLastItemVisible();
	}

	/** The finger moves this many pixels for each pixel the layout scrolls. */
	private static final float FRICTION = 2.0f;
	/**
	 * Milliseconds for every animated scroll.
	 */
	private static final int SCROLL_DURATION = 200;
	/**
	 * 180px at density 3. This is also how far a pull must reach to start a refresh.
	 */
	private static final int LOADING_LAYOUT_HEIGHT_DP = 60;

	private Mode mode = Mode.PULL_FROM_START;
	private T refreshableView;
	private FrameLayout refreshableViewWrapper;
	private LoadingLayout headerLayout;
	private LoadingLayout footerLayout;
	private int loadingLayoutHeight;
	private int touchSlop;
	private OnRefreshListener2<T> refreshListener;

	private float initialY;
	private boolean beingDragged;
	private boolean pullingDown;
	private boolean refreshing;
	private ValueAnimator scrollAnimator;
	private View ignoredView;
	private boolean touchIgnored;

	public PullToRefreshBase(Context context) {
		super(context);
		init(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public PullToRefreshBase(Context context, Mode mode) {
		super(context);
		this.mode = mode;
		init(context, null);
	}

	public PullToRefreshBase(Context context, Mode mode, AnimationStyle animStyle) {
		this(context, mode);
	}

	private void init(Context context, AttributeSet attrs) {
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		loadingLayoutHeight = Math.round(LOADING_LAYOUT_HEIGHT_DP
				* context.getResources().getDisplayMetrics().density);
		headerLayout = new LoadingLayout(context);
		footerLayout = new LoadingLayout(context);
		// Called from the constructor, before any subclass fields are set, so an override must not
		// rely on them.
		refreshableView = createRefreshableView(context, attrs);
		refreshableViewWrapper = new FrameLayout(context);
		refreshableViewWrapper.addView(refreshableView, new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(headerLayout, new LayoutParams(LayoutParams.MATCH_PARENT, loadingLayoutHeight));
		// Weight 1 gives the wrapper exactly this view's height, as the paddings cancel the
		// loading layouts.
		addView(refreshableViewWrapper, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		addView(footerLayout, new LayoutParams(LayoutParams.MATCH_PARENT, loadingLayoutHeight));
		// Negative padding hides the header above and the footer below. A scrollY of -height shows
		// the header, and +height shows the footer.
		setPadding(0, -loadingLayoutHeight, 0, -loadingLayoutHeight);
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	public abstract Orientation getPullToRefreshScrollDirection();

	/** Whether the refreshable view shows its very start, so a pull down may begin. */
	protected abstract boolean isReadyForPullStart();

	/** Whether the refreshable view shows its very end, so a pull up may begin. */
	protected abstract boolean isReadyForPullEnd();

	public T getRefreshableView() {
		return refreshableView;
	}

	public FrameLayout getRefreshableViewWrapper() {
		return refreshableViewWrapper;
	}

	public void setMode(Mode mode) {
		this.mode = mode;
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		refreshListener = listener;
	}

	/** The labels of both loading layouts. */
	public LoadingLayoutProxy getLoadingLayoutProxy() {
		return getLoadingLayoutProxy(true, true);
	}

	/** The labels of the header (start), the footer (end), or both. */
	public LoadingLayoutProxy getLoadingLayoutProxy(boolean includeStart, boolean includeEnd) {
		LoadingLayoutProxy proxy = new LoadingLayoutProxy();
		if (includeStart) {
			proxy.layouts.add(headerLayout);
		}
		if (includeEnd) {
			proxy.layouts.add(footerLayout);
		}
		return proxy;
	}

	/**
	 * Shows the header as refreshing and calls onPullDownToRefresh, as a pull would; doScroll
	 * animates the header in.
	 */
	public void setRefreshing(boolean doScroll) {
		// Ignored while a refresh is running, so onPullDownToRefresh is not called twice.
		if (!refreshing) {
			startRefreshing(true, doScroll);
		}
	}

	/** A drag that starts on this view (null: none), such as a player's own gestures, does not pull. */
	public void setIgnoredView(View view) {
		ignoredView = view;
	}

	private boolean isOnIgnoredView(MotionEvent event) {
		Rect rect = new Rect();
		// Compares raw screen coordinates with the ignored view's visible rectangle on screen.
		return ignoredView != null && ignoredView.isShown() && ignoredView.getGlobalVisibleRect(rect)
				&& rect.contains((int) event.getRawX(), (int) event.getRawY());
	}

	/** Ends a refresh: the loading layout goes back out of sight. */
	public void onRefreshComplete() {
		// Does nothing when no refresh is running. Both layouts are reset because either may have
		// been in use.
		if (refreshing) {
			refreshing = false;
			headerLayout.reset();
			footerLayout.reset();
			scrollSmoothlyTo(0);
		}
	}

	/** Shows the loading layout for an overscroll to the given offset, then springs back. */
	void showOverscroll(int offset) {
		// Skipped during a refresh or a drag, so it does not fight their scroll positions.
		if (refreshing || beingDragged) {
			return;
		}
		if ((offset < 0 && mode.canPullDown()) || (offset > 0 && mode.canPullUp())) {
			// Jumps to the clamped offset, e.g. -300 with a 180px layout goes to -180, then
			// animates back to 0.
			scrollTo(0, Math.max(-loadingLayoutHeight, Math.min(loadingLayoutHeight, offset)));
			scrollSmoothlyTo(0);
		}
	}

	private void startRefreshing(boolean fromStart, boolean smooth) {
		// Set before the listener runs, so a listener that calls onRefreshComplete at once ends
		// the refresh.
		refreshing = true;
		(fromStart ? headerLayout : footerLayout).refreshing();
		int target = fromStart ? -loadingLayoutHeight : loadingLayoutHeight;
		if (smooth) {
			scrollSmoothlyTo(target);
		} else {
			scrollTo(0, target);
		}
		if (refreshListener != null) {
			if (fromStart) {
				refreshListener.onPullDownToRefresh(this);
			} else {
				refreshListener.onPullUpToRefresh(this);
			}
		}
	}

	private void scrollSmoothlyTo(int y) {
		// Only one animation runs at a time. A new target cancels the old one and starts from the
		// current position.
		if (scrollAnimator != null) {
			scrollAnimator.cancel();
		}
		scrollAnimator = ValueAnimator.ofInt(getScrollY(), y);
		scrollAnimator.setDuration(SCROLL_DURATION);
		scrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				scrollTo(0, (Integer) animation.getAnimatedValue());
			}
		});
		scrollAnimator.start();
	}

	/** Starts a drag once the finger has moved past the touch slop towards a pullable end. */
	private boolean checkDragStart(float y) {
		float dy = y - initialY;
		// A running refresh, or a touch that began on the ignored view, never starts a drag.
		if (!refreshing && !touchIgnored && Math.abs(dy) > touchSlop) {
			if (dy > 0 && mode.canPullDown() && isReadyForPullStart()) {
				pullingDown = true;
				beingDragged = true;
			} else if (dy < 0 && mode.canPullUp() && isReadyForPullEnd()) {
				pullingDown = false;
				beingDragged = true;
			}
			if (beingDragged) {
				// Moves the origin to where the drag began, so the pull starts at 0 instead of
				// jumping by the slop.
				initialY = y;
			}
		}
		return beingDragged;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// While disabled or refreshing, the child keeps all touch events.
		if (mode == Mode.DISABLED || refreshing) {
			return false;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			initialY = event.getY();
			beingDragged = false;
			// Decided once per gesture, at ACTION_DOWN.
			touchIgnored = isOnIgnoredView(event);
			break;
		case MotionEvent.ACTION_MOVE:
			// Returning true takes the rest of the gesture away from the refreshable view.
			return checkDragStart(event.getY());
		default:
			beingDragged = false;
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mode == Mode.DISABLED || refreshing) {
			return false;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			initialY = event.getY();
			// Claims a gesture the child did not take, so the following MOVE events come here.
			return true;
		case MotionEvent.ACTION_MOVE:
			if (beingDragged || checkDragStart(event.getY())) {
				pullTo(event.getY());
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (beingDragged) {
				beingDragged = false;
				// Refreshes only when the layout is fully shown. pullTo caps the scroll at that
				// height, so equality is the usual case.
				if (Math.abs(getScrollY()) >= loadingLayoutHeight) {
					startRefreshing(pullingDown, true);
				} else {
					scrollSmoothlyTo(0);
				}
				return true;
			}
			break;
		default:
			break;
		}
		return false;
	}

	private void pullTo(float y) {
		// Finger travel is divided by FRICTION: a 200px pull down gives a scroll of -100.
		int scroll = Math.round((initialY - y) / FRICTION);
		if (pullingDown) {
			// Clamped to the pulled side, so moving back past the start never shows the other
			// layout.
			scroll = Math.max(-loadingLayoutHeight, Math.min(0, scroll));
		} else {
			scroll = Math.min(loadingLayoutHeight, Math.max(0, scroll));
		}
		scrollTo(0, scroll);
		(pullingDown ? headerLayout : footerLayout).pulled(Math.abs(scroll) >= loadingLayoutHeight);
	}

	/** Sets the labels of the loading layouts it was taken for. */
	public static class LoadingLayoutProxy {
		private final List<LoadingLayout> layouts = new ArrayList<LoadingLayout>();

		public void setPullLabel(CharSequence label) {
			for (LoadingLayout layout : layouts) {
				layout.pullLabel = label;
				layout.showLabel();
			}
		}

		public void setRefreshingLabel(CharSequence label) {
			for (LoadingLayout layout : layouts) {
				layout.refreshingLabel = label;
				layout.showLabel();
			}
		}

		public void setReleaseLabel(CharSequence label) {
			for (LoadingLayout layout : layouts) {
				layout.releaseLabel = label;
				layout.showLabel();
			}
		}

		public void setLastUpdatedLabel(CharSequence label) {
			for (LoadingLayout layout : layouts) {
				layout.subText.setText(label);
				// An empty label hides the second line.
				layout.subText.setVisibility(TextUtils.isEmpty(label) ? View.GONE : View.VISIBLE);
			}
		}
	}

	/** The header or footer shown while pulling: a progress bar and a label for each state. */
	private static class LoadingLayout extends FrameLayout {
		private final View progress;
		private final TextView text;
		private final TextView subText;
		private CharSequence pullLabel;
		private CharSequence releaseLabel;
		private CharSequence refreshingLabel;
		private boolean released;
		private boolean refreshing;

		LoadingLayout(Context context) {
			super(context);
			LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header, this);
			progress = findViewById(R.id.pull_to_refresh_progress);
			text = (TextView) findViewById(R.id.pull_to_refresh_text);
			subText = (TextView) findViewById(R.id.pull_to_refresh_sub_text);
			pullLabel = context.getString(R.string.pull_to_refresh_pull_label);
			releaseLabel = context.getString(R.string.pull_to_refresh_release_label);
			refreshingLabel = context.getString(R.string.pull_to_refresh_refreshing_label);
			// Starts in the pull state with the progress bar hidden.
			reset();
		}

		void pulled(boolean farEnough) {
			released = farEnough;
			showLabel();
		}

		void refreshing() {
			refreshing = true;
			showLabel();
		}

		void reset() {
			refreshing = false;
			released = false;
			showLabel();
		}

		void showLabel() {
			progress.setVisibility(refreshing ? View.VISIBLE : View.GONE);
			// Refreshing takes precedence over released, and released over pull.
			text.setText(refreshing ? refreshingLabel : released ? releaseLabel : pullLabel);
		}
	}
}
