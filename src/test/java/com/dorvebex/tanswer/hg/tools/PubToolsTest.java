/*
 * Unit checks for PubTools helpers: the mobile number format, whether two talk timestamps lie
 * within five minutes, rounding of recorded seconds, and an input filter that limits a price to
 * two decimals.
 */
package com.dorvebex.tanswer.hg.tools;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class PubToolsTest {

	@Test
	public void mobileIsElevenDigitsFrom13To19() {
		assertTrue(PubTools.isMobileNO("13800138001"));
		assertTrue(PubTools.isMobileNO("19912345678"));
		// Ten digits, a second digit of 2 and a trailing letter are each rejected.
		assertFalse(PubTools.isMobileNO("1380013800"));
		assertFalse(PubTools.isMobileNO("12800138001"));
		assertFalse(PubTools.isMobileNO("1380013800a"));
	}

	@Test
	public void talkTimeWithinFiveMinutes() {
		String t = "2024-05-01 23:58:00";
		// Exactly five minutes apart across midnight counts as within and returns 1. One second
		// more returns 0, and so does a second value that lacks a time.
		assertEquals("1", PubTools.comparedLastTalkTime(t, "2024-05-02 00:03:00"));
		assertEquals("0", PubTools.comparedLastTalkTime(t, "2024-05-02 00:03:01"));
		assertEquals("0", PubTools.comparedLastTalkTime(t, "2024-05-02"));
	}

	@Test
	public void recordSecondsRounded() {
		// 1.4 rounds down to 1 and 5.5 rounds up to 6, so halves round up.
		assertEquals("1", PubTools.floatToString(1.4f));
		assertEquals("6", PubTools.floatToString(5.5f));
	}

	@Test
	public void priceKeepsTwoDecimals() {
		EditText e = new EditText(RuntimeEnvironment.getApplication());
		PubTools.setPricePoint(e);
		// The filter drops a third decimal, puts a 0 before a leading point and leaves a whole
		// number as typed.
		e.setText("12.345");
		assertEquals("12.34", e.getText().toString());
		e.setText(".5");
		assertEquals("0.5", e.getText().toString());
		e.setText("8");
		assertEquals("8", e.getText().toString());
	}
}
