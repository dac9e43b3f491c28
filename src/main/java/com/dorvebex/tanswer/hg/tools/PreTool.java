/*
 * Reads and writes string and boolean values in a private SharedPreferences file named by the
 * caller. Each call opens the file by name, and the value argument of the get methods is returned
 * when the key is missing.
 */
package com.dorvebex.tanswer.hg.tools;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 读写，file 为文件名，get 时 value 为默认值
 */
public class PreTool {

	private static SharedPreferences pre(String file, Context context) {
		// MODE_PRIVATE keeps the file readable by this app only.
		return context.getSharedPreferences(file, Context.MODE_PRIVATE);
	}

	public static String getString(String key, String value, String file, Context context) {
		return pre(file, context).getString(key, value);
	}

	public static void putString(String key, String value, String file, Context context) {
		// commit writes to disk on the calling thread before it returns, and its boolean result is
		// not checked.
		pre(file, context).edit().putString(key, value).commit();
	}

	public static boolean getBoolean(String key, boolean value, String file, Context context) {
		return pre(file, context).getBoolean(key, value);
	}

	public static void putBoolean(String key, boolean value, String file, Context context) {
		// Like putString, this writes synchronously through commit.
		pre(file, context).edit().putBoolean(key, value).commit();
	}
}
