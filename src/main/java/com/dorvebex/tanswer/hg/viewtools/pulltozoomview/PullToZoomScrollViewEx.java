/*
 * Enlarges the header, the first child of the ScrollView's single child, while the user drags down
 * with the content at the top, and restores its stored height when the finger lifts.
 * setHeaderLayoutParams must first be called with a positive height; until then headerHeight is 0
 * and no zoom happens.
 */
package com.dorvebex.tanswer.hg.viewtools.pulltozoomview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * 下拉放大头部的ScrollView：唯一的子视图是竖直的LinearLayout，它的第一个子视图是头部。
 * 在顶部下拉时头部随拖动变高，松手恢复。
 */
public class PullToZoomScrollViewEx extends ScrollView {

	/**
	 * Resting header height recorded by setHeaderLayoutParams; 0 turns zooming off.
	 */
	private int headerHeight;
	private float downY;

	public PullToZoomScrollViewEx(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private View getHeader() {
		// Requires the scroll content to be a ViewGroup whose first child is the header.
		return ((ViewGroup) getChildAt(0)).getChildAt(0);
	}

	/** 设置头部的大小，并记住它的高度 */
	public void setHeaderLayoutParams(LinearLayout.LayoutParams params) {
		headerHeight = params.height;
		getHeader().setLayoutParams(params);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			// DOWN is recorded here because onTouchEvent does not see it when a child consumes it.
			downY = ev.getY();
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getY() - downY;
			if (getScrollY() == 0 && dy > 0 && headerHeight > 0) {
				// The header grows by half the drag, so a 200 px drag on a 300 px header makes it
				// 400 px. Consuming the event keeps the ScrollView from scrolling meanwhile.
				setHeaderHeight(headerHeight + (int) (dy / 2));
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// The resting height is restored only when a pull changed it.
			if (headerHeight > 0 && getHeader().getLayoutParams().height != headerHeight) {
				setHeaderHeight(headerHeight);
			}
			break;
		}
		// UP and CANCEL still reach ScrollView so that it ends its own drag handling.
		return super.onTouchEvent(ev);
	}

	private void setHeaderHeight(int height) {
		View header = getHeader();
		header.getLayoutParams().height = height;
		header.requestLayout();
	}
}
