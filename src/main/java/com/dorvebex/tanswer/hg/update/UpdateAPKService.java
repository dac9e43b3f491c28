/*
 * Downloads the update package into the Download folder of external storage, shows progress in a
 * notification, then opens the installer. onStart derives the target file from UpdateAPK.apkUrl,
 * ensures the folder exists and, when storage is mounted, runs getDataSource on a worker thread
 * until endFlag is set. The worker posts percentages to mainHandler, which calls showNotification;
 * at 100 that also calls autoInstall. endFlag, set at end of stream or on error, ends the loop and
 * leads to stopSelf().
 */
package com.dorvebex.tanswer.hg.update;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.webkit.URLUtil;
import android.widget.RemoteViews;

import com.dorvebex.tanswer.hg.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class UpdateAPKService extends Service {

	private String TAG = getClass().getName();

	private String fileDirectory = "";
	private String strURL = "";
	private String fileEx = "";
	private String fileNa = "";
	private String fileName = "";
	private RemoteViews mRemoteViews = null;
	private Notification mNotification = new Notification();
	private NotificationManager mNotificationManager = null;
	private Intent mIntent = null;
	private PendingIntent mPendingIntent = null;
	/**
	 * Last percentage shown in the notification.
	 */
	int value;
	/**
	 * Written by the worker thread and read in its loop; true once the stream ends or a download
	 * throws.
	 */
	boolean endFlag;

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);

		mNotificationManager = (NotificationManager) getSystemService(android.content.Context.NOTIFICATION_SERVICE);
		mRemoteViews = new RemoteViews(getPackageName(), R.layout.update_download_layout);
		mNotification.icon = R.drawable.ic_launcher;
		mRemoteViews.setImageViewResource(R.id.image, R.drawable.ic_launcher);
		endFlag = false;
		strURL = UpdateAPK.apkUrl;
		// For a URL ending in /Tanswer.apk this gives fileEx "apk" and fileNa "Tanswer", so
		// fileName is <storage>/Download/Tanswer.apk.
		fileEx = strURL.substring(strURL.lastIndexOf(".") + 1, strURL.length()).toLowerCase();
		fileNa = strURL.substring(strURL.lastIndexOf("/") + 1, strURL.lastIndexOf("."));
		fileDirectory = getSdCardPath();
		fileName = fileDirectory + "/" + fileNa + "." + fileEx;

		// createFile() reads fileDirectory, so it must run after it is set.
		createFile();

		if (checkSDCard()) {
			Thread th = new Thread() {
				@Override
				public void run() {
					while (!endFlag) {
						try {
							getDataSource(strURL);
						} catch (Exception e) {
							Log.e(TAG + " getDataSource:", e.toString());
							// a failed download ends here; the next update check starts it again
							endFlag = true;
							stopSelf();
						}
					}
				}
			};
			th.start();
		}

	}

	public String getSdCardPath() {
		File sdcardDir = Environment.getExternalStorageDirectory();
		// Parent plus name rebuilds the same directory path; Download is appended below it.
		String path = sdcardDir.getParent() + "/" + sdcardDir.getName();
		return path + File.separator + "Download";
	}

	public void createFile() {
		try {
			if (checkSDCard()) {
				File path = new File(fileDirectory);
				// mkdir() creates only the last level, so the storage root must already exist.
				if (!path.exists())
					path.mkdir();
			}
		} catch (Exception e) {
			Log.e(TAG + " createFile:", e.getStackTrace().toString());
		}
	}

	private boolean checkSDCard() {
		String sdcardState = Environment.getExternalStorageState();
		return Environment.MEDIA_MOUNTED.equals(sdcardState);
	}

	private void getDataSource(String strPath) throws Exception {
		if (!URLUtil.isNetworkUrl(strPath)) {
			Log.w(TAG, "URL error");
		} else {
			// Tapping the notification opens this installer activity on the downloaded file;
			// FLAG_CANCEL_CURRENT replaces any earlier pending intent with request code 0.
			mIntent = new Intent(Intent.ACTION_VIEW);
			mIntent.addCategory(Intent.CATEGORY_DEFAULT);
			mIntent.setComponent(new ComponentName("com.android.packageinstaller",
					"com.android.packageinstaller.PackageInstallerActivity"));
			mIntent.setDataAndType(Uri.fromFile(new File(fileName)), "application/vnd.android.package-archive");
			mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mPendingIntent = PendingIntent.getActivity(this, 0, mIntent, PendingIntent.FLAG_CANCEL_CURRENT);

			URL mURL = new URL(strPath);

			URLConnection conn = mURL.openConnection();
			conn.connect();

			InputStream is = conn.getInputStream();

			// -1 when the server sends no length, which keeps intermediate progress from being
			// posted.
			int totalSize = conn.getContentLength();

			if (is == null) {
				throw new RuntimeException("Stream is NULL");
			}

			Log.i("version3", fileDirectory + fileNa + "." + fileEx);
			// Same path as fileName, which the install intents use.
			File mFile = new File(fileDirectory, fileNa + "." + fileEx);

			FileOutputStream fos = new FileOutputStream(mFile);

			int size = 0;

			byte buf[] = new byte[1024];
			long lastTime = System.currentTimeMillis();
			while (true) {
				int numread = is.read(buf);

				Message msg = new Message();// 创建消息
				Bundle data = new Bundle();// 创建消息内容

				// read() returns -1 at end of stream; this is the normal exit, and it posts 100 so
				// the notification completes and installation starts.
				if (!(numread > 0)) {
					endFlag = true;
					data.putInt("Percent", 100);
					msg.setData(data);
					mainHandler.sendMessage(msg);
					break;
				}

				size += numread;
				fos.write(buf, 0, numread);

				// For example 512000 of 1024000 bytes gives 50.0; a message goes out at most once
				// a second.
				double percent = (double) size / totalSize * 100;
				// without a content length no percentage can be told until the end
				if (totalSize > 0 && 1000 + lastTime < System.currentTimeMillis()) {
					lastTime = System.currentTimeMillis();
					data.putInt("Percent", (int) Math.floor(percent));
					msg.setData(data);
					mainHandler.sendMessage(msg);
				}
			}

			try {
				fos.close();
				is.close();
			} catch (Exception ex) {
				Log.e(TAG, "error: " + ex.getMessage(), ex);
			}
		}

		// After a completed download endFlag is true, so the service stops itself and the loop in
		// onStart ends.
		if (endFlag)
			stopSelf();

	}

	private void showNotification(double percent) {
		value = (int) Math.floor(percent);
		mRemoteViews.setProgressBar(R.id.pb, 100, value, false);
		mRemoteViews.setTextViewText(R.id.tv, value + "%");
		if (value == 0)
			mRemoteViews.setTextViewText(R.id.text, "开始下载");
		else if (value != 100)
			mRemoteViews.setTextViewText(R.id.text, "正在下载...");
		else if (value == 100) {
			mRemoteViews.setTextViewText(R.id.text, "下载完成，请点击安装");
			autoInstall();
		}
		// Reuses id 0, so each update replaces the same notification, which clears itself when
		// tapped.
		mNotification.flags |= Notification.FLAG_AUTO_CANCEL;
		mNotification.contentView = mRemoteViews;
		mNotification.contentIntent = mPendingIntent;
		mNotificationManager.notify(0, mNotification);
	}

	private void autoInstall() {
		File file = new File(fileName);
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		String type = "application/vnd.android.package-archive";
		intent.setDataAndType(Uri.fromFile(file), type);
		startActivity(intent);
	}

	/**
	 * Created with the service on the main thread, so showNotification runs there rather than on
	 * the download thread.
	 */
	private final Handler mainHandler = new Handler() {
		public void handleMessage(Message msg) {
			int percent = msg.getData().getInt("Percent");// 获取消息里面的内容
			showNotification(percent);
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();

	}
}
