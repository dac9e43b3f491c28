/*
 * Stacks a header row, the subclass's scrollable view and a footer row vertically, and turns a
 * drag that begins at the view's top or bottom edge into a pull that grows the header or the
 * footer. Touches pass through onInterceptTouchEvent, which takes over the gesture once onMove
 * decides a pull has begun; onTouchEvent then feeds moves to onMove and the release to onRelease.
 * A release past the threshold keeps the row open, shows the refreshing state and calls the
 * listener. The caller must then call onRefreshComplete to collapse it, and no new pull can start
 * until it does.
 */
package com.dorvebex.tanswer.hg.viewtools.pullToRefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvebex.tanswer.hg.R;

/**
 * 下拉刷新 / 上拉加载的基类：头部、可刷新的视图、底部竖直排列，头部和底部的高度随拖动变化。
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/**
	 * 允许拉动的方向
	 */
	public enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

		boolean allowsStart() {
			return this == PULL_FROM_START || this == BOTH;
		}

		boolean allowsEnd() {
			return this == PULL_FROM_END || this == BOTH;
		}
	}

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	private static final int PULL_NONE = 0, PULL_START = 1, PULL_END = 2;

	private T refreshableView;
	private View header, footer;
	/**
	 * The default allows only pulling down from the top; loading more at the end needs
	 * PULL_FROM_END or BOTH.
	 */
	private Mode mode = Mode.PULL_FROM_START;
	private OnRefreshListener<T> listener;
	/**
	 * Set by a successful release and cleared only by onRefreshComplete; while either is set,
	 * onMove refuses to start a new pull.
	 */
	private boolean headerShown, footerShown;
	/** 当前拉动的方向和距离(像素) */
	private int pulling = PULL_NONE;
	/**
	 * downY is the y of the gesture's ACTION_DOWN; distance is the last pull length in pixels,
	 * which onRelease compares with threshold.
	 */
	private float downY, distance;
	/**
	 * touchSlop is the platform's minimum drag before a pull counts; threshold is 50dp in pixels
	 * (150 at density 3), the pull needed to refresh on release.
	 */
	private int touchSlop, threshold;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// 拉过 50dp 松手即刷新
		threshold = (int) (50 * getResources().getDisplayMetrics().density);
		header = LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header_vertical, this, false);
		footer = LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header_vertical, this, false);
		// Runs inside the base constructor, before any subclass field initialisers, so
		// implementations must not rely on their own fields.
		refreshableView = createRefreshableView(context, attrs);
		addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
		// Height 0 with weight 1 makes the middle view take all the space the header and footer
		// leave.
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
		setHeight(header, 0);
		setHeight(footer, 0);
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** 可刷新的视图是否在顶部 */
	protected abstract boolean isReadyForPullStart();

	/** 可刷新的视图是否在底部 */
	protected abstract boolean isReadyForPullEnd();

	public T getRefreshableView() {
		return refreshableView;
	}

	public void setMode(Mode mode) {
		this.mode = mode;
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		this.listener = listener;
	}

	/** 是否正在从头部刷新 */
	public boolean isHeaderShown() {
		return headerShown;
	}

	/** 是否正在从底部加载 */
	public boolean isFooterShown() {
		return footerShown;
	}

	/** 刷新结束，收起头部和底部 */
	public void onRefreshComplete() {
		headerShown = false;
		footerShown = false;
		setHeight(header, 0);
		setHeight(footer, 0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// A new gesture drops any leftover pull and records where it began.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
			pulling = PULL_NONE;
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE && pulling == PULL_NONE) {
			// Only moves made before a pull has started are checked here; after interception, the
			// moves arrive in onTouchEvent.
			onMove(ev.getY());
		}
		// Returning true takes the rest of the gesture away from the list, which receives
		// ACTION_CANCEL.
		return pulling != PULL_NONE;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			pulling = PULL_NONE;
			// DOWN is consumed so that this view keeps getting the moves of a gesture that no
			// child took.
			return true;
		case MotionEvent.ACTION_MOVE:
			onMove(ev.getY());
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Only UP can start a refresh; CANCEL always collapses.
			onRelease(ev.getAction() == MotionEvent.ACTION_UP);
			return true;
		}
		return super.onTouchEvent(ev);
	}

	/** 拉动：未开始时判断能否开始，开始后让头部或底部的高度跟随拖动 */
	private void onMove(float y) {
		float dy = y - downY;
		if (pulling == PULL_NONE) {
			if (headerShown || footerShown) {
				return;
			}
			// dy is positive when dragging down. Past the slop, with start allowed and the view at
			// its top, a downward drag starts a header pull; the upward case mirrors it for the
			// footer.
			if (dy > touchSlop && mode.allowsStart() && isReadyForPullStart()) {
				pulling = PULL_START;
			} else if (dy < -touchSlop && mode.allowsEnd() && isReadyForPullEnd()) {
				pulling = PULL_END;
			} else {
				return;
			}
		}
		// Clamped at 0, so dragging back past the start point shrinks the row to nothing instead
		// of giving it a negative height.
		distance = pulling == PULL_START ? Math.max(dy, 0) : Math.max(-dy, 0);
		View v = pulling == PULL_START ? header : footer;
		// The label switches from the pull wording to the release wording once distance reaches
		// threshold.
		showLabel(v, distance >= threshold ? (pulling == PULL_START ? R.string.pull_to_refresh_release_label
				: R.string.pull_to_refresh_from_bottom_release_label) : (pulling == PULL_START
				? R.string.pull_to_refresh_pull_label : R.string.pull_to_refresh_from_bottom_pull_label), false);
		// The row grows at half the finger's travel: a 300 px drag gives a 150 px header.
		setHeight(v, (int) (distance / 2));
	}

	/** 松手：拉够距离则进入刷新并通知监听，否则收起 */
	private void onRelease(boolean up) {
		// pulling is reset first, so an UP or CANCEL that arrives with no active pull does
		// nothing.
		int was = pulling;
		pulling = PULL_NONE;
		if (was == PULL_NONE) {
			return;
		}
		// A cancelled gesture or a short pull collapses both rows without calling the listener;
		// with threshold 150, a 140 px pull snaps back.
		if (!up || distance < threshold) {
			onRefreshComplete();
			return;
		}
		// Exactly one flag is set, chosen by the direction of the pull just released.
		headerShown = was == PULL_START;
		footerShown = was == PULL_END;
		View v = headerShown ? header : footer;
		showLabel(v, headerShown ? R.string.pull_to_refresh_refreshing_label
				: R.string.pull_to_refresh_from_bottom_refreshing_label, true);
		// WRAP_CONTENT sizes the row to fit its label and progress bar while refreshing.
		setHeight(v, LayoutParams.WRAP_CONTENT);
		if (listener != null) {
			listener.onRefresh(this);
		}
	}

	private void showLabel(View v, int text, boolean refreshing) {
		((TextView) v.findViewById(R.id.pull_to_refresh_text)).setText(text);
		v.findViewById(R.id.pull_to_refresh_progress).setVisibility(refreshing ? VISIBLE : GONE);
	}

	private void setHeight(View v, int height) {
		// Height 0 also hides the view, so a collapsed row takes no space; any other value,
		// WRAP_CONTENT's negative constant included, makes it visible.
		v.setVisibility(height == 0 ? GONE : VISIBLE);
		v.getLayoutParams().height = height;
		v.requestLayout();
	}
}
