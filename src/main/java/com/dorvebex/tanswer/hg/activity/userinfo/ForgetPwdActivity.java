/*
 * Resets a forgotten password in two steps. getCode asks the server to text a verification code to
 * the entered mobile number and, on success, calls countDown(). submit then sends the mobile
 * number, code and new password together and closes the screen once the server accepts them. Each
 * step checks its fields locally first.
 */
package com.dorvebex.tanswer.hg.activity.userinfo;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.dorvebex.tanswer.hg.R;
import com.dorvebex.tanswer.hg.http.InterfaceConstants;
import com.dorvebex.tanswer.hg.http.InterfaceTool;
import com.dorvebex.tanswer.hg.pub.Constants;
import com.dorvebex.tanswer.hg.tools.Log;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPwdActivity extends CountDownActivity {
	@ViewInject(R.id.fgAccEdtTxt)
	private EditText fgAccEdtTxt;
	@ViewInject(R.id.fgCodeEdtTxt)
	private EditText fgCodeEdtTxt;
	@ViewInject(R.id.fgPwdEdtTxt)
	private EditText fgPwdEdtTxt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forgetpwd);
		ViewUtils.inject(this);
		titleBack();
		initView();
	}

	private void initView() {
	}

	@OnClick({ R.id.fgCodeBtn ,R.id.fgSubmitBtn })
	public void btnClickListener(View v) {
		switch (v.getId()) {
		case R.id.fgCodeBtn:
			getCode();
			break;
		case R.id.fgSubmitBtn:
                    // Both handlers read the fields at click time, so the mobile number may differ
                    // from the one the code was sent to.
                    submit(v);  
			break;
		}
	}

	private void submit(final View v)  {
		String userPhone = fgAccEdtTxt.getText().toString().trim();
		String code = fgCodeEdtTxt.getText().toString().trim();
		String pwd = fgPwdEdtTxt.getText().toString().trim();
		// Checks run in order mobile, code, new password, and only the first empty one is
		// reported.
		if (TextUtils.isEmpty(userPhone)) {
			showToast(R.string.forgetpwd_enter_hint);
		}else if(TextUtils.isEmpty(code)){
			showToast(R.string.forgetpwd_eCode_hint);
		}else if(TextUtils.isEmpty(pwd)){
			showToast(R.string.forgetpwd_eNew_hint);
		}else{
			hideSoftInputView();
			RequestParams params = new RequestParams(InterfaceConstants.CHARSET);
			// The code goes as the "number" query parameter and usertype is the fixed value "T";
			// only the password is sent as a body parameter.
			params.addQueryStringParameter("number", code);
			params.addBodyParameter("pwd", pwd);
			params.addQueryStringParameter("mobile", userPhone);
			params.addQueryStringParameter("usertype", "T");
			new InterfaceTool().setTogetherPwd(params,new RequestCallBack<String>() {
						@Override
						public void onStart() {
							// The submit button is disabled for the request and re-enabled on
							// every outcome except success, which finishes the activity.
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
								// On failure the user stays on the form with the values they
								// typed, so they can correct the code or number and retry.
								if (success) {
									showToast(R.string.forgetpwd_ok);
									finish();
								} else {
									v.setEnabled(true);
									showToast(R.string.forgetpwd_error);
								}
							} catch (JSONException e) {
								v.setEnabled(true);
								showToast(R.string.pub_http_data_loading_error_exception);
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							v.setEnabled(true);
							showFailure(msg);
						}
					});
		}
	}

	/**
	 * 获取验证码
	 */
	private void getCode() {
		final String userPhone = fgAccEdtTxt.getText().toString().trim();
		if (TextUtils.isEmpty(userPhone)) {
			showToast(R.string.forgetpwd_enter_hint);
		} else {
			hideSoftInputView();
			// This request is built without the charset passed in submit.
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("mobile", userPhone);
			new InterfaceTool().nf_sendCode(params,new RequestCallBack<String>() {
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
								// A reply with success false gives no message; the user only sees
								// the progress dialog close.
								if (success) {
									// Any timer in Constants.FindDownTimer is cancelled before
									// countDown() is called, so a resend after success does not
									// leave the old timer running.
									if (Constants.FindDownTimer!=null) {
										Constants.FindDownTimer.cancel();
									}
									countDown();
								}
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
}
