/*
 * Parses "yyyy-MM-dd HH:mm:ss" text into a Date and returns null when the text cannot be parsed.
 */
package com.dorvebex.tanswer.hg.tools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期转换
 */
public class DateUtil {

	/** yyyy-MM-dd HH:mm:ss 转 Date，格式不对时返回 null */
	public static Date stringToDate(String str) {
		try {
			// A new formatter is made on each call, and parsing uses the device's default time
			// zone.
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(str);
		} catch (ParseException e) {
			return null;
		}
	}
}
