package com.dorvebex.tanswer.hg.http;

import com.dorvebex.tanswer.hg.tools.Log;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;

public class InterfaceTool {

	/** 连接超时（60秒） */
	public final int TIMEOUT = 1 * 60 * 1000;
	/** 响应超时（60秒） */
	public final int SO_TIMEOUT = 1 * 60 * 1000;

	public String url;

	/**
	 * 用户登录 参数userCode 学生/老师/家长手机号 参数userPwd 用户密码 参数userType 用户类型
	 * 1为老师，2为学生，3为家长 返回 返回码 result 种类 String, 0：登陆失败 1：登陆成功 2：已经登陆
	 * 3：系统异常
	 */
	public void login(RequestParams params, RequestCallBack<String> callBack) {
		url = InterfaceConstants.login;
		send(url, params, callBack);
	}
	
	/**
	 * 家长注册之后，需要家长、学生一同登录的接口。这个接口的作用是，将前后绑定起来
	 * 参数 teacherCode 家长手机号
	 * 参数 studentCode 学生手机号
	 * 返回码 result 种类: code 0表示失败，1成功
	 * */
	public void binding(RequestParams params, RequestCallBack<String> callBack){
		url = InterfaceConstants.binding;
		send(url, params, callBack);
	}

	/**
	 * 老师信息完善
	 * 封装参数
	 * 参数  userCode  用户登录帐号
	 * 参数  userName  用户名
	 * 参数  userIdcard  用户身份证号
	 * 参数  userAge  用户年龄
	 * 参数  gender  性别
	 * 参数  headPath  头像
	 * 参数  remark  备注
	 * 参数  degree  学历
	 * 参数  graduateUniversity  毕业大学
	 * 参数  linkTel  联系电话
	 * 参数  linkTel2  联系电话2
	 * 参数  stuId  关联账号
	 * 参数  score (最新)成绩 例如：1_98;2_61;3_99
	 * 参数  sendTag 标签  例如;标签1_标签2_标签3
	 * 参数  sna 标签名称  例如：起点_a+_b+
	 * 返回值 老师信息完善返回参数result = code 1 成功 2 用户不存在
	 */
	public void addteinfo(RequestParams params, RequestCallBack<String> callBack){
		url = InterfaceConstants.addteinfo;
		send(url, params, callBack);
	}

	/**
	 * 查询老师相关的学生
	 * 封装参数 
	 * 参数  pageNo  页码
	 * 参数  userName 用户名
	 * 参数  stuId 学生ID
	 * 返回值 老师相关联的学生result = [{"":""}]
	 * 0失败1成功2无信息
	 * Boolean success": false,
    "results": []
	 * */
	public void joinstulist(RequestParams params, RequestCallBack<String> callBack){
		url = InterfaceConstants.joinstulist;
		send(url, params, callBack);
	}
	
	/**
	 * 找回密码
	 * 	1、获取验证码^^^
	 * 封装参数:
	 * mobile：手机号
	 * signature：Md5验证码
	 * userType：用户类型(1为老师，2为学生，3为家长) 
	 * 返回：result {"returnCode":"验证码","success":"true&false"} 
	 * */
	public void sendCode(RequestParams params, RequestCallBack<String> callBack){
		url = InterfaceConstants.sendCode;
		send(url, params, callBack);
	}
	
	/**
	 * 找回密码
	 * 	2、设置用户新密码^^^
	 * 封装参数:
	 * userCode ： 用户电话号码
	 * userPwd：  用户密码
	 * userType：用户类型(1为老师，2为学生，3为家长) 
	 * returnCode 验证码
	 * 返回：result {"":""}
	 * returnCode = 1操作成功
	 * returnCode = 0操作失败
	 * returnCode = 2用户不存在
	 * returnCode = 3验证码过期
	 * returnCode = 4验证码不正确
	 * */
	public void setTogetherPwd(RequestParams params, RequestCallBack<String> callBack){
		url = InterfaceConstants.setTogetherPwd;
		send(url, params, callBack);
	}
	
	/**
	 * 意见反馈
	 * 参数  userCode   用户ID
	 * 参数  userType  用户身份
	 * 参数  title  主题
	 * 参数  content   帖子内容
	 * 参数  recordAddress   录影地址
	 * */
	public void feedbackThread(RequestParams params, RequestCallBack<String> callBack){
		url = InterfaceConstants.feedbackThread;
		send(url, params, callBack);
	}

