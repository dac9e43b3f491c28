/*
 * Changes the logged-in user's password. The submit click validates the three fields, then sends
 * the old and new passwords in the request body and user ids from GlobalVar in the query string.
 * On success it saves the new password DES-encrypted to the user-info preferences and closes the
 * screen.
 */
package com.dorvebex.tanswer.hg.activity.userinfo;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.dorvebex.tanswer.hg.R;
import com.dorvebex.tanswer.hg.http.InterfaceConstants;
import com.dorvebex.tanswer.hg.http.InterfaceTool;
import com.dorvebex.tanswer.hg.pub.BaseActivity;
import com.dorvebex.tanswer.hg.pub.Constants;
import com.dorvebex.tanswer.hg.pub.GlobalVar;
import com.dorvebex.tanswer.hg.tools.Log;
import com.dorvebex.tanswer.hg.tools.PreTool;
import com.dorvebex.tanswer.hg.tools.encrypt.DESEncryptUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import org.json.JSONException;
import org.json.JSONObject;

/** 修改密码 */
public class UpdatePasswordActivity extends BaseActivity {

	@ViewInject(R.id.updPwdOldEdtTxt)
	private EditText updPwdOldEdtTxt;
	@ViewInject(R.id.updPwdNewEdtTxt)
	private EditText updPwdNewEdtTxt;
	@ViewInject(R.id.updPwdAgainEdtTxt)
	private EditText updPwdAgainEdtTxt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_password);
		ViewUtils.inject(this);
		titleBack();
		initView();
	}

	private void initView() {

	}

	/**
	 * 提交验证
	 */
	@OnClick(R.id.updPwdSubmitBtn)
	public void clickListenter(final View v) {
		final String oldPwd = updPwdOldEdtTxt.getText().toString().trim();
		final String newPwd = updPwdNewEdtTxt.getText().toString().trim();
		String againPwd = updPwdAgainEdtTxt.getText().toString().trim();

		// 验证
		if (TextUtils.isEmpty(oldPwd)) {
			showToast(getResources().getString(R.string.updpwd_old_hint));
		} else if (TextUtils.isEmpty(newPwd)) {
			showToast(getResources().getString(R.string.updpwd_new_hint));
		} else if (newPwd.length() < 6) {
			showToast(getResources().getString(R.string.updpwd_sum_hint));
		} else if (TextUtils.isEmpty(againPwd)) {
			showToast(getResources().getString(R.string.updpwd_again_new_hint));
		} else if (!newPwd.equals(againPwd)) {
			showToast(getResources().getString(R.string.updpwd_the_same_hint));
		} else {
			RequestParams params = new RequestParams(InterfaceConstants.CHARSET);
			// JSH and nf_userid are read from GlobalVar at click time, along with a fixed type of
			// "0".
			params.addQueryStringParameter("JSH", GlobalVar.USER_INFO_USER_ID);
			params.addBodyParameter("pwd", oldPwd);// 原始密码
			params.addBodyParameter("newPwd", newPwd);
			params.addQueryStringParameter("type", "0");
			params.addQueryStringParameter("nf_userid", GlobalVar.USER_INFO_USER_NF_USERID);
			new InterfaceTool().updatePwd(params, new RequestCallBack<String>() {
				
				@Override
				public void onStart() {
					// The button stays disabled until the request fails or the server refuses. On
					// success the screen simply finishes.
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
						if (success) {
							// 密码加密
							PreTool.putString(Constants.PRE_KEY_USER_INFO_USER_PWD, DESEncryptUtil.encrypt(newPwd, "YOUR_DES_KEY_HERE"), Constants.PRE_FILE_NAME_USER_INFO, UpdatePasswordActivity.this);
							showToast(getResources().getString(R.string.updpwd_ok));
							finish();
						}else {
							v.setEnabled(true);
							showToast(getResources().getString(R.string.updpwd_error));
						}
					} catch (JSONException e) {
						v.setEnabled(true);
						showToast(R.string.pub_http_data_loading_error_exception);
						e.printStackTrace();
					}
				}
				
				@Override
				public void onFailure(HttpException error, String msg) {
					// The progress dialog is dismissed before the button is re-enabled and the
					// failure message is shown.
					dismissProgressDialog();
					v.setEnabled(true);
					showFailure(msg);
				}
			});
		}
	}

}
