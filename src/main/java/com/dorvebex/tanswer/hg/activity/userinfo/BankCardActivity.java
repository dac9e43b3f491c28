/*
 * Shows the user's bank card details, lets the user edit them, and submits them to the server. On
 * creation it loads a list of extra bank names from the server, then loads the user's saved card.
 * If a card exists, it pre-selects the bank, fills the fields and switches usertype to "1". The
 * ten RadioButtons and the other-bank row act as one exclusive choice, recorded in t_bank by
 * setCheckedStatus and setAllCheckedStatus. A TextWatcher groups the card number in fours while
 * typing, and submit validates the fields before posting them. On success it broadcasts a
 * user-info refresh and closes.
 */
package com.dorvebex.tanswer.hg.activity.userinfo;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dorvebex.tanswer.hg.R;
import com.dorvebex.tanswer.hg.bean.TeaBean;
import com.dorvebex.tanswer.hg.http.InterfaceConstants;
import com.dorvebex.tanswer.hg.http.InterfaceTool;
import com.dorvebex.tanswer.hg.pub.BaseActivity;
import com.dorvebex.tanswer.hg.pub.GlobalVar;
import com.dorvebex.tanswer.hg.receiver.BroadcastConstants;
import com.dorvebex.tanswer.hg.tools.Log;
import com.dorvebex.tanswer.hg.viewtools.ProgressLayout;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BankCardActivity extends BaseActivity {

	/*************  获取控件 */
	@ViewInject(R.id.bankcardBankEdit) private EditText bankcardBankEdit;//银行
	@ViewInject(R.id.bankcardNameEdit) private EditText bankcardNameEdit;//开户名
	@ViewInject(R.id.bankcardNumEdit) private EditText bankcardNumEdit;//银行卡号
	@ViewInject(R.id.bankcardPwdEdit) private EditText bankcardPwdEdit;//登录密码
	
	@ViewInject(R.id.progressLayout) private ProgressLayout progressLayout;
	@ViewInject(R.id.bankcardAbcRb) private RadioButton bankcardAbcRb;//中国农业银行
	@ViewInject(R.id.bankcardCbRb) private RadioButton bankcardCbRb;//中国银行 
	@ViewInject(R.id.bankcardIcbcRb) private RadioButton bankcardIcbcRb;//中国工商银行
	@ViewInject(R.id.bankcardCcbRb) private RadioButton bankcardCcbRb;//中国建设银行
	@ViewInject(R.id.bankcardCebRb) private RadioButton bankcardCebRb;//中国光大银行
	@ViewInject(R.id.bankcardCmbRb) private RadioButton bankcardCmbRb;//中国民生银行
	@ViewInject(R.id.bankcardCmbzRb) private RadioButton bankcardCmbzRb;//招商银行
	@ViewInject(R.id.bankcardIbRb) private RadioButton bankcardIbRb;//兴业银行
	@ViewInject(R.id.bankcardCbjRb) private RadioButton bankcardCbjRb;//交通银行
	@ViewInject(R.id.bankcardCiticbRb) private RadioButton bankcardCiticbRb;//中信银行
	
	/**
	 * Its background switches to bank_press_bj when a bank outside the ten radios is chosen, and
	 * back to bank_normal_bg when a radio is checked.
	 */
	@ViewInject(R.id.bankcardOtherLLayout) private LinearLayout bankcardOtherLLayout;//其他银行
	
	/**************** 获取控件 End */
	
	/**************** 对象 Start *************/
	private List<RadioButton> bank_rb_list;// 银行 对应 RadioButton
	/**
	 * Filled only when queryBankCard finds a saved card.
	 */
	private TeaBean bean;
	/**
	 * Filled from each TESTNAME in getData's response; these are the items of the other-bank
	 * dialog.
	 */
	private List<String> bankOtherList;// 其他银行

	/**
	 * Index i names the bank of bank_rb_list.get(i); both lists must be built in the same order.
	 */
	private List<String> t_bank_list;//银行 list
	/**
	 * Bank name sent as bankname on submit; it stays "" until a radio, an other-bank item or a
	 * saved card sets it.
	 */
	private String t_bank = "";
	@ViewInject(R.id.bankcardOtherTv) private TextView bankcardOtherTv;//其他银行
	/**************** 对象 End **************/
	
	private String usertype = "0";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bankcard);
		ViewUtils.inject(this);
		
		// The spinner stays up until queryBankCard gets a response it can parse.
		progressLayout.showProgress();
		titleBack();
		
		initView();
		
		// Only starts the chain: getData's success handler calls queryBankCard.
		getData();
	}

	private void initView(){
		t_bank_list = new ArrayList<String>();
		bank_rb_list = new ArrayList<RadioButton>();
		bankOtherList = new ArrayList<String>();
		
		bankcardNumEdit.addTextChangedListener(myWatcher);
		
		// Each line adds a radio and its bank name together, keeping the two lists index-aligned.
		bank_rb_list.add(bankcardCbRb);t_bank_list.add("中国银行");
		bank_rb_list.add(bankcardIcbcRb);t_bank_list.add("中国工商银行");
		bank_rb_list.add(bankcardAbcRb);t_bank_list.add("中国农业银行");
		bank_rb_list.add(bankcardCcbRb);t_bank_list.add("中国建设银行");
		bank_rb_list.add(bankcardCebRb);t_bank_list.add("中国光大银行");
		bank_rb_list.add(bankcardCmbRb);t_bank_list.add("中国民生银行");
		bank_rb_list.add(bankcardCmbzRb);t_bank_list.add("招商银行");
		bank_rb_list.add(bankcardIbRb);t_bank_list.add("兴业银行");
		bank_rb_list.add(bankcardCbjRb);t_bank_list.add("交通银行");
		bank_rb_list.add(bankcardCiticbRb);t_bank_list.add("中信银行");
		// Must run after bank_rb_list is filled, because it attaches a listener to each radio in
		// it.
		setRadioListener();
		
	}
	
	/**
	 * 实现文本框输入时格式化输入的文本
	 */
	private TextWatcher myWatcher = new TextWatcher() {
		// Length before the edit, captured in beforeTextChanged and compared in onTextChanged.
		int beforeTextLength = 0;
		int onTextLength = 0;
		// True only between an edit that needs regrouping and the end of afterTextChanged; this
		// stops the watcher's own setText from regrouping again.
		boolean isChanged = false;

		int location = 0;// 记录光标的位置
		// Holds a copy of the new text, which afterTextChanged regroups.
		private StringBuffer buffer = new StringBuffer();
		// Number of spaces before the edit, used to move the cursor past newly added spaces.
		int konggeNumberB = 0;

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			onTextLength = s.length();
			buffer.append(s.toString());
			// Regrouping is skipped in three cases: the length did not change (a replaced
			// character), the text has four or fewer characters (no group break yet), or this is
			// the re-entrant call from afterTextChanged's own setText.
			if (onTextLength == beforeTextLength || onTextLength <= 4
					|| isChanged) {
				isChanged = false;
				return;
			}
			isChanged = true;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			beforeTextLength = s.length();
			if (buffer.length() > 0) {
				buffer.delete(0, buffer.length());
			}
			konggeNumberB = 0;
			for (int i = 0; i < s.length(); i++) {
				if (s.charAt(i) == ' ')
					konggeNumberB++;
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
			if (isChanged) {
				// Cursor position in the new text, before any spaces are inserted.
				location = bankcardNumEdit.getSelectionEnd();
				int index = 0;
				// Strips every existing space so the groups are rebuilt from scratch.
				while (index < buffer.length()) {
					if (buffer.charAt(index) == ' ') {
						buffer.deleteCharAt(index);
					} else {
						index++;
					}
				}

				int konggeNumberC = 0;
				// Spaces go at indexes 4, 9, 14 and 19 of the growing buffer: groups of four,
				// e.g. "1234567890123" becomes "1234 5678 9012 3".
				for (int i = 0; i < buffer.length(); i++) {
					if (i == 4 || i == 9 || i == 14 || i == 19) {
						buffer.insert(i, ' ');
						konggeNumberC++;
					}
				}
				// For example, typing "5" after "1234" gives konggeNumberB 0 and konggeNumberC 1,
				// so the cursor moves from 5 to 6, after "1234 5".
				if (konggeNumberC > konggeNumberB) {
					location += (konggeNumberC - konggeNumberB);
				}
				String str = buffer.toString();
				// Clamps the cursor so setSelection gets a position within 0..length.
				if (location > str.length()) {
					location = str.length();
				} else if (location < 0) {
					location = 0;
				}
				// setText fires this watcher again; isChanged is still true, so onTextChanged
				// resets it and returns, and the nested afterTextChanged does nothing.
				bankcardNumEdit.setText(str);
				Selection.setSelection(bankcardNumEdit.getText(), location);
				// Re-arms the watcher for the next user edit.
				isChanged = false;
			}
		}
	};
	@OnClick({R.id.bankcardOtherLLayout,R.id.bankcardSubmitBtn}) 
	public void clickListenter(View v){
		switch (v.getId()) {
		case R.id.bankcardSubmitBtn:
			submit(v);
			break;
		case R.id.bankcardOtherLLayout: 
			// Offers the names loaded by getData with none preselected (-1); picking one records
			// it as the chosen bank.
			new AlertDialog.Builder(BankCardActivity.this)
			.setTitle(getResources().getString(R.string.bankcard_other_tv))
			.setSingleChoiceItems(bankOtherList.toArray(new String[bankOtherList.size()]),
					-1, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							setAllCheckedStatus(bankOtherList.get(which));
							dialog.dismiss();
						}})
			.setNeutralButton(
					getResources().getString(R.string.pub_cancel),
					null).show();
			break;
		default:
			break;
		} 
	}
	
	/**
	 * 获取 银行列表 （其它的）
	 */
	private void getData(){
		// Takes no request parameters; its success handler is what leads on to the bank-card
		// query.
		new InterfaceTool().bankList(null,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						showFailure(msg);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						JSONObject jsonObj;
						try {
							jsonObj = new JSONObject(responseInfo.result);
							Log.d(jsonObj);
							Boolean success = jsonObj.getBoolean("success");
							// queryBankCard runs even when success is false. It does not run when
							// the JSON cannot be parsed.
							if(success){
								JSONArray jsonArray = jsonObj.getJSONArray("data");
								for (int j = 0; j < jsonArray.length(); j++) {
									JSONObject jsonObject = (JSONObject) jsonArray.opt(j);
									bankOtherList.add(jsonObject.getString("TESTNAME"));
								}
							}
							// 加载用户银行卡
							queryBankCard();

						} catch (JSONException e) {
							showToast(R.string.pub_http_data_loading_error_exception);
							e.printStackTrace();
						}
					}});
	}
	/**
	 * 获取 用户的银行卡信息
	 */
	private void queryBankCard(){
		
		RequestParams params = new RequestParams(InterfaceConstants.CHARSET);
		// The saved card is looked up by the logged-in user's id.
		params.addQueryStringParameter("jsh", GlobalVar.USER_INFO_USER_ID);
		
		new InterfaceTool().queryBankCard(params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				showFailure(msg);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				JSONObject jsonObj;
				try {
					jsonObj = new JSONObject(responseInfo.result);

					Log.d(jsonObj);
					Boolean success = jsonObj.getBoolean("success");
					String msg = jsonObj.getString("msg");
					if (success) {
						// "1" marks an existing card record; submit sends this as type.
						usertype = "1";
						Type type = new TypeToken<TeaBean>(){}.getType();
						bean = GlobalVar.gson.fromJson(jsonObj.getString("data"), type);
						
						t_bank = bean.getBANK();
						
						boolean flag = false;
						// Checks the radio whose name equals the saved bank. If no name matches,
						// the saved bank is shown in the other-bank row.
						for(int i = 0;i<t_bank_list.size();i++){
							if(t_bank.equals(t_bank_list.get(i))){
								flag = true;
								setCheckedStatus(bank_rb_list.get(i));
							}
						}
						if(!flag){
							setAllCheckedStatus(t_bank);
						}
						bankcardBankEdit.setText(bean.getBANK_BEGIN());
						bankcardNameEdit.setText(bean.getXM());
						bankcardNumEdit.setText(bean.getBANK_CARD());
						
						progressLayout.showContent();
					} else{//无银行卡信息
						// "0" means no card is on record, and the server's msg is shown as a
						// toast.
						usertype = "0";
						progressLayout.showContent();
						showToast(msg);
					}
				} catch (JSONException e) {
					showToast(R.string.pub_http_data_loading_error_exception);
					e.printStackTrace();
				}
			}
		});
	}
	/**
	 * 提交
	 * @param v
	 */
	private void submit(final View v){
		// Text of bankcardBankEdit, sent as bankspace; it is not the chosen bank name, which comes
		// from t_bank.
		String bank = bankcardBankEdit.getText().toString().trim();
		String name = bankcardNameEdit.getText().toString().trim();
		// trim only strips the ends, so num keeps the grouping spaces inserted by myWatcher; they are
		// dropped when the number is sent.
		String num = bankcardNumEdit.getText().toString().trim();
		String pwd = bankcardPwdEdit.getText().toString().trim();
		String bankname = t_bank;
		
		// Fields are checked in screen order, and only the first empty one is reported.
		if(TextUtils.isEmpty(bank)){
			showToast("请选择开户银行");
		} else if(TextUtils.isEmpty(name)){
			showToast("请输入姓名");
		} else if(TextUtils.isEmpty(num)){
			showToast("请输入银行卡号");
		} else if(TextUtils.isEmpty(pwd)){
			showToast("请输入登录密码");
		} else {
			hideSoftInputView();
			RequestParams params = new RequestParams(InterfaceConstants.CHARSET);
			params.addQueryStringParameter("type", usertype);
			params.addQueryStringParameter("jsh", GlobalVar.USER_INFO_USER_ID);
			// The password goes in the request body, while every other field goes in the query
			// string.
			params.addBodyParameter("pwd", pwd);
			params.addQueryStringParameter("username", name);
			params.addQueryStringParameter("bankname", bankname);
			params.addQueryStringParameter("bankspace", bank);
			params.addQueryStringParameter("banknum", num.replace(" ", ""));
			
			new InterfaceTool().bankCard(params, new RequestCallBack<String>() {

				@Override
				public void onStart() {
					// Disabling the button blocks double submits; it is enabled again on failure,
					// on success false, or on a parse error.
					v.setEnabled(false);
					ShowProgressDialog(R.string.pub_wait);
				}
				@Override
				public void onFailure(HttpException error, String msg) {
					v.setEnabled(true);
					dismissProgressDialog();
					showFailure(msg);
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					dismissProgressDialog();
					try {
						JSONObject jsonObj = new JSONObject(responseInfo.result);
						Log.d(jsonObj);
						Boolean success = jsonObj.getBoolean("success");
						String msg = jsonObj.getString("msg");
						
						if(success){
							showToast(msg);
							// Lets user-info listeners refresh before this screen closes.
							sendBroadcast(new Intent().setAction(BroadcastConstants.BROADCAST_USERINFO));
							finish();
						} else{
							v.setEnabled(true);
							showToast(msg);
						}
						
					} catch (JSONException e) {
						e.printStackTrace();
						v.setEnabled(true);
						showToast(R.string.pub_http_data_loading_error_exception);
					}
				}
			});
		}
	}
	/**
	 * 设置 全部未选中 状态
	 */
	private void setAllCheckedStatus(String bank){
		// An empty name changes nothing, so a saved empty bank leaves the current selection in
		// place.
		if(!TextUtils.isEmpty(bank)){
			for (int i = 0; i < bank_rb_list.size(); i++) {
				// Unchecking fires each radio's listener with false, which setRadioListener
				// ignores.
				bank_rb_list.get(i).setChecked(false);
			}
			t_bank = bank;
			bankcardOtherLLayout.setBackgroundResource(R.drawable.bank_press_bj);
			bankcardOtherTv.setText(bank);
		}
		
	}
	/**
	 * 设置 Radio 选中 状态
	 * @param checkedRadio
	 */
	private void setCheckedStatus(RadioButton checkedRadio){
		// If the radio was unchecked, this fires its listener, which calls back in here. The inner
		// call finds it already checked, so the recursion stops after one level.
		checkedRadio.setChecked(true);
		bankcardOtherLLayout.setBackgroundResource(R.drawable.bank_normal_bg);
		bankcardOtherTv.setText("");
		// Keeps the choice exclusive by unchecking every other radio, and records the checked
		// radio's name in t_bank.
		for (int i = 0; i < bank_rb_list.size(); i++) {
			if(bank_rb_list.get(i) != checkedRadio){
				bank_rb_list.get(i).setChecked(false);
			} else {
				t_bank = t_bank_list.get(i);
			}
		} 
	}
	/**
	 * 添加 Radio 设置 事件
	 */
	private void setRadioListener(){
		for (RadioButton radioBtn : bank_rb_list) {
			radioBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					// Only checks are handled, because setCheckedStatus itself unchecks the other
					// radios and those events must not select anything.
					if(isChecked){
						setCheckedStatus((RadioButton)buttonView);
					}
					
				}
			});
		}
	}
}
