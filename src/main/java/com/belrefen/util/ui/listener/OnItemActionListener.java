package com.belrefen.util.ui.listener;

import android.view.View;

/**
 * 列表项或格子里的子控件被操作: (被操作的控件, 动作码).
 * <p>
 * 发出方调用 onItemAction 或 onChildAction; 接收方覆写 onChildAction, 或覆写 onTimerEvent
 * (未覆写的 onChildAction 转给它).
 */
public interface OnItemActionListener {

	default void onItemAction(View view, int action) {
		onChildAction(view, action);
	}

	default void onChildAction(View view, int action) {
		onTimerEvent(view, action);
	}

	default void onTimerEvent(View view, int action) {
	}
}
