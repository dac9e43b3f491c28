/*
 * Runs a phone-number registration screen. The user picks a province, city, area and school
 * through chained list dialogs, asks for a verification code, and then submits the account, code,
 * password and school id. Each level's list is fetched over HTTP only after the level above it is
 * picked. Picking a level clears every level below it, so the text views and the list fields stay
 * in step. After a successful registration, the account and password are sent in a login broadcast
 * limited to this app's package, and the screen finishes.
 */
package com.dorvebex.tanswer.hg.activity.userinfo;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dorvebex.tanswer.hg.R;
import com.dorvebex.tanswer.hg.bean.AreaBean;
import com.dorvebex.tanswer.hg.bean.CityBean;
import com.dorvebex.tanswer.hg.bean.ProvinceBean;
import com.dorvebex.tanswer.hg.bean.SchoolBean;
import com.dorvebex.tanswer.hg.http.InterfaceConstants;
import com.dorvebex.tanswer.hg.http.InterfaceTool;
import com.dorvebex.tanswer.hg.pub.Constants;
import com.dorvebex.tanswer.hg.pub.GlobalVar;
import com.dorvebex.tanswer.hg.receiver.BroadcastConstants;
import com.dorvebex.tanswer.hg.tools.Log;
import com.dorvebex.tanswer.hg.tools.PubTools;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends CountDownActivity, whose countDown() getCode calls once the server reports the code was
 * sent.
 */
public class RegisterActivity extends CountDownActivity {

	@ViewInject(R.id.registerAccEdtTxt)
	private EditText registerAccEdtTxt;

	@ViewInject(R.id.registerCodeEdtTxt)
	private EditText registerCodeEdtTxt;

	@ViewInject(R.id.registerPwdEdtTxt)
	private EditText registerPwdEdtTxt;

	@ViewInject(R.id.registerPwdAgainEdtTxt)
	private EditText registerPwdAgainEdtTxt;

	@ViewInject(R.id.registerSchoolTv)
	private TextView registerSchoolTv;

	@ViewInject(R.id.registerProvinceTv)
	private TextView registerProvinceTv;
	@ViewInject(R.id.registerCityTv)
	private TextView registerCityTv;
	@ViewInject(R.id.registerAreaTv)
	private TextView registerAreaTv;

