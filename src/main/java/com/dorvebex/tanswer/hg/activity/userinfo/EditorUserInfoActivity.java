/*
 * Loads the current user's profile, lets them edit name, subjects, price, school, synopsis and
 * portrait, and posts the changes back. onCreate shows a progress layout, and getData fetches the
 * record by the global user id, fills the fields and shows the content only on success. The
 * portrait goes through a chain of activity results: a camera shot or gallery pick, then a square
 * crop whose bitmap setPicToView writes to a JPEG held in mCurrentPhotoFile. submit checks the
 * required fields and attaches that file only if a crop was saved. On success it broadcasts a
 * user-info change and finishes.
 */
package com.dorvebex.tanswer.hg.activity.userinfo;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvebex.tanswer.hg.R;
import com.dorvebex.tanswer.hg.bean.TeaBean;
import com.dorvebex.tanswer.hg.http.InterfaceConstants;
import com.dorvebex.tanswer.hg.http.InterfaceTool;
import com.dorvebex.tanswer.hg.pub.BaseActivity;
import com.dorvebex.tanswer.hg.pub.Constants;
import com.dorvebex.tanswer.hg.pub.GlobalVar;
import com.dorvebex.tanswer.hg.receiver.BroadcastConstants;
import com.dorvebex.tanswer.hg.tools.Log;
import com.dorvebex.tanswer.hg.tools.PubTools;
import com.dorvebex.tanswer.hg.viewtools.ProgressLayout;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.io.FileOutputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class EditorUserInfoActivity extends  BaseActivity {
	@ViewInject(R.id.progressLayout)
	private ProgressLayout progressLayout;
	@ViewInject(R.id.userinfoPortraitImg)
	private ImageView userinfoPortraitImg;
	@ViewInject(R.id.userinfoNameEdit)
	private EditText userinfoNameEdit;
	@ViewInject(R.id.userinfoKmEdit)
	private TextView userinfoKmEdit;
	@ViewInject(R.id.userinfoChargesEdit)
	private EditText userinfoChargesEdit;
	@ViewInject(R.id.userinfoSchnameEdit)
	private EditText userinfoSchnameEdit;
	@ViewInject(R.id.userinfoDetialEdit)
	private EditText userinfoDetialEdit;
	@ViewInject(R.id.userinfoNumTv)
	private TextView userinfoNumTv;
	@ViewInject(R.id.userinfoKmLLayout)
	private LinearLayout userinfoKmLLayout;

	
	/**
	 * Subject names from the kmjc array; the dialog's checked positions index into it to build the
	 * comma-joined subject text.
	 */
	private String[]  arrayStr;
	/**
	 * Profile record from the last successful getData; it only supplies the initial field values
	 * and is not read by submit.
	 */
	private TeaBean bean;
	/**
	 * 用于保存调用相机拍照后所生成的文件
	 */
	private File mCurrentPhotoFile; 
	/**
	 * 调用相机拍照
	 */
	private static final int TAKE_SMALL_PICTURE = 2;
	/**
	 * 用于保存剪切后的压缩图片
	 */
	private static final int SET_SVAE_CROP_PICTURE = 4;
	/**
	 * 用于保存调用相册所选的图片
	 */
	private static final int CHOOSE_SMALL_PICTURE = 6;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before ViewUtils.inject, which looks the annotated views up in
		// it; the string array is loaded from resources and needs no views.
		setContentView(R.layout.activity_editor_userinfo);
		arrayStr=getResources().getStringArray(R.array.kmjc);
		ViewUtils.inject(this);
		// The content stays hidden behind the progress view until getData succeeds; on a
		// server-side failure or bad JSON it is never switched back.
		progressLayout.showProgress();
		titleBack();
		initView();
		getData();
	}

	private void initView() {
		userinfoDetialEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void afterTextChanged(Editable s) {
				// The count is 200 minus the current length, not a limit enforced here, e.g. 150
				// characters show 50 left and 230 show -30.
				int leftNumber = 200 - userinfoDetialEdit.getText().toString().length();
				userinfoNumTv.setText("剩余字数 : " + leftNumber + "字");
			}
		});
		PubTools.setPricePoint(userinfoChargesEdit);
	}

	@OnClick({ R.id.userinfoSubmitBtn, R.id.userinfoPortraitImg,R.id.userinfoKmLLayout ,R.id.userinfoDelImg})
	public void clickListenter(View v) {
		switch (v.getId()) {
		case R.id.userinfoSubmitBtn:// 提交
			submit(v);
			break;
		case R.id.userinfoPortraitImg:// 选择头像
			showPhotoDialog();
			break;
		case R.id.userinfoKmLLayout:
			hideSoftInputView();
			// Collects checked positions in the order they were ticked; it is new on each opening,
			// so an earlier pick is never kept.
			final List<Integer> lIntegers = new ArrayList<Integer>();
			new AlertDialog.Builder(this)
					.setTitle("请选择科目")
					.setMultiChoiceItems(arrayStr, new boolean[11],new DialogInterface.OnMultiChoiceClickListener() {
								@Override
								public void onClick(DialogInterface dialog,int whichButton, boolean isChecked) {
									if (isChecked) {
										lIntegers.add(whichButton);
									} else {
										// Integer.valueOf makes this remove by value: unticking
										// item 3 removes the entry 3, whereas remove(3) would drop
										// whatever sits at index 3.
										lIntegers.remove(Integer.valueOf(whichButton));
									}
								}
							})
					.setPositiveButton("确定",new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int whichButton) {
									String str = "";
									int size = lIntegers.size();
									for (int i = 0; i < size; i++) {
										// Each name gets a trailing comma, e.g. positions 0 and 2
										// give "A,C," before the last comma is cut off below.
										str += arrayStr[lIntegers.get(i)] + ",";
									}
									// Nothing ticked leaves str empty, so the field is cleared;
									// that makes the subject check in submit fail.
									if (!TextUtils.isEmpty(str)) {
										userinfoKmEdit.setText(str.substring(0,str.length() - 1));
									}else{
										userinfoKmEdit.setText("");
									}
								}
							}).setNegativeButton("取消", null).show();
			break;
		case R.id.userinfoDelImg:
			userinfoDetialEdit.setText("");
			break;
		}
	}
	/**
	 * 得到个人信息
	 */
	private void getData() {
		RequestParams params = new RequestParams(InterfaceConstants.CHARSET);
		params.addQueryStringParameter("jsh", GlobalVar.USER_INFO_USER_ID);
		new InterfaceTool().queryTeacherById(params,new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							JSONObject jsonObj = new JSONObject(responseInfo.result);
							Log.d(jsonObj);
							// getBoolean and getString throw JSONException if the key is missing,
							// which sends control to the catch below instead of the UI update.
							Boolean success = jsonObj.getBoolean("success");
							String msg = jsonObj.getString("msg");
							if (!success) {
								showToast(msg);
							} else {
								Type type = new TypeToken<TeaBean>() {}.getType();
								// The data member is read as a string and parsed by the shared
								// Gson instance into the profile bean.
								bean = GlobalVar.gson.fromJson(jsonObj.getString("data"), type);
								String url = bean.getSavatar();
								// With no avatar URL the image view keeps whatever the layout gave
								// it; otherwise Picasso shows ic_no_image while loading and on
								// error.
								if (!TextUtils.isEmpty(url)){
									Picasso.with(EditorUserInfoActivity.this).load(url).placeholder(R.drawable.ic_no_image).error(R.drawable.ic_no_image).into(userinfoPortraitImg);
								}
								userinfoNameEdit.setText(bean.getXM());
								userinfoKmEdit.setText(bean.getKMJC());
								userinfoChargesEdit.setText(bean.getAQ_PRICE());
								userinfoSchnameEdit.setText(bean.getSCH_NAME());
								userinfoDetialEdit.setText(bean.getSYNOPSIS());
								progressLayout.showContent();
							}
						} catch (JSONException e) {
							showToast(R.string.pub_http_data_loading_error_exception);
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// Only a transport failure switches the layout to its error text.
						progressLayout.showErrorText();
						showFailure(msg);
					}
				});
	}

	/**
	 * 提交资料
	 */
	private void submit(final View v ) {
		String name = userinfoNameEdit.getText().toString().trim();
		String km  = userinfoKmEdit.getText().toString().trim();
		String charges = userinfoChargesEdit.getText().toString().trim();
		// Checks run in order name, subjects, price, and only the first empty one is reported; the
		// synopsis may be empty.
		if (TextUtils.isEmpty(name)) {
			showToast("姓名不能为空");
		}else if (TextUtils.isEmpty(km)) {
			showToast("科目不能为空");
		}else if (TextUtils.isEmpty(charges)) {
			showToast("资费不能为空");
		}else{
			String synopsis = userinfoDetialEdit.getText().toString().trim();		
			hideSoftInputView();
			RequestParams params = new RequestParams(InterfaceConstants.CHARSET);
			params.addQueryStringParameter("usertype", "1");
			params.addQueryStringParameter("JSH", GlobalVar.USER_INFO_USER_ID);
			params.addQueryStringParameter("synopsis", synopsis);
			params.addQueryStringParameter("aqPrice", charges);
			params.addQueryStringParameter("name", name);
			params.addQueryStringParameter("km", km);
			params.addQueryStringParameter("nf_userid", GlobalVar.USER_INFO_USER_NF_USERID);
			// The portrait is sent only after a crop was saved in setPicToView; without one the
			// server gets the text fields alone.
			if (mCurrentPhotoFile!=null) {
				params.addQueryStringParameter("filename", mCurrentPhotoFile.getName());
				params.addBodyParameter("file", mCurrentPhotoFile);
			}
			new InterfaceTool().editperinfo(params,new RequestCallBack<String>() {
						@Override
						public void onStart() {
							// The button stays disabled during the request to block duplicate
							// submits and is re-enabled on every path except success, which
							// finishes the activity.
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
									showToast("修改成功");
									// Lets receivers registered for this action refresh their copy
									// of the profile before this screen closes.
									sendBroadcast(new Intent().setAction(BroadcastConstants.BROADCAST_USERINFO));
									finish();
								} else {
									v.setEnabled(true);
									showToast("失败");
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
							dismissProgressDialog();
							showFailure(msg);
						}
					});
		}
	}

	/**
	 * 选择头像框
	 */
	private void showPhotoDialog() {
		new AlertDialog.Builder(this).setTitle("选择上传图片方式").setItems(
				new String[] { "拍照", "从相册选择" },
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:
							cameraPhoto();
							break;
						case 1:
							// Gallery picks come back under CHOOSE_SMALL_PICTURE with the image
							// Uri in the result's data.
							Intent intent = new Intent(Intent.ACTION_PICK, null);
							intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,"image/*");
							startActivityForResult(intent, CHOOSE_SMALL_PICTURE);
							break;
						default:
							break;
						}
					}
				}).setNegativeButton("取消", null).show();
	}

	/**
	 * 拍照获取图片
	 */
	private void cameraPhoto() {
		// The photo is written to external storage, so without it the camera is not launched.
		if (!PubTools.hasSdcard()) {// SDCard是否存在
			showToast(getResources().getString(R.string.pub_no_sdcard));
			return;
		}
		File dir = new File(Constants.SD_CARD_PIC_DIR);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// The camera writes its full image to this fixed path; onActivityResult rebuilds the same
		// path to crop it.
		Uri uri = Uri.fromFile(new File(dir, Constants.SD_CARD_PIC_NAME));
		Intent pIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		pIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		startActivityForResult(pIntent, TAKE_SMALL_PICTURE);
	}

	/**
	 * Activity返回结果处理
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		// 拍照获得图片
		case TAKE_SMALL_PICTURE:
			// When EXTRA_OUTPUT is set, the camera returns its photo only as a file. The file is
			// read back from the same path cameraPhoto() wrote to; a cancelled camera leaves none.
			if (resultCode == RESULT_OK) {
				File temp = new File(Constants.SD_CARD_PIC_DIR, Constants.SD_CARD_PIC_NAME);
				startPhotoZoom(Uri.fromFile(temp));
			}
			break;
		// 剪切图片成功返回
		case SET_SVAE_CROP_PICTURE:
			// A cancelled crop usually returns no data, so the profile picture and
			// mCurrentPhotoFile stay as they were.
			if (data != null) {
				setPicToView(data);
			}
			break;
		// 选择图片返回
		case CHOOSE_SMALL_PICTURE:
			// A cancelled gallery pick returns no data, so the crop step is skipped.
			if (data != null) {
				startPhotoZoom(data.getData());
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 剪切图片
	 */
	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 100);
		intent.putExtra("outputY", 100);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, SET_SVAE_CROP_PICTURE);
	}

	/**
	 * 保存剪切图片到本地文件中
	 */
	private void setPicToView(Intent picdata) {
		Bundle extras = picdata.getExtras();
		if (extras != null) {
			Bitmap photo = extras.getParcelable("data");
			userinfoPortraitImg.setImageBitmap(photo);
			try {
				File dir = new File(Constants.SD_CARD_PIC_DIR);
				if (!dir.exists()) {
					dir.mkdirs();
				}
				mCurrentPhotoFile = new File(Constants.SD_CARD_PIC_DIR, Constants.SD_CARD_PIC_NAME);
				FileOutputStream fileOutputStream = new FileOutputStream(mCurrentPhotoFile);
				photo.compress(Bitmap.CompressFormat.JPEG, 60, fileOutputStream);
				fileOutputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
