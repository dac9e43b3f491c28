/*
 * Checks PullToRefreshListView over a 40-item list. Each mode decides whether a pull from the top
 * shows the header and whether a pull from the bottom shows the footer. The header row shifts item
 * positions by one, and short or mid-list drags are ignored. build attaches the view to an
 * activity and counts refresh callbacks in refreshes. drag ends any refresh, scrolls to a row and
 * sends one down, move and up, and pull tries both ends for one mode.
 */
package com.dorvebex.tanswer.hg.viewtools.pullToRefresh;

import android.app.Activity;
import android.view.MotionEvent;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dorvebex.tanswer.hg.viewtools.pullToRefresh.PullToRefreshBase.Mode;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

@RunWith(RobolectricTestRunner.class)
public class PullToRefreshListViewTest {

	private PullToRefreshListView ptr;
	private ListView lv;
	private int refreshes;

	@Before
	public void build() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		a.setContentView(ptr = new PullToRefreshListView(a));
		lv = ptr.getRefreshableView();
		String[] items = new String[40];
		for (int i = 0; i < 40; i++)
			items[i] = "item" + i;
		lv.setAdapter(new ArrayAdapter<>(a, android.R.layout.simple_list_item_1, items));
		ptr.setOnRefreshListener(v -> refreshes++);
		idleMainLooper();
	}

	/** Drags from one y to another, the list first scrolled to the given row. */
	private void drag(int row, float from, float to) {
		// Ends the previous refresh first, so each drag starts from a resting view.
		ptr.onRefreshComplete();
		idleMainLooper();
		lv.setSelection(row);
		idleMainLooper();
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP })
			ptr.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 100, action == 0 ? from : to, 0));
		idleMainLooper();
	}

	private void pull(Mode mode, boolean header, boolean footer) {
		ptr.setMode(mode);
		drag(0, 100, 400);
		boolean h = ptr.isHeaderShown();
		// The header state is read before this bottom drag, because the drag starts with
		// onRefreshComplete, which would hide it.
		drag(lv.getCount() - 1, 400, 100);
		assertEquals(mode.name(), header, h);
		assertEquals(mode.name(), footer, ptr.isFooterShown());
	}

	@Test
	public void modesChooseHeaderOrFooter() {
		pull(Mode.DISABLED, false, false);
		assertEquals(0, refreshes);
		pull(Mode.PULL_FROM_START, true, false);
		assertEquals(1, refreshes);
		pull(Mode.PULL_FROM_END, false, true);
		pull(Mode.BOTH, true, true);
		// Each enabled end adds one refresh: none for DISABLED, one for each single-end mode and
		// two for BOTH, which totals four.
		assertEquals(4, refreshes);
		ptr.onRefreshComplete();
		assertFalse(ptr.isFooterShown());
	}

	@Test
	public void headerRowOffsetsItems() {
		// 40 items plus one header give 41 rows, which puts item0 at position 1.
		assertEquals(41, lv.getCount());
		assertEquals("item0", lv.getItemAtPosition(1));
	}

	@Test
	public void shortOrMidListPullIgnored() {
		// A 30-pixel pull is too short, and drags starting at row 20 begin away from both ends.
		drag(0, 100, 130);
		drag(20, 100, 400);
		drag(20, 400, 100);
		assertEquals(0, refreshes);
	}
}
