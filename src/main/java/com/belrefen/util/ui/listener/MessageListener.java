package com.belrefen.util.ui.listener;

import android.view.View;

/**
 * 子控件向宿主报告动作: (发出动作的控件或 null, 动作码).
 * <p>
 * 发出方调用 onMessage 或 onViewEvent (转到 onMessage); 宿主覆写 onMessage, 或覆写
 * onAction (未覆写的 onMessage 转给它).
 */
public interface MessageListener {

	default void onMessage(View view, int what) {
		onAction(view, what);
	}

	default void onViewEvent(View view, int what) {
		onMessage(view, what);
	}

	default void onAction(View view, int what) {
	}
}
