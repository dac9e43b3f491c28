/*
 * Checks the withdrawal history list. The first page holds 30 rows, and pulling up appends the
 * remaining 2. Each of the two tab layouts replaces the rows with pending or completed records,
 * and each row's text ends with its status.
 */
package com.dorvebex.tanswer.hg.activity.userinfo;

import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvebex.tanswer.hg.AppTest;
import com.dorvebex.tanswer.hg.R;
import com.dorvebex.tanswer.hg.viewtools.pullToRefresh.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.*;

public class WithdrawalsActivityTest extends AppTest {

	@Test
	public void tabsAndPagingByPullingUp() throws Exception {
		signInWang();
		WithdrawalsActivity a = Robolectric.buildActivity(WithdrawalsActivity.class).setup().get();
		PullToRefreshListView pull = a.findViewById(R.id.withdrawalsPullRefresh);
		ListView list = pull.getRefreshableView();
		// The rows helper counts only the wrapped adapter, so the list's header rows are left out
		// of the count.
		waitFor(() -> rows(list) == 30);
		// Pulling from the end loads the next page, and 30 plus 2 gives 32.
		pull(pull, true);
		waitFor(() -> rows(list) == 32);

		// Switching tab replaces the rows rather than adding to them, giving 3 pending records and
		// then 30 completed ones.
		click(a, R.id.withdrawalsWRLayout);
		waitFor(() -> rows(list) == 3);
		assertTrue(row(list).endsWith("（处理中）"));
		click(a, R.id.withdrawalsYRLayout);
		waitFor(() -> rows(list) == 30);
		assertTrue(row(list).endsWith("（已完成）"));
	}

	private static int rows(ListView list) {
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}

	/**
	 * Renders position 0 of the wrapped adapter, past the header, and reads its record text.
	 */
	private static String row(ListView list) {
		return ((TextView) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(0, null, list).findViewById(R.id.withdrawalsItemRechargeTv)).getText().toString();
	}
}
