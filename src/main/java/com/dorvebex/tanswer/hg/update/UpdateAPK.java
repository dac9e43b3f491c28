/*
 * Compares the installed version code with a version file on the server and offers to start
 * UpdateAPKService for the download. update() may show a progress dialog, runs checkVersion() in
 * an AsyncTask, then on the UI thread dismisses the dialog and shows a confirm dialog or, if
 * asked, a toast. checkVersion() fills mVersionName and mMsg as a side effect, which onPostExecute
 * reads afterwards. updateAuto() stays silent unless an update exists; updateManual() shows both
 * progress and the up-to-date toast.
 */
package com.dorvebex.tanswer.hg.update;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.widget.Toast;

import com.dorvebex.tanswer.hg.http.InterfaceConstants;

/**
 * 自动更新逻辑
 */

public class UpdateAPK {
	
	/**
	 * Version file read by checkVersion(); apkUrl is the package UpdateAPKService downloads.
	 */
	public final static String xmlUrl = InterfaceConstants.interface_ip + "data/download/apk/version.xml";
	public final static String apkUrl = InterfaceConstants.interface_ip + "data/download/apk/Tanswer.apk";

	private Context context = null;
	private String mVersionName = "";
	private String mMsg = "未描述";
	private ProgressDialog mProgressDialog = null;

	public UpdateAPK(Context context) {
		this.context = context;
	}

	/**
	 * 自动更新版本
	 */
	public void updateAuto() {
		update(false, false);
	}

	/**
	 * 手动更新版本
	 */
	public void updateManual() {
		update(true, true);
	}

	/**
	 * @param isToast
	 *            是否弹出Toast消息
	 * @param isProgress
	 *            是否弹出进度条
	 */
	public void update(final boolean isToast, boolean isProgress) {

		if (isProgress) {
			mProgressDialog = new ProgressDialog(context);
			mProgressDialog.setTitle("提示");
			mProgressDialog.setMessage("正在检查更新，请稍候...");
			mProgressDialog.show();
		}

		new AsyncTask<String, String, Boolean>() {
			@Override
			protected Boolean doInBackground(String... params) {
				return checkVersion();
			}

			@Override
			protected void onPostExecute(Boolean result) {
				super.onPostExecute(result);

				// Set only when this or an earlier call asked for progress.
				if (mProgressDialog != null)
					mProgressDialog.dismiss();

				if (result) {
					// 有新版本更新
					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					builder.setTitle("版本更新");
					builder.setMessage("检测到新版本" + mVersionName + "\n\n更新内容：\n\n" + mMsg + "\n\n是否更新版本？");
					builder.setPositiveButton("更新", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent mIntent = new Intent(context, UpdateAPKService.class);
							context.startService(mIntent);
						}
					});
					builder.setNegativeButton("取消", null);
					try {
						builder.create().show();
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					if (isToast) {
						// 当前已经为最新版本，无需更新
						Toast.makeText(context, "当前为最新版本，无需更新!", Toast.LENGTH_SHORT).show();
					}
				}
			}
		}.execute();
	}

	/**
	 * 从服务器检查新版本
	 */
	private boolean checkVersion() {
		// 得到本地app版本号
		int versionCode = 0;
		try {
			// If the lookup fails, versionCode stays 0 and any server code will differ.
			versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		try {
			VersionXmlParser parse = new VersionXmlParser(xmlUrl);
			// A missing tag makes getInfo return an empty string, so parseInt throws and the outer
			// catch leads to false.
			int newVerCode = Integer.parseInt(parse.getInfo("versionCode"));
			try {
				mVersionName = parse.getInfo("versionName");
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				// <br/> marks become newlines for the dialog text; a missing msg tag gives an
				// empty message.
				mMsg = parse.getInfo("msg").trim();
				mMsg = mMsg.replaceAll("<br/>", "\n");
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Any difference counts, not just a higher code: installed 5 and server 4 also returns
			// true.
			if (versionCode != newVerCode) {
				return true;
			}
		} catch (Exception e) {
			// 如果检测更新失败，则会发生异常，则返回false
		}
		return false;
	}

}
