package com.belrefen.common.ui.dialog;

/**
 * The startTime parameter tells apart dialog instances of the same type. Code -1020 marks release.
 */
public interface DialogEventListener {

	/**
	 * dialog的事件触发
	 *
	 * @param evt        引发的事件代码
	 * @param dialogType 表示哪个dialog的evt事件
	 * @param startTime  唯一标识dialog
	 */
	public void onEvent(int evt, int dialogType, long startTime);

}
