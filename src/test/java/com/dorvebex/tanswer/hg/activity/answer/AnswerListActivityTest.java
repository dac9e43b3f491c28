/*
 * Drives the answer list screen under Robolectric after signing in as the Wang account, and reads
 * question IDs straight from the pull-to-refresh list. The tests cover switching between the three
 * tab layouts, paging with pull-up and refreshing with pull-down, and opening a question's detail
 * screen from a row. Rows arrive asynchronously, so each check first waits on the list count, and
 * ids() turns the rows into a space-separated string for exact comparison.
 */
package com.dorvebex.tanswer.hg.activity.answer;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.dorvebex.tanswer.hg.AppTest;
import com.dorvebex.tanswer.hg.R;
import com.dorvebex.tanswer.hg.bean.QuestionBean;
import com.dorvebex.tanswer.hg.viewtools.pullToRefresh.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;


import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class AnswerListActivityTest extends AppTest {

	/** The questions the list shows, in order. */
	static String ids(ListView lv) {
		StringBuilder b = new StringBuilder();
		// Starts at position 1 because position 0 is not a question row, so a count of 9 yields
		// eight IDs, as the first tab shows.
		for (int i = 1; i < lv.getCount(); i++) {
			b.append(((QuestionBean) lv.getItemAtPosition(i)).getID()).append(' ');
		}
		return b.toString().trim();
	}

	/**
	 * The rows live in the ListView wrapped by the pull-to-refresh view, not in that view itself.
	 */
	private ListView listOf(AnswerListActivity act) {
		return ((PullToRefreshListView) act.findViewById(R.id.answerListPullRefresh)).getRefreshableView();
	}

	@Test
	public void tabsShowAnsweredUnansweredAndAllQuestions() throws Exception {
		signInWang();
		AnswerListActivity act = Robolectric.buildActivity(AnswerListActivity.class).setup().get();
		ListView lv = listOf(act);
		waitFor(() -> lv.getCount() == 9);
		assertEquals("q120 q119 q118 q117 q116 q115 q114 q113", ids(lv));
		// The lambda empties STU_SA on the question at position 2. It is handed to the helper with
		// rows 1 and 2 and the answerItemImg view.
		recycledRowDropsPicture(lv, 1, 2, R.id.answerItemImg, () -> ((QuestionBean) lv.getItemAtPosition(2)).setSTU_SA(""));
		click(act, R.id.answerWLayout);
		// Ten questions plus the non-question row. answerWImg turns visible and answerYImg
		// invisible to mark the chosen tab.
		waitFor(() -> lv.getCount() == 11);
		assertEquals("q112 q111 q110 q109 q108 q107 q106 q105 q104 q103", ids(lv));
		assertEquals(View.VISIBLE, act.findViewById(R.id.answerWImg).getVisibility());
		assertEquals(View.INVISIBLE, act.findViewById(R.id.answerYImg).getVisibility());
		click(act, R.id.answerALayout);
		waitFor(() -> lv.getCount() == 11);
		assertEquals("q120 q119 q118 q117 q116 q115 q114 q113 q112 q111", ids(lv));
	}

	@Test
	public void pullUpLoadsNextPagePullDownRefreshes() throws Exception {
		signInWang();
		AnswerListActivity act = Robolectric.buildActivity(AnswerListActivity.class).setup().get();
		PullToRefreshListView p = act.findViewById(R.id.answerListPullRefresh);
		ListView lv = p.getRefreshableView();
		click(act, R.id.answerWLayout);
		waitFor(() -> lv.getCount() == 11);
		pull(p, true);
		waitFor(() -> lv.getCount() == 13);
		// The last nine characters are the two IDs the second page added as the count grew from 11
		// to 13.
		assertEquals("q102 q101", ids(lv).substring(ids(lv).length() - 9));
		pull(p, true); // all 12 are shown: no further page
		settle();
		assertEquals(13, lv.getCount());
		// Pulling down reloads the first page, so the count drops back to 11 and the list again
		// starts at q112.
		pull(p, false);
		waitFor(() -> lv.getCount() == 11);
		assertEquals("q112", ids(lv).substring(0, 4));
	}

	@Test
	public void rowOpensTheQuestion() throws Exception {
		signInWang();
		AnswerListActivity act = Robolectric.buildActivity(AnswerListActivity.class).setup().get();
		ListView lv = listOf(act);
		waitFor(() -> lv.getCount() == 9);
		// Position 8 is the eighth question, q113, because position 0 holds no question. The
		// detail screen receives it as the bean extra.
		lv.performItemClick(null, 8, 8);
		Intent next = shadowOf(act).getNextStartedActivity();
		assertEquals(AnswerDetailsActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("q113", ((QuestionBean) next.getParcelableExtra("bean")).getID());
	}
}
