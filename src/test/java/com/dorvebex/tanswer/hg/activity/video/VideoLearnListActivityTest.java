/*
 * Exercises the video list screen: paging by pull, opening a row with a mobile-data warning,
 * filtering by grade, subject and knowledge point through a popup and a dialog, and keyword
 * search. The field a holds the activity built in open, and every helper reads it. lv finds the
 * inner list, rows and name skip its single header row, popup returns the latest popup's content,
 * and network fakes the active connection type. load waits for a row count and then asserts it, so
 * each filter step is checked against the number of videos served for it.
 */
package com.dorvebex.tanswer.hg.activity.video;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvebex.tanswer.hg.AppTest;
import com.dorvebex.tanswer.hg.R;
import com.dorvebex.tanswer.hg.viewtools.pullToRefresh.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class VideoLearnListActivityTest extends AppTest {

	private VideoLearnListActivity a;

	private void open() throws Exception {
		signInWang();
		a = Robolectric.buildActivity(VideoLearnListActivity.class).setup().get();
		// The first page holds ten videos.
		waitFor(() -> rows() == 10);
		settle();
	}

	private ListView lv() {
		return ((PullToRefreshListView) a.findViewById(R.id.videoLearnListView)).getRefreshableView();
	}

	private int rows() {
		// The list carries one header row, so its count minus one is the number of videos.
		return lv().getCount() - 1;
	}

	private String name(int row) {
		// Position row plus one skips the header, so name(0) is the first video.
		return ((TextView) lv().getAdapter().getView(row + 1, null, lv()).findViewById(R.id.videoLearnItemNameTv)).getText().toString();
	}

	private void load(int expected) throws Exception {
		waitFor(() -> rows() == expected);
		// Settling after the wait and then asserting again fails the test if a later update
		// changes the count once more.
		settle();
		assertEquals(expected, rows());
	}

	private View popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	/**
	 * Sets the active network to a connected one of the given type, which a row click then reads
	 * when deciding whether to warn.
	 */
	private static void network(int type) {
		ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
				NetworkInfo.State.CONNECTED));
	}

	@Test
	public void pullUpLoadsNextPagePullDownRestarts() throws Exception {
		open();
		assertEquals("一元一次方程（第3讲）", name(0));
		// Pulling up adds a second page of three, so 10 plus 3 makes 13, and the last row is the
		// first lesson of the series.
		pull((PullToRefreshListView) a.findViewById(R.id.videoLearnListView), true);
		load(13);
		assertEquals("一元一次方程（第1讲）", name(12));
		pull((PullToRefreshListView) a.findViewById(R.id.videoLearnListView), false); // pull down restarts at page 1
		load(10);
	}

	@Test
	public void rowOpensVideoAskingFirstOffWifi() throws Exception {
		open();
		network(ConnectivityManager.TYPE_MOBILE);
		// Position 1 is the first video after the header. On mobile data the click asks first and
		// does not start anything yet.
		lv().performItemClick(null, 1, 0);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(a.getString(R.string.video_wifi_hint), shadowOf(d).getMessage());
		// Declining the warning starts no activity.
		d.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		assertNull(shadowOf(a).getNextStartedActivity());
		lv().performItemClick(null, 2, 0);
		// Accepting the warning for the second row starts the detail screen for that row's video.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("v12", shadowOf(a).getNextStartedActivity().getStringExtra("res_id"));

		// On wifi the click starts the detail screen at once, with the row's extras and both a
		// price and a start position of 0.
		network(ConnectivityManager.TYPE_WIFI);
		lv().performItemClick(null, 1, 0);
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(VideoDetailsActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("一元一次方程（第3讲）", i.getStringExtra("res_name"));
		assertEquals("v13", i.getStringExtra("res_id"));
		assertTrue(i.getStringExtra("res_path").startsWith("http") && i.getStringExtra("res_path").endsWith("video1.mp4"));
		assertEquals("0", i.getStringExtra("video_money"));
		assertEquals("0", i.getStringExtra("mLastPos"));
	}

	@Test
	public void gradeSubjectPopupKnowledgePointsAndAll() throws Exception {
		open();
		// Knowledge points need a grade and subject first, so without them this click only shows a
		// hint toast.
		click(a, R.id.videoLearnKLLayout);
		assertEquals(a.getString(R.string.video_grade_subjects_hint), ShadowToast.getTextOfLatestToast());

		click(a, R.id.videoLearnGSLLayout);
		ListView grades = popup().findViewById(R.id.gradeListView), subjects = popup().findViewById(R.id.subjectsListView);
		// Grades fill into the popup after a load, so the test waits until two are present.
		waitFor(() -> grades.getAdapter().getCount() == 2);
		grades.performItemClick(null, 1, 0);
		// Picking a grade fills its subjects immediately, with no wait.
		assertEquals(2, subjects.getAdapter().getCount());
		subjects.performItemClick(null, 1, 0);
		click(a, R.id.videoLearnKLLayout); // before the points have come: none to pick yet
		assertEquals(0, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems().length);
		// The chosen grade and subject are shown joined by a tab, and the popup has closed.
		assertEquals("初二\t英语", text(a, R.id.twZyTeacherListKmTv));
		assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
		// The new filter reloads the list with four videos.
		load(4);

		click(a, R.id.videoLearnKLLayout);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// The chosen subject's points are offered as dialog items. Picking one shows its name and
		// narrows the list to two videos.
		assertArrayEquals(new CharSequence[] { "现在完成时", "被动语态" }, shadowOf(d).getItems());
		shadowOf(d).clickOnItem(1);
		assertEquals("被动语态", text(a, R.id.videoLearnKTv));
		load(2);
		assertEquals("被动语态（第2讲）", name(0));
		// another grade and subject: its videos, the old knowledge point no longer narrows them
		click(a, R.id.videoLearnGSLLayout);
		ListView grades2 = popup().findViewById(R.id.gradeListView);
		grades2.performItemClick(null, 0, 0);
		((ListView) popup().findViewById(R.id.subjectsListView)).performItemClick(null, 0, 0);
		// Changing grade and subject clears the label of the chosen point.
		assertEquals("", text(a, R.id.videoLearnKTv));
		click(a, R.id.videoLearnKLLayout); // the old subject's points are gone at once
		assertEquals(0, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems().length);
		// The new grade and subject yield five videos.
		load(5);

		click(a, R.id.videoLearnGSLLayout);
		// The all entry clears grade, subject and point together and brings back the unfiltered
		// ten.
		popup().findViewById(R.id.gradeListAllTv).performClick();
		assertEquals("", text(a, R.id.twZyTeacherListKmTv) + text(a, R.id.videoLearnKTv));
		load(10);
	}

	@Test
	public void keywordSearchKeptByAll() throws Exception {
		open();
		((EditText) a.findViewById(R.id.videoLearnSearchEdtTxt)).setText(" 勾股 ");
		// Searching with this keyword matches two videos.
		click(a, R.id.videoLearnSearchImg);
		load(2);
		assertEquals("勾股定理（第2讲）", name(0));
		click(a, R.id.videoLearnGSLLayout);
		// Choosing all from the popup keeps the keyword, so the list still holds the same two
		// matches.
		popup().findViewById(R.id.gradeListAllTv).performClick();
		load(2);
		((EditText) a.findViewById(R.id.videoLearnSearchEdtTxt)).setText("无此视频");
		// A keyword with no match empties the list, leaving zero rows.
		click(a, R.id.videoLearnSearchImg);
		load(0);
	}
}
