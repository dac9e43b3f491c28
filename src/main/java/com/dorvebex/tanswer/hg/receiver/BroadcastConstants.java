/*
 * Defines broadcast action strings, each spelled as the fully qualified name of an activity; the
 * home message one adds a .num suffix. Senders and receivers must use the same constant, since
 * matching is exact on the string.
 */
package com.dorvebex.tanswer.hg.receiver;

public class BroadcastConstants {
	
	
	/**首页广播*/
	public static final String BROADCAST_HOME = "com.dorvebex.tanswer.hg.activity.HomeActivity";
	/**首页消息广播*/
	public static final String BROADCAST_HOME_NUM = "com.dorvebex.tanswer.hg.activity.HomeActivity.num";
	/**视频列表广播*/
	public static final String BROADCAST_VIDEO_LIST = "com.dorvebex.tanswer.hg.activity.video.VideoLearnListActivity";
	/**登录广播*/
	public static final String BROADCAST_LOGIN = "com.dorvebex.tanswer.hg.activity.userinfo.LoginActivity";
	/**个人中心广播*/
	public static final String BROADCAST_USERINFO = "com.dorvebex.tanswer.hg.activity.userinfo.UserCenterMainActivity";
	/**问答详情广播*/
	public static final String BROADCAST_ANSWER_DETAILS = "com.dorvebex.tanswer.hg.activity.answer.AnswerDetailsActivity";

}
