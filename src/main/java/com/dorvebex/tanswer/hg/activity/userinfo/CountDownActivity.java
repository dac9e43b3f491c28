/*
 * Base screen with a 60-second countdown on the fgCodeBtn button, which is disabled while
 * counting. onPause parks the running timer in the static Constants.FindDownTimer without stopping
 * it. onResume takes the remaining time from that timer, cancels it, and starts a new timer for
 * the rest through continueCount.
 */
package com.dorvebex.tanswer.hg.activity.userinfo;

import android.os.CountDownTimer;
import android.widget.Button;

import com.dorvebex.tanswer.hg.R;
import com.dorvebex.tanswer.hg.pub.BaseActivity;
import com.dorvebex.tanswer.hg.pub.Constants;

/**
 * 带倒计时操作的Activity
 */
public class CountDownActivity extends BaseActivity {

	/**
	 * 60000 ms.
	 */
	private static final int TIMEDOWNLENGTH = 60 * 1000;
	/**
	 * 倒计时器
	 */
	protected CustomCountDownTimer mCountDownTimer = null;
	/**
	 * 获取验证码button
	 */
	protected Button btnGetCode = null;

	/**
	 * 开始倒计时
	 */
	protected void countDown() {
		btnGetCode = (Button) findViewById(R.id.fgCodeBtn);
		if (btnGetCode != null) {
			btnGetCode.setEnabled(false);
			// 启动计时器
			mCountDownTimer = new CustomCountDownTimer(TIMEDOWNLENGTH, 1000);
			mCountDownTimer.start();
		}

	}

	/**
	 * 继续倒计时
	 */
	protected void continueCount(long tlength) {
		// btnGetCode is set only by countDown, so nothing restarts until that has run in this
		// instance.
		if (btnGetCode != null) {
			btnGetCode.setEnabled(false);
			// 启动计时器
			mCountDownTimer = new CustomCountDownTimer(tlength, 1000);
			mCountDownTimer.start();
		}

	}

	/**
	 * 倒计时器
	 */
	public class CustomCountDownTimer extends CountDownTimer {

		/**
		 * Milliseconds left at the last tick; onResume reads it to resume the countdown.
		 */
		private long timeCount;

		public long getTimeCount() {
			return timeCount;
		}

		public void setTimeCount(long timeCount) {
			this.timeCount = timeCount;
		}

		/**
		 * @param millisInFuture
		 * @param countDownInterval
		 */
		public CustomCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see android.os.CountDownTimer#onTick(long)
		 */
		@Override
		public void onTick(long millisUntilFinished) {
			// The label shows whole seconds, e.g. 42500 ms gives "等待(42秒)".
			timeCount = millisUntilFinished;
			// 按钮显示计时
			btnGetCode.setText("等待(" + millisUntilFinished / 1000 + "秒)");
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see android.os.CountDownTimer#onFinish()
		 */
		@Override
		public void onFinish() {
			// 启用button
			btnGetCode.setEnabled(true);
			btnGetCode.setText("重新获取");
			// A zero count tells onResume not to restart a finished countdown.
			timeCount = 0;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		long timeM = 0;
		if (Constants.FindDownTimer != null) {
			timeM = Constants.FindDownTimer.getTimeCount();
			// 关闭之前的计时器
			Constants.FindDownTimer.cancel();
			Constants.FindDownTimer = null;
			// A parked timer that has finished is dropped without being restarted.
			if (timeM != 0) {
				continueCount(timeM);
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mCountDownTimer != null) {
			// The timer keeps ticking while paused, so its count stays current for the next
			// onResume.
			Constants.FindDownTimer = mCountDownTimer;
		}
	}
}
