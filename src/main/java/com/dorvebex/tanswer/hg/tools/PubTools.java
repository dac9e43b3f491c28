/*
 * Holds small shared helpers for phone number checks, storage state, rounding a recording's
 * length, limiting price input and comparing two message times.
 */
package com.dorvebex.tanswer.hg.tools;

import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.util.Date;

/**
 * 公共工具
 */
public class PubTools {

	/** 是否手机号（11位，1[3-9]开头） */
	public static boolean isMobileNO(String mobiles) {
		// matches tests the whole string: 11 digits starting with 1 and then a digit from 3 to 9.
		// For example, a number starting with 12 or one with 12 digits fails.
		return mobiles.matches("1[3-9]\\d{9}");
	}

	/** SD卡是否存在 */
	public static boolean hasSdcard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** 录音秒数，取整 */
	public static String floatToString(float seconds) {
		// Math.round rounds half up, so 1.5 seconds becomes "2" and 1.4 becomes "1".
		return String.valueOf(Math.round(seconds));
	}

	/** 价格输入：最多两位小数，首位为"."时补成"0." */
	public static void setPricePoint(EditText editText) {
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String str = s.toString();
				int dot = str.indexOf('.');
				// ".5" becomes "0.5". That insert fires this watcher again, and the second pass
				// finds the dot at index 1, so it changes nothing.
				if (dot == 0) {
					s.insert(0, "0");
				} else if (dot > 0 && str.length() - dot > 3) {
					// Everything after two decimals is dropped. For example, "12.3456" has its dot
					// at 2, and 7 - 2 = 5 > 3, so it is cut to "12.34".
					s.delete(dot + 3, str.length());
				}
			}
		});
	}

	/** 两次发言相隔5分钟以内返回"1"，否则"0" */
	public static String comparedLastTalkTime(String previous, String current) {
		Date d0 = DateUtil.stringToDate(previous);
		Date d1 = DateUtil.stringToDate(current);
		if (d0 == null || d1 == null) {
			return "0";
		}
		// 5 * 60 * 1000 = 300000 ms. The gap is taken as an absolute value, so the order of the
		// two times does not matter, and exactly five minutes still gives "1".
		return Math.abs(d1.getTime() - d0.getTime()) <= 5 * 60 * 1000 ? "1" : "0";
	}
}
