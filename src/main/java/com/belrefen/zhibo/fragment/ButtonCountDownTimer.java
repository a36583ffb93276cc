/*
 * Counts down to the start of a live session on a button, showing hours, minutes and seconds. When
 * it finishes, it makes the button clickable and changes its text.
 */
package com.belrefen.zhibo.fragment;

import android.os.CountDownTimer;
import android.widget.Button;

import com.belrefen.zhibo.R;

/**
 * 开播倒计时: 按钮上显示剩余时间, 到点后改为进入直播
 */
final class ButtonCountDownTimer extends CountDownTimer {

	private final ZhiboDetailFragment fragment;
	private final Button button;

	ButtonCountDownTimer(ZhiboDetailFragment fragment, long millisInFuture, int countDownInterval, Button button) {
		super(millisInFuture, countDownInterval);
		this.fragment = fragment;
		this.button = button;
	}

	@Override
	public void onTick(long millisUntilFinished) {
		// getString needs an attached fragment, so ticks arriving after the fragment is detached
		// are skipped.
		if (!fragment.isAdded()) {
			return;
		}
		// Example: 3725000 ms left gives 3725 s, shown as 1 hour, 2 minutes and 5 seconds.
		long secs = millisUntilFinished / 1000;
		button.setText(fragment.getString(R.string.zb_bottom_countdown, secs / 3600, secs / 60 % 60, secs % 60));
	}

	@Override
	public void onFinish() {
		if (!fragment.isAdded()) {
			return;
		}
		button.setClickable(true);
		button.setText(R.string.zb_bottom_playing);
	}
}
