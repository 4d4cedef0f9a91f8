/*
 * Keeps the menus as lower children and the content as the top child, and moves only the content
 * through translationX. offset records where the content is, and showMenuFor shows the matching
 * menu. A drag is claimed in onInterceptTouchEvent and settled on release. menuWidth uses
 * getWidth, so opening before layout leaves the content in place.
 */
package com.evvenix.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * 侧滑菜单：左右两侧的菜单在下面，中间的内容在上面；内容向右移开露出左菜单，向左移开露出右菜单；
 * 可以用手指拖动内容（setSlidingEnabled允许的那一侧），松手后停在打开或关上的位置
 */
public class SlidingMenu extends FrameLayout {

	private View leftView;
	private View rightView;
	private View centerView;
	private boolean leftEnabled = true;
	private boolean rightEnabled = false;
	/** 内容移到的位置，右移为正，0为关上 */
	private int offset;
	private final int touchSlop;
	private float downX;
	private float lastX;
	private boolean dragging;

	public SlidingMenu(Context context) {
		this(context, null);
	}

	public SlidingMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setLeftView(View view) {
		// The left menu goes to the bottom of the child order and the right menu just above it, so
		// content added later is drawn on top.
		leftView = replace(leftView, view, 0);
		showMenuFor(offset);
	}

	public void setRightView(View view) {
		rightView = replace(rightView, view, leftView == null ? 0 : 1);
		showMenuFor(offset);
	}

	public void setCenterView(View view) {
		centerView = replace(centerView, view, getChildCount());
	}

	private View replace(View old, View view, int index) {
		if (old != null) {
			removeView(old);
		}
		// The index is capped by the child count, so a right menu set into an empty layout still
		// gets a valid position.
		addView(view, Math.min(index, getChildCount()), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		return view;
	}

	/**
	 * 能否用手指拖出左菜单、右菜单
	 */
	public void setSlidingEnabled(boolean left, boolean right) {
		leftEnabled = left;
		rightEnabled = right;
	}

	/**
	 * 有一侧的菜单露出来（内容不在原位，或正移向一侧）时为true
	 */
	public boolean isMenuShowing() {
		return offset != 0;
	}

	/**
	 * 菜单露出时关上，否则打开左菜单
	 */
	public void toggleMenu() {
		moveContentTo(isMenuShowing() ? 0 : menuWidth(leftView));
	}

	/**
	 * 打开右菜单
	 */
	public void showMenu() {
		moveContentTo(-menuWidth(rightView));
	}

	private int menuWidth(View menu) {
		// 菜单露出时内容还留出屏幕的五分之一
		return menu == null ? 0 : getWidth() * 4 / 5;
	}

	/**
	 * 内容移到x处（右移为正），x为0即关上菜单
	 */
	private void moveContentTo(int x) {
		if (centerView == null) {
			return;
		}
		// offset is set at once, so isMenuShowing reports the target while the animation is still
		// running.
		offset = x;
		showMenuFor(x);
		centerView.animate().translationX(x).setDuration(300).start();
	}

	/**
	 * 内容右移（x &gt; 0）时露出左菜单，左移时露出右菜单
	 */
	private void showMenuFor(int x) {
		if (leftView != null) {
			leftView.setVisibility(x > 0 ? VISIBLE : INVISIBLE);
		}
		if (rightView != null) {
			rightView.setVisibility(x < 0 ? VISIBLE : INVISIBLE);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// lastX starts here because onTouchEvent measures each move from it.
			downX = lastX = ev.getX();
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = ev.getX() - downX;
			// Only horizontal travel past the touch slop, toward a side that canDrag allows, turns
			// the gesture into a drag. Until then the children get the events.
			if (Math.abs(dx) > touchSlop && canDrag(dx)) {
				dragging = true;
			}
			break;
		}
		return dragging;
	}

	/**
	 * 菜单露出时总能拖回；否则只能拖出允许的那一侧
	 */
	private boolean canDrag(float dx) {
		return isMenuShowing() || dx > 0 && leftEnabled && leftView != null || dx < 0 && rightEnabled && rightView != null;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (centerView == null) {
			return false;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			return true;
		case MotionEvent.ACTION_MOVE:
			// The content follows the finger by the distance moved since the last event, clamped
			// to the open positions. With a width of 500 the menu is 400, so a step to 450 is cut
			// to 400. With the right side disabled and closed, a step to -30 is cut to 0.
			float x = centerView.getTranslationX() + ev.getX() - lastX;
			x = Math.min(x, leftEnabled || offset > 0 ? menuWidth(leftView) : 0);
			x = Math.max(x, rightEnabled || offset < 0 ? -menuWidth(rightView) : 0);
			lastX = ev.getX();
			// A running open or close animation is cancelled so it does not fight the finger.
			centerView.animate().cancel();
			offset = (int) x;
			showMenuFor(offset);
			centerView.setTranslationX(x);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			dragging = false;
			// 拖过一半就打开，不到一半就关上
			if (offset > 0) {
				moveContentTo(offset > menuWidth(leftView) / 2 ? menuWidth(leftView) : 0);
			} else if (offset < 0) {
				moveContentTo(-offset > menuWidth(rightView) / 2 ? -menuWidth(rightView) : 0);
			}
			return true;
		}
		return super.onTouchEvent(ev);
	}
}
