/*
 * Checks the user center screen, which after sign-in loads the account's name, balance and avatar.
 * Its withdraw button opens a dialog that validates the amount before lowering the balance. The
 * open helper builds the activity and waits for the name, because the data arrives after setup.
 * Tests cover a successful withdrawal, each rejection that leaves the dialog open, the one-decimal
 * limit enforced while typing, and a second account that gets a toast instead of a dialog.
 */
package com.dorvebex.tanswer.hg.activity.userinfo;

import android.app.AlertDialog;
import android.widget.EditText;

import com.dorvebex.tanswer.hg.AppTest;
import com.dorvebex.tanswer.hg.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;

public class UserCenterMainActivityTest extends AppTest {

	private UserCenterMainActivity open() throws Exception {
		UserCenterMainActivity a = Robolectric.buildActivity(UserCenterMainActivity.class).setup().get();
		// An empty name means the account data has not arrived yet, and reading the balance before
		// then would see no loaded value.
		waitFor(() -> !text(a, R.id.usercenterNameTv).isEmpty());
		return a;
	}

	@Test
	public void showsAccountAndWithdrawalLowersBalance() throws Exception {
		signInWang();
		UserCenterMainActivity a = open();
		assertEquals("王明", text(a, R.id.usercenterNameTv));
		assertEquals("256.8", text(a, R.id.usercenterOverageTv));
		waitForImage(a.findViewById(R.id.usercenterAvatarImg), 16);
		click(a, R.id.usercenterBuyBtn);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// The dialog repeats the balance. The 256.8 shown here minus the 56.8 entered next leaves
		// 200.0, which is the value waited for below.
		assertEquals("256.8", ((android.widget.TextView) d.findViewById(R.id.dialogWithTv)).getText().toString());
		((EditText) d.findViewById(R.id.dialogWithEdit)).setText("56.8");
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> text(a, R.id.usercenterOverageTv).equals("200.0"));
		assertEquals("提现成功！", ShadowToast.getTextOfLatestToast());
		assertFalse(d.isShowing());
	}

	@Test
	public void withdrawalChecksKeepDialogOpen() throws Exception {
		signInWang();
		UserCenterMainActivity a = open();
		click(a, R.id.usercenterBuyBtn);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		EditText amount = d.findViewById(R.id.dialogWithEdit);
		// An empty amount is refused with a toast while the dialog stays showing, so validation
		// runs before any dismissal.
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();
		assertEquals("请输入提现金额", ShadowToast.getTextOfLatestToast());
		assertTrue(d.isShowing());
		// 256.9 is one tenth above the 256.8 balance, the smallest step the input allows, so it is
		// the lowest amount refused as too large.
		amount.setText("256.9");
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();
		assertEquals("余额不足", ShadowToast.getTextOfLatestToast());
		assertTrue(d.isShowing());
		// The input trims a second decimal as it is typed: 12.34 becomes 12.3 at once, and a toast
		// says only tenths are allowed.
		amount.setText("12.34");
		assertEquals("12.3", amount.getText().toString());
		assertEquals("提现金额只能精确到角！", ShadowToast.getTextOfLatestToast());
		// Cancel closes the dialog and leaves the balance unchanged.
		d.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		settle();
		assertFalse(d.isShowing());
		assertEquals("256.8", text(a, R.id.usercenterOverageTv));
	}

	@Test
	public void noBankCardShowsToastInsteadOfDialog() throws Exception {
		signIn("1002", "", "李华", "nf1002");
		UserCenterMainActivity a = open();
		assertEquals("88.0", text(a, R.id.usercenterOverageTv));
		click(a, R.id.usercenterBuyBtn);
		// No dialog is built at all, so the latest alert dialog stays null and only the toast
		// appears.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("请先绑定银行卡", ShadowToast.getTextOfLatestToast());
	}
}
