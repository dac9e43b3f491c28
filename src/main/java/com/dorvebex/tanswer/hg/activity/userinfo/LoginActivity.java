/*
 * Signs a user in through the login interface and, when the reply's status is "1", runs a dialog
 * that ties the account to a phone number before logging in again. Control runs from submit, which
 * checks the fields, to login, which sends the request. On success, login either opens the binding
 * dialog or saves the returned user fields to preferences and global variables, sets the JPush
 * alias, broadcasts to the home screen and finishes. getCode stores the server-sent code in
 * mobilecode, which the dialog compares against the typed code and binding sends back. A login
 * broadcast carrying acc and pwd extras also triggers login while the receiver is registered,
 * between onCreate and onDestroy.
 */
package com.dorvebex.tanswer.hg.activity.userinfo;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.dorvebex.tanswer.hg.R;
import com.dorvebex.tanswer.hg.http.InterfaceConstants;
import com.dorvebex.tanswer.hg.http.InterfaceTool;
import com.dorvebex.tanswer.hg.pub.Constants;
import com.dorvebex.tanswer.hg.pub.GlobalVar;
import com.dorvebex.tanswer.hg.receiver.BroadcastConstants;
import com.dorvebex.tanswer.hg.tools.Log;
import com.dorvebex.tanswer.hg.tools.PreTool;
import com.dorvebex.tanswer.hg.tools.PubTools;
import com.dorvebex.tanswer.hg.tools.encrypt.DESEncryptUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.LinkedHashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The countDown, progress dialog, toast, soft-input and titleBack helpers called below are not
 * declared here, so they come from CountDownActivity or its ancestors.
 */
public class LoginActivity extends CountDownActivity {

	@ViewInject(R.id.loginAccEdtTxt)
	private EditText loginAccEdtTxt;

	@ViewInject(R.id.loginPwdEdtTxt)
	private EditText loginPwdEdtTxt;

	/**
	 * Sent as the type query parameter by both login and binding; binding reads it as
	 * LoginActivity.type.
	 */
	public static final String type = "2";
	// 极光推送
	private Set<String> tagSet = new LinkedHashSet<String>();
	/**
	 * Set only by a successful send-code reply, with the text "null" mapped to "". It stays null
	 * before any code is sent, and the dialog's confirm check rejects every input while it is null
	 * or empty.
	 */
	private String mobilecode;//验证码

