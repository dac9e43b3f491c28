/*
 * Reports whether the device has a connected default network and whether that network is WiFi.
 * Both checks read the same active NetworkInfo.
 */
package com.dorvebex.tanswer.hg.tools;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态
 */
public class NetworkUtils {

	private static NetworkInfo activeInfo(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo returns null when there is no default network.
		return cm.getActiveNetworkInfo();
	}

	/** 是否有可用网络 */
	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo info = activeInfo(context);
		// Both null and a network that is not yet connected count as unavailable.
		return info != null && info.isConnected();
	}

	/** 当前是否 WiFi */
	public static boolean isWifi(Context context) {
		NetworkInfo info = activeInfo(context);
		// WiFi is judged only by the network's type, without checking whether it is connected.
		return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
	}
}
