/*
 * Drives the password-change screen under Robolectric after signing in a known account. The submit
 * helper fills the three fields, taps submit and returns the newest toast text, which each test
 * compares to an expected message. One test changes the password and then checks that the login
 * screen shows the new one and can log in with it. The other walks through the validation messages
 * in the order the screen checks them, then submits a rejected old password.
 */
package com.dorvebex.tanswer.hg.activity.userinfo;

import android.widget.EditText;

import com.dorvebex.tanswer.hg.AppTest;
import com.dorvebex.tanswer.hg.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;

public class UpdatePasswordActivityTest extends AppTest {

	/**
	 * Returns whatever toast is latest after the click, so a check that shows no toast would leave
	 * an older message to be read here.
	 */
	private static String submit(UpdatePasswordActivity a, String old, String pwd, String again) {
		((EditText) a.findViewById(R.id.updPwdOldEdtTxt)).setText(old);
		((EditText) a.findViewById(R.id.updPwdNewEdtTxt)).setText(pwd);
		((EditText) a.findViewById(R.id.updPwdAgainEdtTxt)).setText(again);
		click(a, R.id.updPwdSubmitBtn);
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void changesPasswordAndLoginRemembersIt() throws Exception {
		signInWang();
		UpdatePasswordActivity a = Robolectric.buildActivity(UpdatePasswordActivity.class).setup().get();
		submit(a, "123456", "abc123", "abc123");
		// The change completes only after the reply arrives, so the test waits for the activity to
		// finish before reading its toast.
		waitFor(a::isFinishing);
		assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// The login screen comes up already filled with the new password, which shows the change
		// was stored locally as well as sent.
		assertEquals("abc123", text(login, R.id.loginPwdEdtTxt));
		click(login, R.id.loginBtn);
		waitFor(login::isFinishing);
	}

	@Test
	public void checksInOrderAndWrongOldPassword() throws Exception {
		signInWang();
		UpdatePasswordActivity a = Robolectric.buildActivity(UpdatePasswordActivity.class).setup().get();
		assertEquals("请输入原密码", submit(a, "", "", ""));
		assertEquals("请输入新密码", submit(a, "1", "", ""));
		assertEquals("新密码不能少于6位", submit(a, "1", "12345", ""));
		assertEquals("请再次输入新密码", submit(a, "1", "123456", ""));
		assertEquals("两次输入的新密码不一致", submit(a, "1", "123456", "123457"));
		// A wrong old password passes every local check, so only the reply can fail it. The screen
		// must then stay open with submit enabled again for a retry.
		submit(a, "000000", "abc123", "abc123");
		waitFor(() -> "密码修改失败".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(a.isFinishing());
		assertTrue(a.findViewById(R.id.updPwdSubmitBtn).isEnabled());
	}
}
