package com.belrefen.media.adapter;

/**
 * 模式回调接口
 *
 */
public interface ModeCallback {
	/**
	 * 播放模式改变时调用
	 * @param mode 播放模式
	 */
	void onModeSelected(short mode);
}
