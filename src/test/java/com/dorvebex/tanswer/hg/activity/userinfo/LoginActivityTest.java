package com.dorvebex.tanswer.hg.activity.userinfo;

import android.widget.EditText;

import com.dorvebex.tanswer.hg.AppTest;
import com.dorvebex.tanswer.hg.R;
import com.dorvebex.tanswer.hg.pub.GlobalVar;
import com.dorvebex.tanswer.hg.tools.PreTool;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class LoginActivityTest extends AppTest {

	@Test
	public void loginStoresUserAndRemembersPassword() throws Exception {
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.loginAccEdtTxt)).setText("62000001");
		((EditText) login.findViewById(R.id.loginPwdEdtTxt)).setText("123456");
		click(login, R.id.loginBtn);
		waitFor(() -> login.isFinishing());
		assertEquals("1001", GlobalVar.USER_INFO_USER_ID);
		assertTrue(PreTool.getBoolean("islogin", false, "user_info", login));

		LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals("13800138001", text(again, R.id.loginAccEdtTxt));
		assertEquals("123456", text(again, R.id.loginPwdEdtTxt));
	}

	@Test
	public void wrongPasswordShowsServerMessage() throws Exception {
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.loginAccEdtTxt)).setText("62000001");
		((EditText) login.findViewById(R.id.loginPwdEdtTxt)).setText("000000");
		click(login, R.id.loginBtn);
		waitFor(() -> ShadowToast.getLatestToast() != null);
		assertTrue(!login.isFinishing());
		System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
	}
}
