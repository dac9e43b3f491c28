/*
 * Base screen that other activities extend to share common behaviour. onCreate runs a network
 * check that offers a settings shortcut when offline. The helpers cover a single reusable progress
 * dialog, toasts, a back button, hiding the keyboard, screen metrics, downsampled image loading,
 * and downloading then playing an audio clip. The progress dialog and the media player live in
 * fields, so playSound, its download callbacks and onDestroy all act on the same instances.
 */
package com.dorvebex.tanswer.hg.pub;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.dorvebex.tanswer.hg.R;
import com.dorvebex.tanswer.hg.http.InterfaceTool;
import com.dorvebex.tanswer.hg.tools.Log;
import com.dorvebex.tanswer.hg.tools.NetworkUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;

public class BaseActivity extends Activity{

	/**
	 * Shared by both ShowProgressDialog overloads and dismissProgressDialog; set back to null on
	 * dismiss, so the next show builds a fresh dialog.
	 */
	private ProgressDialog dialog;
	/**
	 * Holds the player for the clip from the latest playSound download; the next successful
	 * download replaces it, and onDestroy releases it.
	 */
	private MediaPlayer mMediaPlayer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Checked once per creation only; the alert is not shown again if the network changes
		// later.
		networkStatus();
	}

	/** A clip still playing stops with its screen, and its player is released. */
	@Override
	protected void onDestroy() {
		if (mMediaPlayer != null) {
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
		super.onDestroy();
	}
	
	/**
	 * 显示等待框
	 * 
	 * @param progressText
	 */
	protected void ShowProgressDialog(String progressText) {
		// One dialog is reused while the field holds it, so repeated calls only change the text
		// and show it again.
		if (dialog == null) {
			dialog = new ProgressDialog(this);
			dialog.setMessage(progressText);
		} else {
			dialog.setMessage(progressText);
		}
		dialog.show();
	}

	/**
	 * 显示等待框
	 * 
	 * @param progressText
	 */
	protected void ShowProgressDialog(int progressText) {
		// Same as the String overload, but the text is looked up from a string resource id.
		if (dialog == null) {
			dialog = new ProgressDialog(this);
			dialog.setMessage(getResources().getString(progressText));
		} else {
			dialog.setMessage(getResources().getString(progressText));
		}
		dialog.show();
	}

	/**
	 * 移除等待框
	 * 
	 */
	protected void dismissProgressDialog() {
		if (dialog != null) {
			dialog.dismiss();
			// Dropping the reference lets the next ShowProgressDialog build a new dialog.
			dialog = null;
		}
	}

	/**
	 * 自定义结果提示
	 * 
	 * @param msg
	 */
	protected void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * 自定义结果提示
	 * 
	 * @param resId
	 */
	protected void showToast(int resId) {
		Toast.makeText(this, getResources().getString(resId), Toast.LENGTH_SHORT).show();
	}

	/**
	 * 返回按钮实现
	 * 
	 */
	protected void titleBack() {
		// Needs a view with id backImgBtn in the current layout, so call it after setContentView;
		// otherwise findViewById returns null and this throws.
		findViewById(R.id.backImgBtn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	/**
	 * 检测网络的方法
	 */
	protected void networkStatus(){
		if (NetworkUtils.isNetworkAvailable(this) == false) {
			// The quit button has no listener, so pressing it only closes the alert and the
			// activity stays open.
			new AlertDialog.Builder(this)
					.setTitle(getResources().getString(R.string.pub_hit))
					.setMessage( getResources().getString(R.string.pub_http_settings))
					.setPositiveButton(getResources().getString(R.string.pub_settings),
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											// From Honeycomb (API 11) on, the general settings
											// screen opens; older versions go to the wireless
											// settings screen.
											if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
												startActivity(new Intent(
														android.provider.Settings.ACTION_SETTINGS));
											} else {
												startActivity(new Intent(
														android.provider.Settings.ACTION_WIRELESS_SETTINGS));
											}
										}
									}).setNegativeButton(getResources().getString(R.string.pub_quit), null)
					.show();
		}
	}
	
	/**
	 * 软键盘回收
	 */
	protected void hideSoftInputView() {
		InputMethodManager manager = ((InputMethodManager) this.getSystemService(Activity.INPUT_METHOD_SERVICE));
		// Skips the call when the window's soft input mode is exactly the hidden state; otherwise
		// it hides the keyboard through the focused view's window token, and does nothing when no
		// view has focus.
		if (this.getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			if (getCurrentFocus() != null)
				manager.hideSoftInputFromWindow(getCurrentFocus()
						.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	
	/***
	 * 获取设备屏幕信息
	 * 
	 */
	protected DisplayMetrics getDisplayMetrics() {
		// Returns a new object on each call, filled from the window's default display.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm;
	}
	
	/**
	 * 下载并播放指定的音频，播放时显示动画
	 * @param context 上下文对象
	 * @param path  音频下载地址
	 * @param name  本地保存路径
	 * @param imageView 显示播放动画的控件
	 */
	protected void playSound(final Context context,String path,String name,final ImageView imageView){
		InterfaceTool interfaceTool = new InterfaceTool();
		
		// The download reports back through this callback: the wait dialog shows on start and is
		// dismissed on either success or failure.
		RequestCallBack<File> mrequestCallBack = new RequestCallBack<File>() {

			@Override
			public void onStart() {
				ShowProgressDialog(getResources().getString(R.string.pub_wait));
			}

			@Override
			public void onSuccess(ResponseInfo<File> responseInfo) {
				dismissProgressDialog();
				Log.e(responseInfo.result);
				try {
					try {
						// The previous clip is stopped and released first so only one player is
						// held at a time; an IllegalStateException here is printed and the code
						// goes on.
						if (mMediaPlayer != null) {
							mMediaPlayer.stop();    
							mMediaPlayer.release();    
						}

						Uri uri = Uri.fromFile(responseInfo.result);
						// MediaPlayer.create returns null if the file can't be prepared, which
						// makes start below throw and lands in the outer catch.
						mMediaPlayer = MediaPlayer.create(context, uri);// 根据文件uri地址创建播放器

					} catch (IllegalStateException e) {
						e.printStackTrace();
					}

					// record_anim must be an animation-list drawable, or the cast below throws
					// ClassCastException into the outer catch.
					imageView.setImageResource(R.drawable.record_anim);
					final AnimationDrawable animationDrawable = (AnimationDrawable) imageView.getDrawable();
					animationDrawable.start();

					mMediaPlayer.start();// 开始播放

					// The listener is attached after start; on completion the animation stops and
					// the static icon returns.
					mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {// 播放完成后停止动画并恢复图标

						@Override
						public void onCompletion(MediaPlayer mp) {
							animationDrawable.stop();
							imageView.setImageResource(R.drawable.ic_record);
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
					// nothing plays (e.g. the file can't be decoded): the animation stops
					imageView.setImageResource(R.drawable.ic_record);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				dismissProgressDialog();
				showFailure(msg);
			}
		};
		
		interfaceTool.downloadFile(path, name, mrequestCallBack);
	}
	
	/**
	 * 网络异常处理
	 * @param msg
	 */
	protected void showFailure(String msg) {
		// Matches exception class names inside the message text. Connect and socket timeouts share
		// one toast, host connection failures get another, and any other message shows nothing.
		if (msg.contains("ConnectTimeoutException")
				|| msg.contains("SocketTimeoutException")) {
			showToast( getResources().getString(R.string.pub_http_conntimeout_exception));
		} else if (msg.contains("HttpHostConnectException")) {
			showToast(getResources().getString(R.string.pub_http_host_connect_exception));
		}
	}
	
	/**
     * 大图片按比例缩小
     * 
     * @param srcPath
     *            图片的路径
     * @return 返回缩小后的图片
     */
	public Bitmap getSmallBitmap(String srcPath) {
		// Decodes twice: first only the bounds, to learn the size without allocating pixels, then
		// the scaled image using a sample size computed for a 480x800 target.
		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		// 开始读入图片，此时把options.inJustDecodeBounds 设回true了
		newOpts.inJustDecodeBounds = true;
		Bitmap bitmap = BitmapFactory.decodeFile(srcPath, newOpts);// 此时返回的bitmap为null
		// 计算缩放比
		newOpts.inSampleSize = calculateInSampleSize(newOpts, 480, 800);
		// 这里一定要将其设置回false，因为之前我们将其设置成了true
		newOpts.inJustDecodeBounds = false;
		// 重新读入图片，注意此时已经把options.inJustDecodeBounds 设回false了
		bitmap = BitmapFactory.decodeFile(srcPath, newOpts);
		return bitmap;
	}
	
	/**
	 * Picks one sample size from the shorter side only. A landscape image divides its height by
	 * reqHeight, and a portrait or square one divides its width by reqWidth, rounded to the
	 * nearest integer. For 3000x2000 that is 2000/800 = 2.5, rounded to 3; for 2000x3000 it is
	 * 2000/480 ≈ 4.17, rounded to 4.
	 */
	private int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight)
	{
		final int height = options.outHeight;
	    final int width = options.outWidth;
	    int inSampleSize = 1;

	    // Images within both limits keep 1. When only one side exceeds, the ratio can round to 0:
	    // 500x300 gives 300/800 ≈ 0.38, rounded to 0, and BitmapFactory treats any value below 1
	    // as 1.
	    if (height > reqHeight || width > reqWidth) {

	        // Calculate ratios of height and width to requested height and width
	        if (width > height) {
	            inSampleSize = Math.round((float) height / (float) reqHeight);
	        } else {
	            inSampleSize = Math.round((float) width / (float) reqWidth);
	        }
	    }

	    return inSampleSize;
	}
}
