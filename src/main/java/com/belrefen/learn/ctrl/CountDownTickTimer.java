/*
 * Wraps the platform countdown timer and splits each remaining-time tick into hours, minutes and
 * seconds for a listener; finishing is signalled as a final 0, 0, 0 tick, and release drops the
 * listener and cancels the timer.
 */
package com.belrefen.learn.ctrl;

import android.os.CountDownTimer;

public class CountDownTickTimer extends CountDownTimer{
	
	private TickListener listener;

	public CountDownTickTimer(long millisInFuture, long countDownInterval,TickListener listener) {
		super(millisInFuture, countDownInterval);
		this.listener = listener;
	}
	
	/**
	 * 取消计时
	 */
	public void release() {
		listener = null;
		cancel();
	}
	
	/**
	 * 计时完成回调方法;
	 */
	@Override
	public void onFinish() {
		if (listener != null) {
			listener.onTick(0, 0, 0);
		}
		cancel();
	}
	
	/**
	 * 计时中回调方法;
	 */
	@Override
	public void onTick(long millisUntilFinished) {
		// E.g. 3725000 ms gives 1 hour, the 125000 ms left gives 2 minutes, and the 5000 ms left
		// gives 5 seconds; hours are not capped at 24.
		long hour = millisUntilFinished / (60 * 60 * 1000);
		long mi = (millisUntilFinished - hour * 60 * 60 * 1000) / (60 * 1000);
		long ss = (millisUntilFinished - hour * 60 * 60 * 1000 - mi * 60 * 1000) / 1000;
		if (listener != null) {
			listener.onTick(hour, mi, ss);
		}
	}
	
	public interface TickListener{
		void onTick(long hour, long minute, long second);
	}
	
}