	/**
	 * 修改密码
	 * 参数  userCode (用户手机号)
	 * 参数  userPwd(原密码)
	 * 参数  newPwd(新密码)
	 * 返回值 {"return1Code":"1","return2Code":"2","success":"true&false"}
	 * return1Code=1参数通过验证 
	 * return2Code=2个人修改密码成功
	 * return3Code=3与原密码一致
	 * return4Code=4修改失败
	 *  * */
	public void updatePwd(RequestParams params, RequestCallBack<String> callBack){
		url = InterfaceConstants.updatePwd;
		send(url, params, callBack);
	}
	
	/**
	 * 成功官方视频列表
	 * 封装参数:
	 * 参数 pageNo
	 * 参数 subId
	 * 返回：result {"":""}
	 * 0失败
	 * 1代表成功
	 * */
	public void videoList(RequestParams params, RequestCallBack<String> callBack){
		url = InterfaceConstants.videoList;
		send(url, params, callBack);
	}
	
	/**
	 * 成功知识列表 
	 * 封装参数:
	 * 参数 knowId
	 * 返回：result {"":""}
	 * 0失败
	 * 1代表成功
	 * */
	public void knowledgeList(RequestParams params, RequestCallBack<String> callBack){
		url = InterfaceConstants.knowledgeList;
		send(url, params, callBack);
	}
	
	/**
	 * 成功老师个人视频详情 
	 * 封装参数:
	 * 参数 videoId 老师视频ID
	 * 返回：result {"":""}
	 * 0失败
	 * 1代表成功
	 * */
	public void videoDetail(RequestParams params, RequestCallBack<String> callBack){
		url = InterfaceConstants.videoDetail;
		send(url, params, callBack);
	}
	
	/**
	 * 问答检索
	 * 封装参数:
	 * 参数  userCode  提问人
	 * 参数  userType  提问者用户身份
	 * 参数  content  提问内容
	 * 参数  studentCode  学生手机号
	 * 参数  url 电话、图片语音url
	 * 参数  callTime  时长（可选参数）
	 * 参数  asyType  提问类型
	 * 参数  subId  科目ID
	 * 参数  topicId   回答中主题（可选,需转格式）
	 * 参数  assignTeacherCode   被抢单的老师（可选参数）
	 * 参数  submitStyle  提交类型(1.搜索提问,2.语音提问，3.拍照提问,10.语音抢单，11.拍照抢单)
	 * */
	public void senda(RequestParams params, RequestCallBack<String> callBack){
		url = InterfaceConstants.senda;
		send(url, params, callBack);
	}
	
	/**
	 * 科目
	 * 封装参数:
	 * 参数：subType    
	 * 返回：result {"":""}
	 * 0失败
	 * 1查询成功  2 没有查询到相关科目
	 * */
	public void GradePointsSubject(RequestParams params, RequestCallBack<String> callBack){
		url = InterfaceConstants.GradePointsSubject;
		send(url, params, callBack);
	}

	/**
	 * 账户看板
	 * 封装参数:
	 *参数  pageNo  页码
	 *参数  userCode  老师账号
	 *参数  userType  用户类型
	 *参数  endTime  时间
	 *返回：result {"":""}
	 * */
	public void haccountList(RequestParams params, RequestCallBack<String> callBack){
		url = InterfaceConstants.haccountList;
		send(url, params, callBack);
	}
	
	/**
	 * 确认提现
	 * 封装参数:
	 *参数  moneys  提现金额
	 *参数  userCode 受益方账号
	 *返回： {return1Code:1,return2Code:1, success:true}
	 * */
	public void CashWithdrawal(RequestParams params, RequestCallBack<String> callBack){
		url = InterfaceConstants.CashWithdrawal;
		send(url, params, callBack);
	}
	
	/**
	 * 系统消息
	 * 封装参数
	 * 参数  rows  页数 15
	 * 参数  page  页码
	 * 
	 * 返回值 系统消息返回参数 result = code 1 成功 2 信息不存在 4 用户不存在
	 */
	public void getteapayList(RequestParams params, RequestCallBack<String> callBack){
		url = InterfaceConstants.getteapayList;
		send(url, params, callBack);
	}
	
	/**
	 * 查询自己的个人信息
	 * 封装参数 
	 * 参数  userCode  查询自己信息
	 * 参数  userType  用户类型
	 * 返回值 查询自己的个人信息result = {}
	 * */
	public void queryTeacherById(RequestParams params, RequestCallBack<String> callBack){
		url = InterfaceConstants.queryTeacherById;
		send(url, params, callBack);
	}
	