	/**
	 * Holds the id of the school picked in the school dialog and is sent as sch_id on submit. It
	 * is reset to empty whenever a new province or area is picked.
	 */
	private String schoolId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		ViewUtils.inject(this);
		titleBack();
		initView();
		// Only provinces load at start. Cities, areas and schools are requested from the dialog
		// callbacks once the level above them has been picked.
		getProvinceData();// 先默认出第一次的数据
	}

	/**
	 * Starts every list empty, so the clear() calls and the dialogs work before any request
	 * returns. The fetch callbacks later replace the entity lists with new instances from Gson.
	 */
	private void initView() {
		myProvinceList = new ArrayList<ProvinceBean>();
		myCityList = new ArrayList<CityBean>();
		myAreaList = new ArrayList<AreaBean>();
		mySchoolList = new ArrayList<SchoolBean>();

		myProvinceNameList = new ArrayList<String>();
		myCityNameList = new ArrayList<String>();
		myAreaNameList = new ArrayList<String>();
		mySchoolNameList = new ArrayList<String>();

	}

	// 省市区学校列表
	private List<ProvinceBean> myProvinceList;
	/**
	 * The entity lists hold the fetched beans. The matching name lists are rebuilt from them in
	 * order each time a dialog opens, so the dialog index `which` points at the same bean.
	 */
	private List<CityBean> myCityList;
	private List<AreaBean> myAreaList;
	private List<SchoolBean> mySchoolList;
	private List<String> myProvinceNameList;// 省名称列表
	private List<String> myCityNameList;// 市名称列表
	private List<String> myAreaNameList;// 名称列表
	private List<String> mySchoolNameList;// 名称列表

	/**
	 * 选择省市区
	 */
	@OnClick({ R.id.registerProvinceRLayout, R.id.registerCityRLayout, R.id.registerAreaRLayout, R.id.registerSchoolRLayout, R.id.fgCodeBtn })
	public void relClick(View v) {
		// Each picker checks that the level above it has text before opening, so the choices must
		// be made in the order province, city, area, school.
		switch (v.getId()) {
		case R.id.registerProvinceRLayout:// 省
			hideSoftInputView();
			// The list is rebuilt on every open, so the dialog shows whatever the last province
			// request stored. If that request has not returned yet, the dialog is empty.
			myProvinceNameList.clear();
			for (int i = 0; i < myProvinceList.size(); i++) {
				myProvinceNameList.add(myProvinceList.get(i).getProvincename());
			}
			new AlertDialog.Builder(this).setTitle(getResources().getString(R.string.register_province_hint))
					.setItems(myProvinceNameList.toArray(new String[myProvinceNameList.size()]), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// For example, tapping the third row gives which = 2. The view shows
							// myProvinceNameList.get(2), and cities are requested with
							// myProvinceList.get(2)'s id.
							registerProvinceTv.setText(myProvinceNameList.get(which));
							// A new province makes every lower level stale, so city, area and
							// school data, their text and schoolId are cleared before the new
							// cities are requested.
							myCityList.clear();
							myCityNameList.clear();
							myAreaList.clear();
							myAreaNameList.clear();
							mySchoolList.clear();
							mySchoolNameList.clear();

							schoolId = "";
							registerCityTv.setText("");
							registerAreaTv.setText("");
							registerSchoolTv.setText("");

							getCityData(myProvinceList.get(which).getProvinceid());
						}
					}).setNeutralButton(getResources().getString(R.string.pub_cancel), null).show();
			break;
		case R.id.registerCityRLayout:// 市
			hideSoftInputView();
			// The province is checked through its text view, not its list, so an emptied province
			// text blocks this dialog even if cities are loaded.
			if (TextUtils.isEmpty(registerProvinceTv.getText().toString().trim())) {
				showToast(R.string.register_province_hint);
			} else {
				myCityNameList.clear();
				for (int i = 0; i < myCityList.size(); i++) {
					myCityNameList.add(myCityList.get(i).getCityname());
				}
				new AlertDialog.Builder(this).setTitle(getResources().getString(R.string.register_city_hint))
						.setItems(myCityNameList.toArray(new String[myCityNameList.size()]), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								registerCityTv.setText(myCityNameList.get(which));

								// Clears only the levels below city, then requests areas for the
								// picked city by the same index into myCityList.
								myAreaList.clear();
								myAreaNameList.clear();
								mySchoolList.clear();
								mySchoolNameList.clear();

								registerAreaTv.setText("");
								registerSchoolTv.setText("");
								getAreaData(myCityList.get(which).getCityid());
							}
						}).setNeutralButton(getResources().getString(R.string.pub_cancel), null).show();
			}
			break;
		case R.id.registerAreaRLayout:// 区
			hideSoftInputView();
			if (TextUtils.isEmpty(registerCityTv.getText().toString().trim())) {
				showToast(R.string.register_city_hint);
			} else {
				myAreaNameList.clear();
				for (int i = 0; i < myAreaList.size(); i++) {
					myAreaNameList.add(myAreaList.get(i).getAreaname());
				}
				new AlertDialog.Builder(this).setTitle(getResources().getString(R.string.register_area_hint))
						.setItems(myAreaNameList.toArray(new String[myAreaNameList.size()]), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								registerAreaTv.setText(myAreaNameList.get(which));

								// Only the school beans are cleared here. The school name list is
								// rebuilt from them when the school dialog opens.
								mySchoolList.clear();

								schoolId = "";
								registerSchoolTv.setText("");
								getSchoolData(myAreaList.get(which).getAreaid());
							}
						}).setNeutralButton(getResources().getString(R.string.pub_cancel), null).show();
			}
			break;

		case R.id.registerSchoolRLayout:// 学校
			hideSoftInputView();
			if (TextUtils.isEmpty(registerAreaTv.getText().toString().trim())) {
				showToast(R.string.register_area_hint);
			} else {
				mySchoolNameList.clear();
				for (int i = 0; i < mySchoolList.size(); i++) {
					mySchoolNameList.add(mySchoolList.get(i).getSch_name());
				}
				new AlertDialog.Builder(this).setTitle(getResources().getString(R.string.register_school_hint))
						.setItems(mySchoolNameList.toArray(new String[mySchoolNameList.size()]), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								registerSchoolTv.setText(mySchoolNameList.get(which));
								// The index matches mySchoolList because mySchoolNameList was
								// built from it in the same order just before the dialog opened.
								schoolId = mySchoolList.get(which).getSch_id();
							}
						}).setNeutralButton(getResources().getString(R.string.pub_cancel), null).show();
			}
			break;

		// The code button shares this handler with the pickers and goes straight to getCode.
		case R.id.fgCodeBtn:// 获取验证码
			getCode();
			break;
		default:
			break;
		}
	}

	@OnClick(R.id.registerSubmitBtn)
	public void btnClick(View v) {

		submit(v);
	}

	/**
	 * Set by getCode from the send-code response.
	 */
	private String code;// 获取验证码数

	/**
	 * 注册
	 */
	private void submit(final View v) {
		final String acc = registerAccEdtTxt.getText().toString().trim();
		String code = registerCodeEdtTxt.getText().toString().trim();
		final String pwd = registerPwdEdtTxt.getText().toString().trim();
		String newPwd = registerPwdAgainEdtTxt.getText().toString().trim();
		final String aschool = registerSchoolTv.getText().toString().trim();

		// Checks run in a fixed order: account, code, phone format, password, repeated password,
		// match, school. The first failure shows its hint, focuses the field where there is one,
		// and stops, so only one problem is reported per tap.
		if (TextUtils.isEmpty(acc)) {
			showToast(R.string.register_acc_hint);
			registerAccEdtTxt.requestFocus();
		} else if (TextUtils.isEmpty(code)) {
			showToast(R.string.register_code_hint);
			registerCodeEdtTxt.requestFocus();
		} else if (!PubTools.isMobileNO(acc)) {// 判断是否是手机号
			showToast(R.string.register_acc_err_hint);
			registerAccEdtTxt.requestFocus();
		} else if (TextUtils.isEmpty(pwd)) {
			showToast(R.string.register_pwd_hint);
			registerPwdEdtTxt.requestFocus();
		} else if (TextUtils.isEmpty(newPwd)) {
			showToast(R.string.register_pwd_again_hint);
			registerPwdAgainEdtTxt.requestFocus();
		} else if (!pwd.equals(newPwd)) {
			showToast(R.string.register_pwd_unanimous_hint);
			registerPwdAgainEdtTxt.requestFocus();
		} else if (TextUtils.isEmpty(aschool)) {
			showToast(R.string.register_school_hint);
		} else {
			hideSoftInputView();
			// The password goes in the body. The rest go in the query string, with usertype fixed
			// at "1" and the school id taken from the schoolId field, not from the school text.
			RequestParams params = new RequestParams(InterfaceConstants.CHARSET);
			params.addQueryStringParameter("usertype", "1");
			params.addQueryStringParameter("t_mobile", acc);// 手机
			params.addBodyParameter("pwd", pwd);// 密码，在正文里而非 URL 中
			params.addQueryStringParameter("sch_id", schoolId);// 学校id
			params.addQueryStringParameter("code", code);// 验证码

			new InterfaceTool().addteinfo(params, new RequestCallBack<String>() {
				@Override
				public void onStart() {
					// Disabling the submit button blocks a second registration while this one is
					// in flight. The failure, server-refusal and parse-error paths each re-enable
					// it.
					v.setEnabled(false);
					ShowProgressDialog(R.string.pub_wait);
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					dismissProgressDialog();
					try {
						JSONObject jsonObj = new JSONObject(responseInfo.result);
						Log.d(jsonObj);
						// Both success and msg must be present. If either is missing, getBoolean
						// or getString throws JSONException and the generic loading-error toast is
						// shown.
						Boolean success = jsonObj.getBoolean("success");
						String msg = jsonObj.getString("msg");
						if (success) {
							showToast(msg);
							Intent intent = new Intent();
							intent.putExtra("acc", acc);
							intent.putExtra("pwd", pwd);
							// The broadcast carries the new account and password. setPackage
							// limits delivery to receivers in this app.
							intent.setAction(BroadcastConstants.BROADCAST_LOGIN);
							intent.setPackage(getPackageName());
							sendBroadcast(intent);
							finish();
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
		// Only an empty number is rejected here. The phone-format check is applied later, in
		// submit.
		String userPhone = registerAccEdtTxt.getText().toString().trim();
		if (TextUtils.isEmpty(userPhone)) {
			showToast(R.string.forgetpwd_enter_hint);
		} else {
			hideSoftInputView();
			// Unlike the other requests, this one is built without InterfaceConstants.CHARSET.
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
							// A literal "null" string from the server is stored as an empty code.
							// Any other value is trimmed and kept.
							code = jsonObj.getString("code").trim().equals("null") ? "" : jsonObj.getString("code").trim();
							// Cancels the timer held in Constants.FindDownTimer, if one exists,
							// before calling countDown().
							if (Constants.FindDownTimer != null) {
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

	/**
	 * 获取省数据
	 */
	private void getProvinceData() {
		// Provinces need no filter, so the request is sent with null params.
		new InterfaceTool().queryProvince(null, new RequestCallBack<String>() {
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
						Type type = new TypeToken<List<ProvinceBean>>() {
						}.getType();
						// Replaces the list reference instead of filling it. When success is
						// false, the earlier list is kept unchanged.
						myProvinceList = GlobalVar.gson.fromJson(jsonObj.getString("obj"), type);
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

	/**
	 * 获取市数据
	 */
	private void getCityData(String provinceid) {
		RequestParams params = new RequestParams(InterfaceConstants.CHARSET);
		params.addQueryStringParameter("provinceid", provinceid);// 省id
		new InterfaceTool().queryCity(params, new RequestCallBack<String>() {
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
						Type type = new TypeToken<List<CityBean>>() {
						}.getType();
						// Replaces the city list the province dialog just cleared. The city dialog
						// reads this list only when it is next opened.
						myCityList = GlobalVar.gson.fromJson(jsonObj.getString("obj"), type);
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

	/**
	 * 获取县区数据
	 */
	private void getAreaData(String cityid) {
		RequestParams params = new RequestParams(InterfaceConstants.CHARSET);
		params.addQueryStringParameter("cityid", cityid);// 市id
		new InterfaceTool().queryArea(params, new RequestCallBack<String>() {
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
						Type type = new TypeToken<List<AreaBean>>() {
						}.getType();
						// Replaces the area list that picking a city cleared.
						myAreaList = GlobalVar.gson.fromJson(jsonObj.getString("obj"), type);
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

	/**
	 * 获取学校数据
	 */
	private void getSchoolData(String areaid) {
		RequestParams params = new RequestParams(InterfaceConstants.CHARSET);
		params.addQueryStringParameter("areaid", areaid);
		new InterfaceTool().querySchool(params, new RequestCallBack<String>() {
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
						Type type = new TypeToken<List<SchoolBean>>() {
						}.getType();
						// Replaces the school list that picking an area cleared. The school dialog
						// maps its index back into this list to read sch_id.
						mySchoolList = GlobalVar.gson.fromJson(jsonObj.getString("obj"), type);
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
