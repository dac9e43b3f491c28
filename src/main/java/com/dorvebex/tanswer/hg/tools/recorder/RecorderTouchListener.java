/*
 * Turns press-and-hold on a view into a voice recording with a status dialog. Pressing down
 * records the start time, starts the recorder and shows the dialog. Moving above the view's top
 * switches the dialog to a cancel prompt. Lifting or a cancelled gesture calls finish, which stops
 * the recorder and either passes the file to the callback or deletes it and reports why.
 */
package com.dorvebex.tanswer.hg.tools.recorder;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvebex.tanswer.hg.R;

import java.io.File;

/**
 * 按住说话：按下开始录音并显示录音框，松开结束；不足1秒、上滑出按钮后松开或被取消时作废
 */
public class RecorderTouchListener implements View.OnTouchListener {

	private Recorder recorder;
	private RecorderCallback callback;
	/**
	 * The dialog is built once in the constructor and is shown and dismissed for each press.
	 */
	private Dialog dialog;
	private ImageView recorderImg;
	private TextView recorderTv;
	private long startTime;
	/**
	 * Whether the dialog currently shows the cancel prompt. It is compared on each move so the
	 * dialog is redrawn only when the finger crosses the view's top edge.
	 */
	private boolean cancel;

	public RecorderTouchListener(Context context, Recorder recorder, RecorderCallback callback) {
		this.recorder = recorder;
		this.callback = callback;
		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.recorder_dialog);
		recorderImg = (ImageView) dialog.findViewById(R.id.recorder_img);
		recorderTv = (TextView) dialog.findViewById(R.id.recorder_tv);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startTime = System.currentTimeMillis();
			recorder.record();
			showCancel(false);
			dialog.show();
			break;
		case MotionEvent.ACTION_MOVE:
			// A negative Y means the finger is above the view's top.
			if (cancel != event.getY() < 0) {
				showCancel(event.getY() < 0);
			}
			break;
		case MotionEvent.ACTION_UP:
			finish(event.getY() < 0);
			break;
		case MotionEvent.ACTION_CANCEL:
			finish(true);
			break;
		}
		// true is returned for every event, including DOWN, so this view keeps getting the MOVE
		// and UP events of the gesture.
		return true;
	}

	/** 录音中显示动画，上滑出按钮后提示松开取消 */
	private void showCancel(boolean cancel) {
		this.cancel = cancel;
		if (cancel) {
			recorderImg.setImageResource(R.drawable.ic_record);
			recorderTv.setText("松开手指，取消发送");
		} else {
			recorderImg.setImageResource(R.drawable.record_anim);
			((AnimationDrawable) recorderImg.getDrawable()).start();
			recorderTv.setText("松开结束，手指上滑取消");
		}
	}

	private void finish(boolean cancel) {
		dialog.dismiss();
		// The length is measured from the DOWN event. For example, a hold of 850 ms gives 0.85
		// seconds, which is rejected below as too short.
		float seconds = (System.currentTimeMillis() - startTime) / 1000f;
		try {
			recorder.stopRecord();
		} catch (RuntimeException e) {
			// 录音过短时 MediaRecorder.stop() 会抛出异常
			cancel = true;
		}
		File file = recorder.getRecAudioFile();
		// A missing file is reported before the cancel and length checks, and nothing is deleted.
		if (file == null) {
			callback.onCallbackFail("录音失败");
		} else if (cancel || seconds < 1) {
			// Cancelled or too-short recordings are deleted before the failure is reported, so
			// only the success path leaves a file behind.
			file.delete();
			callback.onCallbackFail(cancel ? "取消录音" : "录音时间太短");
		} else {
			callback.onCallback("录音成功", file, file.getName(), file.getAbsolutePath(), seconds);
		}
	}
}
