/*
 * Holds the server endpoint addresses that InterfaceTool's request methods post to, each built by
 * appending a relative path to one shared base address. The base comes from the system property
 * interface_ip and falls back to a built-in default when the property is absent. Every constant is
 * computed once, when the class is first initialized. A property set after that point changes none
 * of them, so it must be in place before any code touches this class or InterfaceTool's request
 * methods. The class also carries the name of the GBK character encoding as a plain string.
 */
package com.dorvebex.tanswer.hg.http;

/**
 * Each path is joined to the base by simple string concatenation, with no separator added. The
 * paths never start with a slash, so the base must end with one. For example, a base ending in
 * "/hgprotest/" plus "c/userlogins!userlogin.do" gives ".../hgprotest/c/userlogins!userlogin.do".
 * A base without the trailing slash would run the last segment straight into "c/..." and produce a
 * different path. Because the values are static finals, they cannot be retargeted at run time.
 */
public class InterfaceConstants {

	/** 接口地址 */
	public static final String interface_ip = System.getProperty("interface_ip", "http://203.0.113.10:8086/hgprotest/");

	/** 用户登录 */
	public static final String login = interface_ip
			+ "c/userlogins!userlogin.do";
	
	/** 第三方登录 */
	public static final String binding = interface_ip
			+ "c/userlogins!binding.do";

	/** 老师信息完善 */
	public static final String addteinfo = interface_ip
			+ "t/addteinfo.do";

	/** 知识列表 */
	public static final String knowledgeList = interface_ip
			+ "c/knowledgeList.do";

	/** 获取系统消息 （查看） */
	public static final String getteapayList = interface_ip
			+ "c/getteapayList.do";
	
	/** 我约见的学生列表 */
	public static final String joinstulist = interface_ip
			+ "c/joinstulist.do";
	
	/** 我约见的学生详情 */
	public static final String teadetail = interface_ip
			+ "t/teadetail.do";
	
	/** 个人视频列表 */
	public static final String videoList = interface_ip
			+ "c/videoList.do";
	
	/** 个人视频详情 */
	public static final String videoDetail = interface_ip
			+ "c/videoDetail.do";
	
	/** 获取问题 */
	public static final String senda = interface_ip
			+ "t/senda.do";
	
	/** 检索之前的回答(问答检索) */
	public static final String pastAnswerSearch = interface_ip
			+ "t/pastAnswerSearch.do";
	
	/** 老师视频分享 */
	public static final String updateShareStatus = interface_ip
			+ "t/updateShareStatus.do";
	
	/** 通过ID查询老听信息 */
	public static final String queryTeacherById = interface_ip
			+ "t/queryTeacherById.do";
	
	/** 账户管理 看板 */
	public static final String haccountList = interface_ip
			+ "c/haccountList.do";
	
	/** (老师)修改头像，密码，提交意见反馈 */
	public static final String editperinfo = interface_ip
			+ "t/editperinfo.do";
	
	/** 查看意见反馈 */
	public static final String feedbackThread = interface_ip
			+ "c/feedback.do";
	
	/** 查询银行 */
	public static final String bankList = interface_ip
			+ "c/bankList.do";
	
	/** 查询该老师绑定的银行卡 */
	public static final String queryBankCard = interface_ip
			+ "t/teaBankoper!queryBankCard.do";
	
	/** 银行卡绑定 */
	public static final String bankCard = interface_ip
			+ "t/teaBankoper!bankCard.do";
	
	/** 提现 */
	public static final String CashWithdrawal = interface_ip
			+ "t/teaBankoper!CashWithdrawal.do";
	
	/** 忘记/修改  密码验证码 */
	public static final String sendCode = interface_ip
			+ "c/togetherOperation!sendCode.do";
	
	/** 设置用户新密码 */
	public static final String setTogetherPwd = interface_ip
			+ "c/togetherOperation!setTogetherPwd.do";
	
	/** 修改密码 */
	public static final String updatePwd = interface_ip
			+ "c/updatePwd.do";
	
	/** 查看男女学生在线状态 */
	public static final String shareStatus = interface_ip
			+ "t/teaStatus!shareStatus.do";
	
	/** 老师首页提问学生在线 */
	public static final String teaHomeStatus = interface_ip
			+ "t/teaStatus!teaHomeStatus.do";
	
	/** 接单 */
	public static final String updateTeaLookStatus = interface_ip
			+ "t/updateTeaLookStatus.do";
	
	/** 答题有效时长 */
	public static final String lookDetail = interface_ip
			+ "t/lookDetail.do";
	
	/** 取消视频分享 */
	public static final String canCelShare = interface_ip
			+ "t/canCelShare.do";
	
	/** 获取验证码(1.手机号码注册、2.修改手机号、3.忘记密码   ) */
	public static final String nf_sendCode = interface_ip
			+ "c/sendCode.do";
	
	/** 科目 */
	public static final String GradePointsSubject = interface_ip
			+ "c/GradePointsSubject.do";
	
	/** 省 */
	public static final String queryProvince = interface_ip
			+ "c/ProvinceCityArea!queryProvince.do";
	
	/** 市 */
	public static final String queryCity = interface_ip
			+ "c/ProvinceCityArea!queryCity.do";
	
	/** 区 */
	public static final String queryArea = interface_ip
			+ "c/ProvinceCityArea!queryArea.do";
	
	/** 学校 */
	public static final String querySchool = interface_ip
			+ "c/ProvinceCityArea!querySchool.do";
	
	/** 接听老师视频电话的请求数 */
	public static final String callList = interface_ip
			+ "t/callList.do";
	
	/** 字符编码 */
	public static final String CHARSET = "GBK";
}
