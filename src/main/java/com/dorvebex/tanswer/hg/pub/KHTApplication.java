/*
 * Runs once per process before any activity: creates the shared Gson in GlobalVar and starts JPush
 * with debug logging off.
 */
package com.dorvebex.tanswer.hg.pub;

import android.app.Application;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;

/**
 * @ClassName: KHTApplication
 * @Description: Application类
 */
public class KHTApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();

		GlobalVar.gson = new Gson();
		JPushInterface.setDebugMode(false);
		JPushInterface.init(this);

	}

}
