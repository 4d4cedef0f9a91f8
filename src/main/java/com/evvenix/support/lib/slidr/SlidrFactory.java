/*
 * Moves an activity's content into a frame whose ViewDragHelper drags it sideways between 0 and
 * the frame's width. When released, the content settles either back at 0 or fully off to the
 * right, and there the activity finishes with no transition. Views registered as ignored stop a
 * gesture that starts on them from moving the screen.
 */
package com.evvenix.support.lib.slidr;

import android.app.Activity;
import android.graphics.Rect;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.evvenix.support.lib.slidr.model.SlidrInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * Slide-to-close: dragging an activity's screen to the right past a third of its width (or
 * flinging it) closes the activity; a shorter drag lets the screen spring back.
 */
public final class SlidrFactory {

    private SlidrFactory() {
    }

    /**
     * Wraps the activity's window content; returns null when the window has no content yet.
     */
    public static SlidrInterface attach(Activity activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        if (decor.getChildCount() == 0) {
            return null;
        }
        // The content is detached before wrapping because a view can have only one parent. The
        // frame goes back in at index 0, so it takes the place the content had.
        View content = decor.getChildAt(0);
        decor.removeViewAt(0);
        SliderLayout slider = new SliderLayout(activity, content);
        decor.addView(slider, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return slider;
    }

    private static class SliderLayout extends FrameLayout implements SlidrInterface {
        private final Activity activity;
        private final View content;
        private final ViewDragHelper dragHelper;
        private final List<View> ignoredViews = new ArrayList<View>();
        private boolean touchIgnored;

        SliderLayout(Activity activity, View content) {
            super(activity);
            this.activity = activity;
            this.content = content;
            addView(content);
            // The fling threshold is 1000 dp per second in pixels: on a screen of density 3 that
            // is 3000 px/s.
            final float minFlingVelocity = 1000 * getResources().getDisplayMetrics().density;
            dragHelper = ViewDragHelper.create(this, new ViewDragHelper.Callback() {
                @Override
                public boolean tryCaptureView(View child, int pointerId) {
                    return child == SliderLayout.this.content;
                }

                @Override
                public int getViewHorizontalDragRange(View child) {
                    return getWidth();
                }

                @Override
                public int clampViewPositionHorizontal(View child, int left, int dx) {
                    // Left stays between 0 and the width, so the screen only moves right. The
                    // vertical position is not clamped here and stays at the helper's default.
                    return Math.max(0, Math.min(left, getWidth()));
                }

                @Override
                public void onViewReleased(View child, float xvel, float yvel) {
                    // With a width of 1080 the cut is 360 (integer division). Released at 361 or
                    // more, or flung right faster than the threshold, the screen closes; otherwise
                    // it returns to 0. The invalidate starts the settle that computeScroll
                    // continues.
                    boolean close = child.getLeft() > getWidth() / 3 || xvel > minFlingVelocity;
                    dragHelper.settleCapturedViewAt(close ? getWidth() : 0, 0);
                    invalidate();
                }

                @Override
                public void onViewPositionChanged(View child, int left, int top, int dx, int dy) {
                    // Positions keep being reported while settling, so isFinishing stops a second
                    // finish call once the edge is reached.
                    if (left >= getWidth() && !SliderLayout.this.activity.isFinishing()) {
                        SliderLayout.this.activity.finish();
                        SliderLayout.this.activity.overridePendingTransition(0, 0);
                    }
                }
            });
        }

        @Override
        public void ignoreView(View view) {
            ignoredViews.add(view);
        }

        @Override
        public void removeIgnoredView(View view) {
            ignoredViews.remove(view);
        }

        private boolean isOnIgnoredView(MotionEvent ev) {
            Rect rect = new Rect();
            for (View view : ignoredViews) {
                if (view.isShown() && view.getGlobalVisibleRect(rect)
                        && rect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            // Whether a gesture is ignored is decided once, on its first touch, and holds until
            // the next down.
            if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
                touchIgnored = isOnIgnoredView(ev);
            }
            if (touchIgnored) {
                return false;
            }
            return dragHelper.shouldInterceptTouchEvent(ev);
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            if (touchIgnored) {
                return false;
            }
            dragHelper.processTouchEvent(ev);
            // Returning true keeps the rest of the gesture coming to this view, so the helper sees
            // every move.
            return true;
        }

        @Override
        public void computeScroll() {
            if (dragHelper.continueSettling(true)) {
                ViewCompat.postInvalidateOnAnimation(this);
            }
        }
    }
}
