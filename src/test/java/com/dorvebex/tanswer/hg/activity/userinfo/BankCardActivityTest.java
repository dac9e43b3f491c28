/*
 * Checks the bank card screen for a user with a saved card and for one without, then the
 * formatting of the card number. open() and submit() each clear the recorded toasts first, so
 * their waits only react to toasts raised after that point. A saved choice is checked by building
 * the activity again and reading what it shows.
 */
package com.dorvebex.tanswer.hg.activity.userinfo;

import android.widget.CompoundButton;
import android.widget.EditText;

import com.dorvebex.tanswer.hg.AppTest;
import com.dorvebex.tanswer.hg.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class BankCardActivityTest extends AppTest {

	private BankCardActivity open() throws Exception {
		ShadowToast.reset();
		BankCardActivity a = Robolectric.buildActivity(BankCardActivity.class).setup().get();
		// A user without a card never gets the name field filled and sees a toast instead, so
		// either condition ends the wait.
		waitFor(() -> !text(a, R.id.bankcardNameEdit).isEmpty() || ShadowToast.getLatestToast() != null);
		return a;
	}

	private static boolean checked(BankCardActivity a, int id) {
		return ((CompoundButton) a.findViewById(id)).isChecked();
	}

	/**
	 * Returns the text of the first toast raised after submitting with the given password.
	 */
	private static String submit(BankCardActivity a, String pwd) throws Exception {
		ShadowToast.reset();
		((EditText) a.findViewById(R.id.bankcardPwdEdit)).setText(pwd);
		click(a, R.id.bankcardSubmitBtn);
		waitFor(() -> ShadowToast.getLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void savedCardShownAndOtherBankOrRadioSaved() throws Exception {
		signInWang();
		BankCardActivity a = open();
		assertTrue(checked(a, R.id.bankcardCbRb));
		assertEquals("济南分行", text(a, R.id.bankcardBankEdit));
		assertEquals("王明", text(a, R.id.bankcardNameEdit));
		assertEquals("6217 8500 0012 3456", text(a, R.id.bankcardNumEdit));
		click(a, R.id.bankcardOtherLLayout);
		// Item 1 of the other-bank list sets 华夏银行 and unchecks the bankcardCbRb radio.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals("华夏银行", text(a, R.id.bankcardOtherTv));
		assertFalse(checked(a, R.id.bankcardCbRb));
		// A wrong login password is refused and the screen stays open. The right one binds the
		// card and closes the screen.
		assertEquals("登录密码不正确", submit(a, "654321"));
		assertFalse(a.isFinishing());
		assertEquals("银行卡绑定成功", submit(a, "123456"));
		assertTrue(a.isFinishing());
		assertTrue(server.queries.toString().contains("banknum=6217850000123456")); // digits only

		BankCardActivity b = open();
		assertEquals("华夏银行", text(b, R.id.bankcardOtherTv));
		assertFalse(checked(b, R.id.bankcardCbRb));
		((CompoundButton) b.findViewById(R.id.bankcardIcbcRb)).setChecked(true);
		// Checking a radio clears the other-bank text, and the open() after submit shows the radio
		// was kept.
		assertEquals("", text(b, R.id.bankcardOtherTv));
		submit(b, "123456");
		assertTrue(checked(open(), R.id.bankcardIcbcRb));
	}

	@Test
	public void noCardAndFormChecks() throws Exception {
		// User 1002 has no saved card, so open() ends on the toast.
		signIn("1002", "", "李华", "nf1002");
		BankCardActivity a = open();
		assertEquals("您还没有绑定银行卡", ShadowToast.getTextOfLatestToast());
		// Each submit reports the first empty field, in the order bank, name, card number, then
		// password.
		assertEquals("请选择开户银行", submit(a, ""));
		((EditText) a.findViewById(R.id.bankcardBankEdit)).setText("历下支行");
		assertEquals("请输入姓名", submit(a, ""));
		((EditText) a.findViewById(R.id.bankcardNameEdit)).setText("李华");
		assertEquals("请输入银行卡号", submit(a, ""));
		((EditText) a.findViewById(R.id.bankcardNumEdit)).setText("6222");
		assertEquals("请输入登录密码", submit(a, ""));
	}

	@Test
	public void cardNumberGroupedInFoursAsTyped() throws Exception {
		signInWang();
		EditText num = open().findViewById(R.id.bankcardNumEdit);
		num.setText("");
		String typed = "6222021234567890123";
		// Expected text after each of the first nine keys: a space goes in before every fifth
		// digit, so the fifth key, 0, turns 6222 into 6222 0.
		String[] shown = {"6", "62", "622", "6222", "6222 0", "6222 02", "6222 021", "6222 0212", "6222 0212 3"};
		for (int i = 0; i < typed.length(); i++) {
			num.getText().insert(num.getSelectionEnd(), typed.substring(i, i + 1));
			if (i < shown.length) {
				assertEquals(shown[i], num.getText().toString());
			}
		}
		assertEquals("6222 0212 3456 7890 123", num.getText().toString());
		// The cursor stays at the end even after a space has been inserted ahead of it.
		assertEquals(num.length(), num.getSelectionEnd());
		// Deleting 3, 2 and 1 leaves no trailing space, so a separator left at the end is dropped
		// as well.
		for (int i = 0; i < 3; i++) {
			num.getText().delete(num.length() - 1, num.length());
		}
		assertEquals("6222 0212 3456 7890", num.getText().toString());
		// Text set in one go is grouped the same way as typed text.
		num.setText("12345678");
		assertEquals("1234 5678", num.getText().toString());
	}
}
