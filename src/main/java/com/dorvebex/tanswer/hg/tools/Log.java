/*
 * Writes debug and error logs under one tag, and only in debug builds.
 */
package com.dorvebex.tanswer.hg.tools;

import com.dorvebex.tanswer.hg.BuildConfig;

/**
 * 日志工具，只在 BuildConfig.DEBUG 时输出
 */
public class Log {

	private static final String TAG = "tanswer";

	public static void d(Object msg) {
		if (BuildConfig.DEBUG) {
			// String.valueOf accepts any object, so a null message is logged as "null".
			android.util.Log.d(TAG, String.valueOf(msg));
		}
	}

	public static void e(Object msg) {
		if (BuildConfig.DEBUG) {
			android.util.Log.e(TAG, String.valueOf(msg));
		}
	}
}
