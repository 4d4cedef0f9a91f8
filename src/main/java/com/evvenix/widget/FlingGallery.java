/*
 * Holds at most one child, the adapter's view for currentPosition, and replaces it on every change
 * of position. Flings step the position by one, and showPosition keeps it in range. The hosting
 * screen must be a WallSwitcher.
 */
package com.evvenix.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.FrameLayout;

import com.evvenix.hots.activity.WallSwitcher;

/**
 * 壁纸浏览（WallSwitcher）里一次显示适配器的一项，左右滑动切换到前一项或后一项；
 * 换到一项时清掉页面的状态，显示出来后结束页面的加载状态
 */
public class FlingGallery extends FrameLayout {

	private Adapter adapter;
	private int currentPosition;
	private boolean interactionEnabled = true;
	private final GestureDetector gestureDetector;

	public FlingGallery(Context context) {
		this(context, null);
	}

	public FlingGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Claiming the down event lets the detector see the rest of the gesture; without
				// it onFling would not fire.
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// A leftward fling (negative velocity) moves to the next item. A step past either
				// end is ignored by showPosition.
				showPosition(currentPosition + (velocityX < 0 ? 1 : -1));
				return true;
			}
		});
	}

	public void setAdapter(Adapter adapter, int position) {
		this.adapter = adapter;
		// Reset so that showPosition does not skip the new adapter when the given index equals the
		// old one.
		currentPosition = -1;
		showPosition(position);
	}

	public int getCurrentPosition() {
		return currentPosition;
	}

	/**
	 * 为false时不响应滑动
	 */
	public void setInteractionEnabled(boolean enabled) {
		interactionEnabled = enabled;
	}

	private void showPosition(int position) {
		// Positions out of range, any position of an empty adapter, and the current position
		// itself all leave the view untouched.
		if (adapter == null || position < 0 || position >= adapter.getCount() || position == currentPosition) {
			return;
		}
		// The cast throws unless the context is a WallSwitcher.
		WallSwitcher host = (WallSwitcher) getContext();
		host.clearState();
		currentPosition = position;
		removeAllViews();
		// A new view is asked for on each change; none is recycled.
		addView(adapter.getView(position, null, this));
		host.setLoadingVisibility(View.GONE);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// With interaction off, or when the detector does not take the event, the touch is left
		// unconsumed.
		return interactionEnabled && gestureDetector.onTouchEvent(event);
	}
}