	/**
	 * 编辑个人信息
	 * 封装参数
	 * 参数  userCode  用户登录帐号
	 * 参数  userName  用户名
	 * 参数  userIdcard  用户身份证号
	 * 参数  userAge  用户年龄
	 * 参数  gender  性别
	 * 参数  headPath  头像
	 * 参数  remark  备注
	 * 参数  degree  学历
	 * 参数  graduateUniversity  毕业大学
	 * 参数  linkTel  联系电话
	 * 参数  linkTel2  联系电话2
	 * 参数  stuId  关联账号
	 * 参数  score (最新)成绩 例如：1_98;2_61;3_99
	 * 参数  sendTag 标签  例如;标签1_标签2_标签3
	 * 参数  sna 标签名称  例如：起点_a+_b+
	 * 返回值 老师信息完善返回参数result = code 1 成功 2 用户不存在
	 */
	public void editperinfo(RequestParams params, RequestCallBack<String> callBack){
		url = InterfaceConstants.editperinfo;
		send(url, params, callBack);
	}
	
	/**
	 * 银行列表
	 * 
	 * 返回：result {"":""}
	 * 0失败
	 * */
	public void bankList(RequestParams params, RequestCallBack<String> callBack){
		url = InterfaceConstants.bankList;
		send(url, params, callBack);
	}
	
	/**
	 * 查询可绑定银行卡
	 * 封装参数:
	 * 参数：bank
	 * 参数：subbranch
	 * 参数：userType   
	 * 参数：cardNo
	 * 参数：province 省
	 * 参数：city 市
	 * 参数：userCode    
	 * 返回：result {"":""}
	 * 0失败
	 * */
	public void queryBankCard(RequestParams params, RequestCallBack<String> callBack){
		url = InterfaceConstants.queryBankCard;
		send(url, params, callBack);
	}
	
	/**
	 * 绑定银行卡
	 * 封装参数:
	 * 参数：bank
	 * 参数：subbranch
	 * 参数：userType   
	 * 参数：cardNo
	 * 参数：province 省
	 * 参数：city 市
	 * 参数：userCode    
	 * 返回：result {"":""}
	 * 0失败
	 * */
	public void bankCard(RequestParams params, RequestCallBack<String> callBack){
		url = InterfaceConstants.bankCard;
		send(url, params, callBack);
	}
	
	/**
	 * 答题有效时长
	 * 封装参数:
	 * * 参数 qid       问题id
	 * 参数 sign            type 标志（状态 1：查看 2：做答）
	 * 参数 userType    用户类型
	 * 参数 userCode    用户账号
	 * 返回：result {"":""}
	 * 0失败
	 * 1成功
	 * s，请检查参数是否正确
	 * */
	public void lookDetail(RequestParams params, RequestCallBack<String> callBack){
		url = InterfaceConstants.lookDetail;
		send(url, params, callBack);
	}
	
	/**
	 * 老师首页提问学生在线
	 * 封装参数:
	 * 参数：pageNo    页码
	 * 参数：shareStatus  在线状态0为离线1为在线
	 * 返回：result {"":""}
	 * 0失败
	 * 
	 * */
	public void teaHomeStatus(RequestParams params, RequestCallBack<String> callBack){
		url = InterfaceConstants.teaHomeStatus;
		send(url, params, callBack);
	}
	
	/**
	 * 检索之前的回答(问答检索^^)
	 * 封装参数:
	 *  * 参数  pageNo  页码
		参数  userCode  老师账号
		参数  userType  用户类型
		
	 * 返回：result {"":""}
	 * 0失败
	 * 1返回数据 
	 * */
	public void pastAnswerSearch(RequestParams params, RequestCallBack<String> callBack){
		url = InterfaceConstants.pastAnswerSearch;
		send(url, params, callBack);
	}
	
	/**
	 * 老师视频分享
	 * 封装参数:
	 * 	 参数  teacherVideo  视频路径
		参数  thumbnailUrl  缩略图
		参数  userCode       老师学号
	 * 返回：result {"":""}
	 * 0失败
	 * 1成功
	 * -- 参数错误
	 * */
	public void updateShareStatus(RequestParams params, RequestCallBack<String> callBack){
		url = InterfaceConstants.updateShareStatus;
		send(url, params, callBack);
	}
	
	/**
	 * 查看老师视频分享在线状态
	 * 封装参数:
	 * 	 参数：pageNo       页码
		参数：shareStatus  在线状态
	 * 返回：result {"":""}
	 * 0失败
	 * 1成功
	 * */
	public void shareStatus(RequestParams params, RequestCallBack<String> callBack){
		url = InterfaceConstants.shareStatus;
		send(url, params, callBack);
	}
	
