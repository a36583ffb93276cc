package com.belrefen.media.adapter;

/**
 * 模式改变监听器
 *
 */
public interface ModeListener {
	/**
	 * 模式改变时调用
	 * @param mode 播放模式
	 */
	void onModeChange(short mode);
}
