/*
 * Runs the password reset screen twice: once as a full reset with the SMS code read back from the
 * log, followed by a login with the new password, and once through the field checks and a wrong
 * code. The helpers set, lastCode and logIn come from LoginActivityTest.
 */
package com.dorvebex.tanswer.hg.activity.userinfo;

import com.dorvebex.tanswer.hg.AppTest;
import com.dorvebex.tanswer.hg.R;
import com.dorvebex.tanswer.hg.pub.GlobalVar;

import org.junit.Test;
import org.robolectric.Robolectric;

import static com.dorvebex.tanswer.hg.activity.userinfo.LoginActivityTest.*;
import static org.junit.Assert.*;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;

public class ForgetPwdActivityTest extends AppTest {

	@Test
	public void resetPasswordThenLogIn() throws Exception {
		ForgetPwdActivity fg = Robolectric.buildActivity(ForgetPwdActivity.class).setup().get();
		set(fg, R.id.fgAccEdtTxt, "13800138001");
		click(fg, R.id.fgCodeBtn);
		// The code arrives only in the logged reply, so the wait lasts until lastCode finds one.
		waitFor(() -> lastCode() != null);
		// Once a code has been sent, the button shows a countdown.
		assertTrue(text(fg, R.id.fgCodeBtn).startsWith("等待("));
		set(fg, R.id.fgCodeEdtTxt, lastCode());
		set(fg, R.id.fgPwdEdtTxt, "777777");
		click(fg, R.id.fgSubmitBtn);
		waitFor(fg::isFinishing);
		assertEquals("密码重置成功", getTextOfLatestToast());

		// The new password is accepted at login and resolves to user 1001.
		LoginActivity login = logIn("13800138001", "777777");
		waitFor(login::isFinishing);
		assertEquals("1001", GlobalVar.USER_INFO_USER_ID);
	}

	@Test
	public void checksAndWrongCode() throws Exception {
		ForgetPwdActivity fg = Robolectric.buildActivity(ForgetPwdActivity.class).setup().get();
		click(fg, R.id.fgCodeBtn);
		assertEquals("请输入手机号码", getTextOfLatestToast());
		// The arrays line up by index. Step 0 sets nothing and each later step fills one more
		// field, so the toasts follow the check order phone, code, new password.
		int[] ids = { 0, R.id.fgAccEdtTxt, R.id.fgCodeEdtTxt };
		String[] values = { null, "13800138001", "111111" };
		String[] toasts = { "请输入手机号码", "请输入验证码", "请输入新密码" };
		for (int i = 0; i < 3; i++) {
			if (ids[i] != 0) {
				set(fg, ids[i], values[i]);
			}
			click(fg, R.id.fgSubmitBtn);
			assertEquals(toasts[i], getTextOfLatestToast());
		}
		set(fg, R.id.fgPwdEdtTxt, "777777");
		click(fg, R.id.fgSubmitBtn);
		// 111111 is not the sent code, so the reset is refused, and the screen stays open with
		// submit enabled again.
		waitFor(() -> "密码重置失败".equals(getTextOfLatestToast()));
		assertFalse(fg.isFinishing());
		assertTrue(fg.findViewById(R.id.fgSubmitBtn).isEnabled());
	}
}