	/**
	 * 接听老师视频请求次数
	 * 封装参数:
	 * 参数：  userCode     老人账号
	 * 参数：userType       用户类型
	 * 返回：result {"":""}
	 * 0失败
	 * 1成功
	 * */
	public void callList(RequestParams params, RequestCallBack<String> callBack){
		url = InterfaceConstants.callList;
		send(url, params, callBack);
	}
	
	/**
	 * 接单
	 * 封装参数:
	 * 参数：  id     
	 * 参数：type     
	 * 参数：isAgree     
	 * 参数：userCode     
	 * 参数：userType     
	 * 返回：result {"":""}
	 * 0失败
	 * 1成功
	 * 2没能查询到相关问题
	 * */
	public void updateTeaLookStatus(RequestParams params, RequestCallBack<String> callBack){
		url = InterfaceConstants.updateTeaLookStatus;
		send(url, params, callBack);
	}
	
	/**
	 * 老师问答详情
	 * 封装参数:
	 * 参数：  asyId    问答id
	 * 参数：userCode     人脸
	 * 参数：userType     人脸
	 * 返回：result {"":""}
	 * 0失败
	 * 1成功
	 * */
	public void teadetail(RequestParams params, RequestCallBack<String> callBack){
		url = InterfaceConstants.teadetail;
		send(url, params, callBack);
	}
	
	/**
	 * 取消视频分享
	 * 封装参数:
	 * 参数：   userCode    老师账号
	 * 返回：result {"":""}
	 * 0失败
	 * 1成功
	 * */
	public void canCelShare(RequestParams params, RequestCallBack<String> callBack){
		url = InterfaceConstants.canCelShare;
		send(url, params, callBack);
	}
	
	
	/**
	 * 获取验证码
	 * 封装参数:
	 * 参数：type		1.手机号码注册, 2.修改手机号  3.忘记密码
	 * 参数：mobile	手机号码
	 * 参数：signature	验证码
	 * 返回：result {"":""}
	 * 0失败
	 * 1成功
	 * */
	public void nf_sendCode(RequestParams params, RequestCallBack<String> callBack){
		url = InterfaceConstants.nf_sendCode;
		send(url, params, callBack);
	}
	
	
	/**
	 * 省
	 * 封装参数:
	 * 返回：result {"":""}
	 * */
	public void queryProvince(RequestParams params, RequestCallBack<String> callBack){
		url = InterfaceConstants.queryProvince;
		send(url, params, callBack);
	}
	
	/**
	 * 市
	 * 封装参数:
	 * 返回：result {"":""}
	 * */
	public void queryCity(RequestParams params, RequestCallBack<String> callBack){
		url = InterfaceConstants.queryCity;
		send(url, params, callBack);
	}

	/**
	 * 区
	 * 封装参数:
	 * 返回：result {"":""}
	 * */
	public void queryArea(RequestParams params, RequestCallBack<String> callBack){
		url = InterfaceConstants.queryArea;
		send(url, params, callBack);
	}
	
	/**
	 * 学校
	 * 封装参数:
	 * 返回：result {"":""}
	 * */
	public void querySchool(RequestParams params, RequestCallBack<String> callBack){
		url = InterfaceConstants.querySchool;
		send(url, params, callBack);
	}
	
	/**
	 * POST 请求服务器
	 * 
	 * @param url
	 *            对应接口
	 * @param params
	 *            参数
	 * @param callBack
	 *            请求返回
	 */
	public void send(String url, RequestParams params, RequestCallBack<String> callBack) {
		HttpUtils http = new HttpUtils();
		http.configSoTimeout(SO_TIMEOUT);
		http.configTimeout(TIMEOUT);

		Log.d(url);

		String queryString = "";
		if(params != null && params.getQueryStringParams() != null) {
			for (int i = 0; i < params.getQueryStringParams().size(); i++) {
				queryString += params.getQueryStringParams().get(i) + "&";
			}
			// 去掉末尾的 "&"
			if (queryString.length() > 0) {
				queryString = queryString.substring(0, queryString.length() - 1);
			}
			Log.d("params[" + "?" + queryString + "]");
		}

		http.send(HttpRequest.HttpMethod.POST, url, params, callBack);
	}

	/**
	 * 下载文件（不续传，文件名自动重命名）
	 */
	public void downloadFile(String requestURL, String path,
			RequestCallBack<File> callback) {
		HttpUtils http = new HttpUtils();
		Log.e(requestURL);
		http.download(requestURL, path, false, true, callback);
	}

}
