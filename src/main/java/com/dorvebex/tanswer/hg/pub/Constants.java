/*
 * Collects fixed values used across the app: request codes for picking and taking a photo, file
 * and folder paths on external storage, and preference file and key names. It also holds a few
 * mutable statics shared between screens. The storage paths are built once when the class loads,
 * from the external storage directory, the project folder and a fixed subfolder or file name.
 */
package com.dorvebex.tanswer.hg.pub;

import android.os.Environment;

import com.dorvebex.tanswer.hg.activity.userinfo.CountDownActivity;

import java.io.File;

/**
 * 常量类
 * 
 */
public class Constants {

	public static final int PHOTO_PICKED_DATA = 3021;// 图片picker请求码
	public static final int CAMERA_WITH_DATA = 3023; // 相机拍照代码
	public static final String SD_CARD_PIC_NAME = "image_.jpg";// 头像照片名

	public static final String province_id = "35";
	public static final String rows = "10";

	/** 界面 共同参数 开始 */
	public static CountDownActivity.CustomCountDownTimer FindDownTimer;
	/** 界面 共同参数 结束 */

	// 设备关键实体信息
	public static boolean isLogin = false;

	/**
	 * 临时目录
	 */
	public static final String DIR_PRJ_NAME = "Knowledge" + File.separator
			+ "hgTea";// 项目名称

	/**
	 * Read once at class load; the sound and photo paths below build on it.
	 */
	public static final String SAVE_DIR = Environment
			.getExternalStorageDirectory() + File.separator + DIR_PRJ_NAME;

	/**
	 * 音频目录
	 */
	public static final String SD_CARD_SOUND_DIR = SAVE_DIR + File.separator
			+ "sound";


	/**
	 * 音频文件
	 */
	public static final String SD_CARD_SOUND_FILE = SD_CARD_SOUND_DIR
			+ File.separator + "downloadSound_.amr";

	/**
	 * 照片临时目录
	 */
	public static final String SD_CARD_PIC_DIR = SAVE_DIR + File.separator
			+ "photo";


	/** 偏好设置常量使用 开始 */
	public static final String PRE_FILE_NAME_USER_INFO = "user_info";
	/**
	 * Keys within the user_info preference file.
	 */
	public static final String PRE_KEY_USER_INFO_USER_NAME = "userName";
	public static final String PRE_KEY_USER_INFO_USER_MOBILE = "userMobile";
	public static final String PRE_KEY_USER_INFO_ISLOGIN = "islogin";
	public static final String PRE_KEY_USER_INFO_USER_ID = "userID";
	public static final String PRE_KEY_USER_INFO_USER_PWD = "userPwd";
	public static final String PRE_KEY_USER_INFO_NF_USER_ID = "nf_user_id";
	/** 偏好设置常量使用 结束 */

}
