/*
 * Holds process-wide mutable state: the shared Gson, which stays null until
 * KHTApplication.onCreate sets it, and current-user fields that start empty.
 */
package com.dorvebex.tanswer.hg.pub;

import com.google.gson.Gson;

/**
 * 全局变量
 *
 */
public class GlobalVar {

	public static Gson gson;

	public static String USER_INFO_USER_ID = "";
	public static String USER_INFO_USER_ACC = "";
	public static String USER_INFO_USER_NAME = "";
	public static String USER_INFO_USER_NF_USERID = "";
	
	//是否是视频答疑模块控制
	public static boolean isRelatedVideo = false;
	public static boolean isLogin = false;
}
