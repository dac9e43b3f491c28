/*
 * Drives HomeActivity against the in-process server: the logged-out start, the logged-in question
 * list with paging and pull-to-refresh, row actions and the side menu. Every test builds the
 * screen through start(), which also caches the inner ListView used by rows() and row(). The
 * server's seed data fixes the counts and ids that are asserted, and waiting goes through
 * AppTest's waitFor and settle because answers arrive on other threads.
 */
package com.dorvebex.tanswer.hg.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.dorvebex.tanswer.hg.AppTest;
import com.dorvebex.tanswer.hg.R;
import com.dorvebex.tanswer.hg.activity.answer.AnswerDetailsActivity;
import com.dorvebex.tanswer.hg.activity.other.AboutActivity;
import com.dorvebex.tanswer.hg.activity.other.FeedBackActivity;
import com.dorvebex.tanswer.hg.activity.userinfo.LoginActivity;
import com.dorvebex.tanswer.hg.activity.userinfo.UserCenterMainActivity;
import com.dorvebex.tanswer.hg.bean.QuestionBean;
import com.dorvebex.tanswer.hg.pub.Constants;
import com.dorvebex.tanswer.hg.pub.KHTApplication;
import com.dorvebex.tanswer.hg.tools.PreTool;
import com.dorvebex.tanswer.hg.viewtools.photoview.PhotoViewActivity;
import com.dorvebex.tanswer.hg.viewtools.pullToRefresh.PullToRefreshListView;
import com.readystatesoftware.viewbadger.BadgeView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.security.Permission;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class HomeActivityTest extends AppTest {

	/**
	 * Set by start(); list is the refreshable ListView that the helpers read.
	 */
	private HomeActivity home;
	private ListView list;

	private HomeActivity start() {
		home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		list = ((PullToRefreshListView) home.findViewById(R.id.homePullToRefresh)).getRefreshableView();
		return home;
	}

	/**
	 * Counts only data rows: the HeaderViewListAdapter also counts the blank header, so the
	 * wrapped adapter is asked instead.
	 */
	private int rows() {
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}

	/**
	 * Scrolls the position into view, lets layout run, then turns the adapter position into a
	 * child index. Positions include the header, so data row i is at position i+1.
	 */
	private View row(int position) throws Exception {
		list.setSelection(position);
		settle();
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	/**
	 * Matches on the title, so another dialog that happens to be showing does not count as the
	 * update offer.
	 */
	private static boolean updateOffered() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		return d != null && d.isShowing() && "版本更新".equals(shadowOf(d).getTitle().toString());
	}

	@Test
	public void startLoggedOutShowsPromptAndOffersUpdate() throws Exception {
		// Robolectric creates the application class named in the manifest.
		assertTrue(RuntimeEnvironment.getApplication() instanceof KHTApplication);
		start();
		// Logged out, the empty-state layout shows instead of the list.
		assertEquals(View.VISIBLE, home.findViewById(R.id.homeUnDataLLayout).getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.homeDataLLayout).getVisibility());
		// The update check runs without a login.
		waitFor(HomeActivityTest::updateOffered);
		// Without a login the answer entry refuses and starts LoginActivity instead.
		click(home, R.id.homeAnswerRLayout);
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		assertEquals(LoginActivity.class.getName(),
				shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void loggedInListsPagesBadgeAndRefreshes() throws Exception {
		signInWang();
		start();
		// Ten data rows make up page 1 of the unanswered questions.
		waitFor(() -> rows() == 10);
		// The badge is expected as the second child of the answer entry's parent.
		View badge = ((ViewGroup) home.findViewById(R.id.homeAnswerRLayout).getParent()).getChildAt(1);
		assertTrue(badge instanceof BadgeView);
		assertEquals(View.VISIBLE, badge.getVisibility());
		assertEquals("8", ((BadgeView) badge).getText().toString());
		// Positions 1 and 2 are the first two data rows; after the second row's student picture is
		// cleared, its recycled view must show the placeholder and not row 1's picture.
		recycledRowDropsPicture(list, 1, 2, R.id.homeItemStuSaImg, () -> ((QuestionBean) list.getItemAtPosition(2)).setSTU_SA(""));
		// pull up at the end of the list: page 2 adds the last 2 of 12 unanswered
		pull((PullToRefreshListView) home.findViewById(R.id.homePullToRefresh), true);
		waitFor(() -> rows() == 12);
		// pull down: back to page 1 only
		pull((PullToRefreshListView) home.findViewById(R.id.homePullToRefresh), false);
		waitFor(() -> rows() == 10);
		// Position 1 is the first data row, and q112 heads page 1.
		assertEquals("q112", ((QuestionBean) list.getAdapter().getItem(1)).getID());
	}

	@Test
	public void rowsPlayVoiceOpenPictureAndQuestion() throws Exception {
		signInWang();
		start();
		waitFor(() -> rows() == 10);
		// row index 1 (q111) has a picture, index 2 (q110) a voice; position = index + 1
		row(2).findViewById(R.id.homeItemPicImg).performClick();
		Intent photo = shadowOf(home).getNextStartedActivity();
		assertEquals(PhotoViewActivity.class.getName(), photo.getComponent().getClassName());
		// Only the ending is checked, because the prefix carries the server's random port.
		assertTrue(photo.getStringExtra("path").endsWith("files/pic1.jpg"));

		File sound = new File(Constants.SD_CARD_SOUND_FILE);
		// The voice is written to SD_CARD_SOUND_FILE; giving that file a 1000 ms MediaInfo lets
		// the shadow MediaPlayer play it.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(home, Uri.fromFile(sound)), new MediaInfo(1000, 0));
		final ImageView rec = row(3).findViewById(R.id.homeItemRecImg);
		rec.performClick();
		// While the voice plays, the row shows the animated record drawable.
		waitFor(() -> shadowOf(rec.getDrawable()).getCreatedFromResId() == R.drawable.record_anim);
		// The downloaded file holds 6 bytes, the size served for this voice.
		assertEquals(6, sound.length());
		// Moving the clock 2 s, past the 1 s duration, lets playback complete and restores the
		// static icon.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertEquals(R.drawable.ic_record, shadowOf(rec.getDrawable()).getCreatedFromResId());

		// Clicking position 1 opens the first data row, q112, passed as the Parcelable "bean".
		list.performItemClick(row(1), 1, 0);
		Intent open = shadowOf(home).getNextStartedActivity();
		assertEquals(AnswerDetailsActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("q112", ((QuestionBean) open.getParcelableExtra("bean")).getID());
	}

	@Test
	public void sideMenuOpensScreensChecksUpdateAndExits() throws Exception {
		signInWang();
		start();
		waitFor(HomeActivityTest::updateOffered);
		// The startup update dialog is dismissed so that the later wait can only be satisfied by a
		// new one.
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		click(home, R.id.homeMenuImg);
		ViewGroup menu = (ViewGroup) home.getWindow().getDecorView().findViewById(R.id.layout_right_menu);
		// Menu children in order; index 1 starts no activity, and the update dialog awaited after
		// the loop comes from it. Index 4 is exit.
		Class<?>[] screens = { UserCenterMainActivity.class, null, FeedBackActivity.class, AboutActivity.class };
		for (int i = 0; i < screens.length; i++) {
			menu.getChildAt(i).performClick();
			if (screens[i] != null) {
				assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
			}
		}
		waitFor(HomeActivityTest::updateOffered);

		menu.getChildAt(4).performClick();
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否要退出程序?", shadowOf(exit).getMessage().toString());
		// Exit calls System.exit; a SecurityManager whose checkExit throws turns that into a
		// catchable exception so the test JVM survives, and finally restores the previous manager.
		SecurityManager old = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			// Every other permission is allowed so the test itself is not blocked.
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit");
			}
		});
		try {
			exit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			ShadowLooper.idleMainLooper();
			// Reaching this line means no exit was attempted.
			fail("no exit");
		} catch (SecurityException expected) {
		} finally {
			System.setSecurityManager(old);
		}
		// Before exiting, the screen clears the stored login flag and finishes.
		assertFalse(PreTool.getBoolean("islogin", true, "user_info", home));
		assertTrue(home.isFinishing());
	}
}
