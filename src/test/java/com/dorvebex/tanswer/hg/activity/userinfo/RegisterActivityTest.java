/*
 * Tests the registration screen: choosing a school through four chained list dialogs, requesting
 * an SMS code, the order of the form checks, and the countdown on the code button. A successful
 * registration closes both the register and login screens and signs in as a new user. Steps driven
 * by dialogs call idle() to wait out each progress dialog before the next click.
 */
package com.dorvebex.tanswer.hg.activity.userinfo;

import android.os.Looper;
import android.widget.Button;

import com.dorvebex.tanswer.hg.AppTest;
import com.dorvebex.tanswer.hg.R;
import com.dorvebex.tanswer.hg.pub.GlobalVar;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static com.dorvebex.tanswer.hg.activity.userinfo.LoginActivityTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;

public class RegisterActivityTest extends AppTest {

	private static RegisterActivity open() throws Exception {
		RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		// Waits out any progress dialog shown as the screen opens.
		idle();
		return reg;
	}

	/** Picks province, city, area and school (the second one). */
	private static void pickSchool(RegisterActivity reg) throws Exception {
		int[] rows = { R.id.registerProvinceRLayout, R.id.registerCityRLayout, R.id.registerAreaRLayout, R.id.registerSchoolRLayout };
		for (int i = 0; i < 4; i++) {
			click(reg, rows[i]);
			// i / 3 is 0 for the first three rows and 1 for the school, so the first province,
			// city and area are taken with the second school.
			shadowOf(dialog()).clickOnItem(i / 3);
			idle();
		}
	}

	private static void getCode(RegisterActivity reg) throws Exception {
		set(reg, R.id.registerAccEdtTxt, "13900139003");
		click(reg, R.id.fgCodeBtn);
		waitFor(() -> lastCode() != null);
	}

	@Test
	public void registerLogsInThroughLogin() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		RegisterActivity reg = open();
		pickSchool(reg);
		assertEquals("山东省济南市历下区历下实验中学", text(reg, R.id.registerProvinceTv) + text(reg, R.id.registerCityTv)
				+ text(reg, R.id.registerAreaTv) + text(reg, R.id.registerSchoolTv));
		getCode(reg);
		set(reg, R.id.registerCodeEdtTxt, lastCode());
		set(reg, R.id.registerPwdEdtTxt, "888888");
		set(reg, R.id.registerPwdAgainEdtTxt, "888888");
		click(reg, R.id.registerSubmitBtn);
		// Registering closes the login screen too, and the new user is 1003.
		waitFor(login::isFinishing);
		assertTrue(reg.isFinishing());
		assertEquals("1003", GlobalVar.USER_INFO_USER_ID);
		assertFalse(server.queries.toString().contains("888888")); // the password travels in the body
	}

	@Test
	public void codeButtonCountsDownAcrossPause() throws Exception {
		ActivityController<RegisterActivity> c = Robolectric.buildActivity(RegisterActivity.class).setup();
		idle();
		getCode(c.get());
		Button btn = c.get().findViewById(R.id.fgCodeBtn);
		assertFalse(btn.isEnabled());
		// Ten seconds in, the button reads 49 or 50 seconds left, depending on how the first tick
		// lands.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		String left = btn.getText().toString();
		assertTrue(left, left.matches("等待\\((49|50)秒\\)"));
		// Pause and resume must neither stop nor restart the countdown, so ten more seconds take
		// 50 to 40 or 49 to 39.
		c.pause().resume();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertEquals(left.replace("50", "40").replace("49", "39"), btn.getText().toString());
		// 41 seconds outlast the 40 or 39 left, so the button resets to 重新获取 and is enabled.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(41));
		assertEquals("重新获取", btn.getText().toString());
		assertTrue(btn.isEnabled());
	}

	@Test
	public void checksInOrder() throws Exception {
		RegisterActivity reg = open();
		// Each list row refuses while the row above it is unset, and the code button refuses
		// without a phone number.
		int[] rows = { R.id.registerCityRLayout, R.id.registerAreaRLayout, R.id.registerSchoolRLayout, R.id.fgCodeBtn };
		String[] hints = { "请选择省份", "请选择城市", "请选择区县", "请输入手机号码" };
		for (int i = 0; i < 4; i++) {
			click(reg, rows[i]);
			assertEquals(hints[i], getTextOfLatestToast());
		}
		// The steps share an index. Step 0 fills nothing, and each later step fills or fixes one
		// field so the next check fires: phone, code, phone format, password, repeat, match, then
		// school.
		int[] ids = { 0, R.id.registerAccEdtTxt, R.id.registerCodeEdtTxt, R.id.registerAccEdtTxt, R.id.registerPwdEdtTxt,
				R.id.registerPwdAgainEdtTxt, R.id.registerPwdAgainEdtTxt };
		String[] values = { null, "12345", "1", "13900139003", "1", "2", "1" };
		String[] toasts = { "请输入手机号码", "请输入验证码", "手机号码格式不正确", "请输入密码", "请再次输入密码", "两次输入的密码不一致", "请选择学校" };
		for (int i = 0; i < ids.length; i++) {
			if (ids[i] != 0) {
				set(reg, ids[i], values[i]);
			}
			click(reg, R.id.registerSubmitBtn);
			assertEquals(toasts[i], getTextOfLatestToast());
		}
		pickSchool(reg);
		click(reg, R.id.registerSubmitBtn);
		// With every field valid, the server refuses code 1.
		waitFor(() -> "验证码不正确".equals(getTextOfLatestToast()));
		assertFalse(reg.isFinishing());

		// Choosing a province again clears the city, area and school.
		click(reg, R.id.registerProvinceRLayout);
		shadowOf(dialog()).clickOnItem(0);
		idle();
		assertEquals("", text(reg, R.id.registerCityTv) + text(reg, R.id.registerAreaTv) + text(reg, R.id.registerSchoolTv));
	}
}
