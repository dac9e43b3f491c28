/*
 * Sends the user's feedback text to the server and shows how many characters are left as the user
 * types. Empty or blank input is rejected before any request is made. The submit button is
 * disabled while the request runs and enabled again when it succeeds or fails, and the screen
 * closes only when the server reports success.
 */
package com.dorvebex.tanswer.hg.activity.other;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dorvebex.tanswer.hg.R;
import com.dorvebex.tanswer.hg.http.InterfaceConstants;
import com.dorvebex.tanswer.hg.http.InterfaceTool;
import com.dorvebex.tanswer.hg.pub.BaseActivity;
import com.dorvebex.tanswer.hg.pub.GlobalVar;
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

/**
 * 意见反馈
 */
public class FeedBackActivity extends BaseActivity {

	/** 最多字数，与布局中 maxLength 一致 */
	private static final int MAX_NUM = 200;

	@ViewInject(R.id.feedbackEdit)
	private EditText feedbackEdit;
	@ViewInject(R.id.feedbackNumTv)
	private TextView feedbackNumTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		ViewUtils.inject(this);
		titleBack();
		feedbackEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void afterTextChanged(Editable s) {
				// The count is recomputed from the whole text after each edit. For example, 15
				// characters typed shows 185 left.
				feedbackNumTv.setText("剩余字数 : " + (MAX_NUM - s.length()) + "字");
			}
		});
	}

	@OnClick(R.id.feedbackSubmitBtn)
	public void clickListener(final View v) {
		// Leading and trailing whitespace are dropped, so input made only of spaces counts as
		// empty.
		String content = feedbackEdit.getText().toString().trim();
		if (TextUtils.isEmpty(content)) {
			showToast(R.string.feedback_hint);
			return;
		}
		RequestParams params = new RequestParams(InterfaceConstants.CHARSET);
		params.addQueryStringParameter("userCode", GlobalVar.USER_INFO_USER_ID);
		params.addQueryStringParameter("userType", "2");// 老师
		params.addQueryStringParameter("title", "意见反馈");
		params.addQueryStringParameter("content", content);
		new InterfaceTool().feedbackThread(params, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				// The clicked button stays disabled until either reply path enables it again,
				// which stops a second tap from sending the same feedback twice.
				v.setEnabled(false);
				ShowProgressDialog(R.string.pub_wait);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				dismissProgressDialog();
				v.setEnabled(true);
				try {
					JSONObject jsonObj = new JSONObject(responseInfo.result);
					Log.d(jsonObj);
					// optString gives an empty string when msg is absent, so the toast below falls
					// back to the app's own success or error text.
					String msg = jsonObj.optString("msg");
					if (jsonObj.getBoolean("success")) {
						showToast(TextUtils.isEmpty(msg) ? getString(R.string.feedback_ok) : msg);
						// The screen is closed only on success, so the text is kept for another
						// try after a failure.
						finish();
					} else {
						showToast(TextUtils.isEmpty(msg) ? getString(R.string.feedback_error) : msg);
					}
				} catch (JSONException e) {
					showToast(R.string.pub_http_data_loading_error_exception);
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				dismissProgressDialog();
				v.setEnabled(true);
				showFailure(msg);
			}
		});
	}
}
