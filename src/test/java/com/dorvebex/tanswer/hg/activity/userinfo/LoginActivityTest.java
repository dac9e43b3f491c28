/*
 * Tests logging in, either with credentials that go straight through or with a card number that
 * first needs a phone bound through a dialog. The reset and register tests import the static
 * helpers: set fills a field, logIn opens the login screen and clicks login without waiting,
 * lastCode digs the SMS code out of the log, and idle and dialog wait on the dialogs the screens
 * show. Each network outcome is awaited through toasts, dialogs or isFinishing.
 */
package com.dorvebex.tanswer.hg.activity.userinfo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import cn.jpush.android.api.JPushInterface;

import com.dorvebex.tanswer.hg.AppTest;
import com.dorvebex.tanswer.hg.R;
import com.dorvebex.tanswer.hg.activity.HomeActivity;
import com.dorvebex.tanswer.hg.pub.GlobalVar;
import com.dorvebex.tanswer.hg.tools.PreTool;
import com.dorvebex.tanswer.hg.viewtools.pullToRefresh.PullToRefreshListView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.*;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;

public class LoginActivityTest extends AppTest {

	static void set(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	/** The code in the last sendCode answer the app logged (the SMS the user reads). */
	static String lastCode() {
		String code = null;
		// Scans every entry under the tanswer tag and keeps the last match, so a newer code
		// replaces an older one, and returns null when no entry holds a code. A message containing
		// "code":"4821" yields 4821.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("tanswer")) {
			Matcher m = Pattern.compile("\"code\":\"(\\d+)\"").matcher(item.msg);
			code = m.find() ? m.group(1) : code;
		}
		return code;
	}

	/** Waits for the request behind the progress dialog to be answered. */
	static void idle() throws InterruptedException {
		// Also passes when no dialog has been shown, since null is not a ProgressDialog.
		waitFor(() -> {
			Dialog d = ShadowDialog.getLatestDialog();
			return !(d instanceof ProgressDialog) || !d.isShowing();
		});
	}

	/** Waits for a shown dialog that is not the progress dialog. */
	static AlertDialog dialog() throws InterruptedException {
		// ProgressDialog extends AlertDialog, so it has to be excluded explicitly.
		waitFor(() -> {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			return d != null && !(d instanceof ProgressDialog) && d.isShowing();
		});
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/**
	 * Returns at once; callers wait on isFinishing or a toast for the answer.
	 */
	static LoginActivity logIn(String acc, String pwd) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		set(login, R.id.loginAccEdtTxt, acc);
		set(login, R.id.loginPwdEdtTxt, pwd);
		click(login, R.id.loginBtn);
		return login;
	}

	@Test
	public void logInRefreshesHomeRegistersAliasAndRemembersPassword() throws Exception {
		// Home is built first so its reaction to the login can be observed. Its data layout is
		// hidden while logged out.
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		settle();
		View data = home.findViewById(R.id.homeDataLLayout);
		assertEquals(View.GONE, data.getVisibility());
		// Cleared so that the alias check below shows the login set it.
		JPushInterface.alias = null;
		LoginActivity login = logIn("62000001", "123456");
		waitFor(login::isFinishing);
		assertEquals(View.VISIBLE, data.getVisibility());
		ListView list = ((PullToRefreshListView) home.findViewById(R.id.homePullToRefresh)).getRefreshableView();
		// The adapter is unwrapped from the header wrapper, so its count holds only questions.
		ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		waitFor(() -> rows.getCount() > 0);
		settle();
		assertEquals(10, rows.getCount()); // each question once
		assertEquals("62000001", JPushInterface.alias);
		// Login stores the user ID and the logged-in flag in the user_info preferences.
		assertEquals("1001", PreTool.getString("userID", "", "user_info", login));
		assertTrue(PreTool.getBoolean("islogin", false, "user_info", login));

		LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// The new login screen shows 13800138001 rather than the 62000001 typed, so the remembered
		// account is the stored mobile, and the password is remembered with it.
		assertEquals("13800138001", text(again, R.id.loginAccEdtTxt));
		assertEquals("123456", text(again, R.id.loginPwdEdtTxt));
	}

	@Test
	public void refusesEmptyFieldsAndWrongPassword() throws Exception {
		// Fields are checked account first, then password.
		LoginActivity login = logIn("", "");
		assertEquals("请输入账号", getTextOfLatestToast());
		set(login, R.id.loginAccEdtTxt, "62000001");
		click(login, R.id.loginBtn);
		assertEquals("请输入密码", getTextOfLatestToast());
		set(login, R.id.loginPwdEdtTxt, "000000");
		click(login, R.id.loginBtn);
		// A rejected password leaves the screen open and the login button enabled again.
		waitFor(() -> "账号或密码错误".equals(getTextOfLatestToast()));
		assertFalse(login.isFinishing());
		assertTrue(login.findViewById(R.id.loginBtn).isEnabled());
	}

	/** Fills the binding dialog and confirms; a null code is the one the server sends to mobile. */
	private static void bind(String mobile, String code) throws Exception {
		// Waits for the binding dialog opened by the login answer.
		AlertDialog d = dialog();
		((EditText) d.findViewById(R.id.loginBindingEdtTxt)).setText(mobile);
		if (code == null) {
			// Clearing the log keeps lastCode from returning a code from an earlier request.
			ShadowLog.clear();
			d.findViewById(R.id.fgCodeBtn).performClick();
			waitFor(() -> lastCode() != null);
			code = lastCode();
		}
		((EditText) d.findViewById(R.id.loginBindingCodeEdtTxt)).setText(code);
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs the main-looper work queued by the confirm click before the caller reads the
		// toasts.
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void bindingPhoneLogsIn() throws Exception {
		// Card 62000002 with this password needs a phone bound before it logs in, and the dialog
		// names the card.
		LoginActivity login = logIn("62000002", "654321");
		assertEquals("登录的卡号：62000002", ((android.widget.TextView) dialog().findViewById(R.id.loginBindingTv)).getText().toString());
		bind("13900139002", null);
		waitFor(login::isFinishing);
		// Binding completes the login as user 1002 and stores the bound mobile.
		assertEquals("1002", GlobalVar.USER_INFO_USER_ID);
		assertEquals("13900139002", PreTool.getString("userMobile", "", "user_info", login));
	}

	@Test
	public void bindingRefusesWrongCodeBadNumberAndUsedNumber() throws Exception {
		LoginActivity login = logIn("62000002", "654321");
		// A wrong code leaves the login button enabled, so clicking it again brings back the
		// dialog for the next attempt.
		bind("13900139002", "111111");
		assertEquals("验证码输入不正确！", getTextOfLatestToast());
		assertTrue(login.findViewById(R.id.loginBtn).isEnabled());
		click(login, R.id.loginBtn);
		// 12345 is refused by the format check, and 13800138001 as already used; that is the
		// number user 1001 logs in with.
		bind("12345", null);
		assertEquals("手机号码格式不正确", getTextOfLatestToast());
		click(login, R.id.loginBtn);
		bind("13800138001", null);
		waitFor(() -> "该手机号已被使用".equals(getTextOfLatestToast()));
		assertFalse(login.isFinishing());
	}
}
