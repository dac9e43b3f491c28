package com.dorvebex.tanswer.hg;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvebex.tanswer.hg.pub.Constants;
import com.dorvebex.tanswer.hg.pub.GlobalVar;
import com.dorvebex.tanswer.hg.tools.PreTool;
import com.dorvebex.tanswer.hg.viewtools.pullToRefresh.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import stub.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: the server stand-in runs in-process (once, its address in the system property
 * interface_ip before any screen reads it) and is reset to its seed before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	protected static StubServer server;

	@Before
	public void startServer() throws Exception {
		if (server == null) {
			server = StubServer.start(0);
			System.setProperty("interface_ip", "http://127.0.0.1:" + server.port() + "/hgprotest/");
		}
		server.reset();
		Constants.isLogin = false;
		GlobalVar.isRelatedVideo = false;
		GlobalVar.USER_INFO_USER_ID = "";
	}

	/** Lets answers still under way land in the test that asked for them, not in the next one. */
	@After
	public void letAnswersLand() throws InterruptedException {
		settle();
	}

	/** Lets the main looper run until the condition holds (the stand-ins answer on other threads). */
	protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(25);
		}
		ShadowLooper.idleMainLooper();
		assertTrue("timed out", condition.getAsBoolean());
	}

	/** Lets pending requests finish when there is nothing particular to wait for. */
	protected static void settle() throws InterruptedException {
		for (int i = 0; i < 20; i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(25);
		}
	}

	/** Stores a logged-in teacher the way LoginActivity does on success. */
	protected static void signIn(String jsh, String mobile, String name, String nfUserId) {
		Context context = RuntimeEnvironment.getApplication();
		PreTool.putString("userMobile", mobile, "user_info", context);
		PreTool.putString("userName", name, "user_info", context);
		PreTool.putString("userID", jsh, "user_info", context);
		PreTool.putString("nf_user_id", nfUserId, "user_info", context);
		PreTool.putBoolean("islogin", true, "user_info", context);
		Constants.isLogin = true;
		GlobalVar.USER_INFO_USER_ID = jsh;
		GlobalVar.USER_INFO_USER_ACC = mobile;
		GlobalVar.USER_INFO_USER_NAME = name;
		GlobalVar.USER_INFO_USER_NF_USERID = nfUserId;
	}

	/** The seed teacher with a mobile, a bank card and a balance. */
	protected static void signInWang() {
		signIn("1001", "13800138001", "王明", "nf1001");
	}

	/** Scrolls the list to its top or its very end, then drags it down (top) or up (end) and lets go. */
	protected static void pull(PullToRefreshListView view, boolean atEnd) {
		ListView list = view.getRefreshableView();
		list.setSelection(atEnd ? list.getCount() - 1 : 0);
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		if (atEnd) {
			list.scrollListBy(1000);
		}
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP }) {
			view.onTouchEvent(MotionEvent.obtain(0, 0, action, 100,
					action == MotionEvent.ACTION_DOWN ? 0 : atEnd ? -500 : 500, 0));
		}
	}

	/** Picasso delivers after a delay on the host's clock, so the clock is moved on while waiting. */
	protected static void waitForImage(ImageView v, int width) throws InterruptedException {
		waitFor(() -> {
			ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
			return v.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) v.getDrawable()).getBitmap().getWidth() == width;
		});
	}

	/**
	 * Binds list position from, waits for the 16 px picture in its view img, then lets clear empty position to's
	 * picture address and rebinds the same (recycled) row to it: the placeholder replaces the old picture.
	 */
	protected static void recycledRowDropsPicture(ListView list, int from, int to, int img, Runnable clear)
			throws InterruptedException {
		View row = list.getAdapter().getView(from, null, list);
		ImageView v = row.findViewById(img);
		waitForImage(v, 16);
		clear.run();
		assertSame(row, list.getAdapter().getView(to, row, list));
		assertEquals(R.drawable.ic_no_image, shadowOf(v.getDrawable()).getCreatedFromResId());
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	protected static void click(Activity activity, int id) {
		View view = activity.findViewById(id);
		view.performClick();
	}
}
