/*
 * Supplies a ListView as the pulled view and decides when it sits at its top or bottom edge, so
 * PullToRefreshBase knows when a pull may start.
 */
package com.dorvebex.tanswer.hg.viewtools.pullToRefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * 可下拉刷新、上拉加载的ListView。ListView带一个空的头部行，所以数据从position 1开始。
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView listView = new ListView(context);
		// Because this header is always present, getCount is at least 1 even with no data.
		listView.addHeaderView(new View(context));
		return listView;
	}

	@Override
	protected boolean isReadyForPullStart() {
		ListView lv = getRefreshableView();
		// A list with no laid-out children counts as ready; otherwise the first row must be
		// position 0 and must not be scrolled above the top padding.
		return lv.getChildCount() == 0 || (lv.getFirstVisiblePosition() == 0
				&& lv.getChildAt(0).getTop() >= lv.getPaddingTop());
	}

	@Override
	protected boolean isReadyForPullEnd() {
		ListView lv = getRefreshableView();
		// Mirrors the top check: the last adapter position must be visible, with its bottom inside
		// the bottom padding.
		return lv.getChildCount() == 0 || (lv.getLastVisiblePosition() == lv.getCount() - 1
				&& lv.getChildAt(lv.getChildCount() - 1).getBottom() <= lv.getHeight() - lv.getPaddingBottom());
	}
}