	/**
	 * Only logs the JPush result: 0 and 6002 get fixed messages and any other code is logged with
	 * its number. Nothing retries.
	 */
	private final TagAliasCallback mTagsCallback = new TagAliasCallback() {

		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			String logs;
			switch (code) {
			case 0:
				logs = "设置标签和别名成功";
				break;
			case 6002:
				logs = "无法设置别名和标签因超时。 60秒后重试。";
				break;
			default:
				logs = "失败的errorCode = " + code;

			}
			Log.e(logs);
		}

	};

	/**
	 * Logs in with the extras' acc and pwd without submit's empty checks. The login button is
	 * passed as v, so it is disabled while that request runs.
	 */
	private BroadcastReceiver loginReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			if (intent.getAction().equals(
					BroadcastConstants.BROADCAST_LOGIN)) {
				String accReceive = intent.getExtras().getString("acc");
				String pwdReceive = intent.getExtras().getString("pwd");
				Log.e("acc:" + accReceive);
				login(findViewById(R.id.loginBtn), accReceive, pwdReceive);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		// Must follow setContentView so the @ViewInject fields are bound before initView writes to
		// them.
		ViewUtils.inject(this);
		titleBack();
		initView();
		// Paired with unregisterReceiver in onDestroy; broadcasts sent after the activity is
		// destroyed are not received here.
		registerReceiver(loginReceiver, new IntentFilter(
				BroadcastConstants.BROADCAST_LOGIN));
	}

	private void initView() {
		// The key read here is filled on success with the MOBILE field from the server, not the
		// typed account, so a later visit prefills the phone number.
		String accPre = PreTool.getString(Constants.PRE_KEY_USER_INFO_USER_MOBILE, "", Constants.PRE_FILE_NAME_USER_INFO, this);
		loginAccEdtTxt.setText(accPre);
		String pwdPre = PreTool.getString(Constants.PRE_KEY_USER_INFO_USER_PWD, "", Constants.PRE_FILE_NAME_USER_INFO, this);
		// Only a stored value is decrypted, with the same key used to encrypt it on successful
		// login; the empty default is shown as is.
		if (!TextUtils.isEmpty(pwdPre)) {
			pwdPre = DESEncryptUtil.decrypt(pwdPre, "YOUR_DES_KEY_HERE");
		}
		loginPwdEdtTxt.setText(pwdPre);
	}

	/**
	 * xUtils routes clicks from all three listed views to this one method, which branches on the
	 * view id.
	 */
	@OnClick({ R.id.loginBtn, R.id.loginRegisterTv, R.id.loginForgetPwdTv })
	public void btnClickListener(View v) {
		switch (v.getId()) {
		case R.id.loginBtn:
			submit(v);
			break;
		case R.id.loginRegisterTv:
			startActivity(new Intent(this, RegisterActivity.class));
			break;
		case R.id.loginForgetPwdTv:
			startActivity(new Intent(this, ForgetPwdActivity.class));
			break;
		}
	}

	private void submit(View v) {
		// 登录名
		final String acc = loginAccEdtTxt.getText().toString().trim();
		// 密码
		final String pwd = loginPwdEdtTxt.getText().toString().trim();
		// The account is checked before the password, so with both empty only the account hint
		// shows and focus goes to the account field.
		if (TextUtils.isEmpty(acc)) {
			showToast(R.string.login_isEmpty_acc_hint);
			loginAccEdtTxt.requestFocus();
		} else if (TextUtils.isEmpty(pwd)) {
			showToast(R.string.login_isEmpty_pwd_hint);
			loginPwdEdtTxt.requestFocus();
		} else {
			login(v,acc, pwd);
		}
	}

	/**
	 * userid and type go in the query string while pwd goes in the body. The button v is disabled
	 * in onStart and re-enabled on each failure path. After a plain success the activity finishes,
	 * and after a status "1" reply the dialog buttons re-enable it.
	 */
	private void login(View v,final String acc, final String pwd) {
		hideSoftInputView();
		RequestParams params = new RequestParams(InterfaceConstants.CHARSET);
		params.addQueryStringParameter("userid", acc);
		params.addBodyParameter("pwd", pwd);
		params.addQueryStringParameter("type", type);

		new InterfaceTool().login(params, new RequestCallBack<String>() {

			@Override
			public void onStart() {
				v.setEnabled(false);
				ShowProgressDialog(R.string.pub_wait);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				dismissProgressDialog();
				try {
					JSONObject jsonObj = new JSONObject(responseInfo.result);
					Log.d(jsonObj);
					// getBoolean and getString throw JSONException when a key is missing, so a
					// reply without msg or status lands in the catch below even when success is
					// false.
					Boolean success = jsonObj.getBoolean("success");
					String msg = jsonObj.getString("msg");
					String status = jsonObj.getString("status");//1:需要绑定手机号
					if (success) {
						showToast(msg);
						if(status.equals("1")){
							// A new dialog view is inflated on each status "1" reply. Its code
							// button sends a code to the number typed in this dialog, not to the
							// login account.
							View view = getLayoutInflater().inflate(R.layout.activity_login_binding, null);
							final TextView loginBindingTv = (TextView) view.findViewById(R.id.loginBindingTv);
							final EditText loginBindingEdtTxt = (EditText) view.findViewById(R.id.loginBindingEdtTxt);
							final EditText loginBindingCodeEdtTxt = (EditText) view.findViewById(R.id.loginBindingCodeEdtTxt);
							Button loginBindingCodeBtn = (Button) view.findViewById(R.id.fgCodeBtn);
							loginBindingCodeBtn.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									getCode(loginBindingEdtTxt,(Button)v);
								}
							});
							loginBindingTv.setText("登录的卡号："+acc);
							
							new AlertDialog.Builder(LoginActivity.this)
		    			    .setTitle("绑定手机号")
		    			    .setView(view)
		    			    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
		    							public void onClick(DialogInterface dialog, int which) {
		    								v.setEnabled(true);// the dialog closes on any button; binding disables it again
		    								String edStr = loginBindingEdtTxt.getText().toString().trim();
		    								String codeEd = loginBindingCodeEdtTxt.getText().toString().trim();
		    								// The code is checked before the phone field, so with
		    								// no code fetched yet (mobilecode null) any input is
		    								// refused with the code message.
		    								if(TextUtils.isEmpty(mobilecode) || !mobilecode.equals(codeEd)){
		    									showToast("验证码输入不正确！");
		    								} else if (edStr.length() == 0)
		    									showToast("请输入...");
		    								else if (!PubTools.isMobileNO(edStr))
		    									showToast("手机号码格式不正确");
		    								else {
		    									dialog.dismiss();
		    									// binding sends the mobilecode field rather than
		    									// codeEd; the check above guarantees the two are
		    									// equal at this point.
		    									binding(v,acc,edStr,pwd);
		    								}
		    							}
		    						})
		    			       .setNegativeButton("取消", new DialogInterface.OnClickListener() {
		    						public void onClick(DialogInterface dialog, int which) {
		    							v.setEnabled(true);
		    						}
		    					   }).show();
						}else{
							// obj is read as a string and parsed again, so it must hold JSON
							// object text or a JSONException follows.
							JSONObject userObj = new JSONObject(jsonObj.getString("obj"));
							String username = "";
							String userId = "";
							String mobile = "";
							String nfUserId = "";
							
							// A JSON null read through getString comes back as the text "null",
							// which is mapped to "". The same applies to the three fields below,
							// and a missing key throws.
							if (userObj.getString("XM").trim().equals("null")) {
								username = "";
							} else {
								username = userObj.getString("XM").trim();
							}
							if (userObj.getString("JSH").trim().equals("null")) {
								userId = "";
							} else {
								userId = userObj.getString("JSH").trim();
							}
							if (userObj.getString("MOBILE").trim().equals("null")) {
								mobile = "";
							} else {
								mobile = userObj.getString("MOBILE").trim();
							}
							if (userObj.getString("NF_USERID").trim().equals("null")) {
								nfUserId = "";
							} else {
								nfUserId = userObj.getString("NF_USERID").trim();
							}
							
							// The password is stored DES-encrypted and decrypted by initView. The
							// login flag is set after the profile fields.
							PreTool.putString(Constants.PRE_KEY_USER_INFO_USER_MOBILE, mobile, Constants.PRE_FILE_NAME_USER_INFO, LoginActivity.this);
							PreTool.putString(Constants.PRE_KEY_USER_INFO_USER_PWD, DESEncryptUtil.encrypt(pwd, "YOUR_DES_KEY_HERE"), Constants.PRE_FILE_NAME_USER_INFO, LoginActivity.this);
							PreTool.putString(Constants.PRE_KEY_USER_INFO_USER_NAME, username, Constants.PRE_FILE_NAME_USER_INFO, LoginActivity.this);
							PreTool.putString(Constants.PRE_KEY_USER_INFO_USER_ID, userId, Constants.PRE_FILE_NAME_USER_INFO, LoginActivity.this);
							PreTool.putString(Constants.PRE_KEY_USER_INFO_NF_USER_ID, nfUserId, Constants.PRE_FILE_NAME_USER_INFO, LoginActivity.this);
							PreTool.putBoolean(Constants.PRE_KEY_USER_INFO_ISLOGIN, true, Constants.PRE_FILE_NAME_USER_INFO, LoginActivity.this);
							// 极光推送
							JPushInterface.setAliasAndTags(getApplicationContext(),
									acc, // 别名
									tagSet, // 标签
									mTagsCallback);
							// The home broadcast, the login flag and the global user fields are
							// all set before finish closes this screen.
							sendBroadcast(new Intent().setAction(BroadcastConstants.BROADCAST_HOME));
							Constants.isLogin = true;
							
							GlobalVar.USER_INFO_USER_ID = userId;
							GlobalVar.USER_INFO_USER_ACC = acc;
							GlobalVar.USER_INFO_USER_NAME = username;
							GlobalVar.USER_INFO_USER_NF_USERID = nfUserId;
							finish();
						}
					} else {
						v.setEnabled(true);
						showToast(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					v.setEnabled(true);
					showToast(R.string.pub_http_data_loading_error_exception);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// A network failure re-enables the button before the dialog closes, so the user
				// can submit again.
				v.setEnabled(true);
				dismissProgressDialog();
				showFailure(msg);
			}
		});
	}
	
	/*
	 * 获取验证码
	 */
	private void getCode(final EditText loginBindingEdtTxt,final Button loginBindingCodeBtn) {
		// An empty number shows a hint and sends no request; the number's format is not checked
		// here.
		String userPhone = loginBindingEdtTxt.getText().toString().trim();
		if (TextUtils.isEmpty(userPhone)) {
			showToast(R.string.forgetpwd_enter_hint);
		} else {
			hideSoftInputView();
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("mobile", userPhone);

			new InterfaceTool().nf_sendCode(params, new RequestCallBack<String>() {
						@Override
						public void onStart() {
							ShowProgressDialog(R.string.pub_wait);
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							dismissProgressDialog();
							try {
								JSONObject jsonObj = new JSONObject(responseInfo.result);
								Log.d(jsonObj);
								Boolean success = jsonObj.getBoolean("success");
								if (success) {
									loginBindingCodeBtn.setEnabled(true);
									// A JSON null code becomes "", which the dialog treats like no
									// code at all.
									mobilecode = jsonObj.getString("code").trim().equals("null") ? "" : jsonObj.getString("code").trim();
									
									// Cancels the shared static timer first so a new countDown
									// never runs alongside an earlier one.
									if(Constants.FindDownTimer != null) Constants.FindDownTimer.cancel();
									countDown();
								}
								loginBindingCodeBtn.setEnabled(false);
							} catch (JSONException e) {
								e.printStackTrace();
								showToast(R.string.pub_http_data_loading_error_exception);
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							showFailure(msg);
						}
					});
		}
	}
	
	/*
	 * 绑定手机号码
	 */
	private void binding(final View v,final String userid,String mobile,final String pwd){
		// The code sent is the shared mobilecode field, so a later getCode reply replaces it for
		// this call.
		hideSoftInputView();
		RequestParams params = new RequestParams(InterfaceConstants.CHARSET);
		params.addQueryStringParameter("userid", userid);
		params.addQueryStringParameter("mobile", mobile);
		params.addQueryStringParameter("type", LoginActivity.type);
		params.addQueryStringParameter("code", mobilecode);
		
		InterfaceTool tool = new InterfaceTool();
		tool.binding(params, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				v.setEnabled(false);
				ShowProgressDialog(R.string.pub_wait);
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				dismissProgressDialog();
				try {
					JSONObject jsonObj = new JSONObject(responseInfo.result);
					Log.d(jsonObj);
					Boolean success = jsonObj.getBoolean("success");
					String msg = jsonObj.getString("msg");
					if (success) {
						showToast(msg);
						// Success repeats login with the same account and password, so if the
						// server still answers status "1" the binding dialog opens again.
						login(v, userid, pwd);
					}else {
						v.setEnabled(true);
						showToast(msg);
					}
				} catch (JSONException e) {
					v.setEnabled(true);
					e.printStackTrace();
					showToast(R.string.pub_http_data_loading_error_exception);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				v.setEnabled(true);
				dismissProgressDialog();
				showFailure(msg);
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the registration in onCreate; without it the receiver would outlive the
		// activity.
		unregisterReceiver(loginReceiver);
	}
}
