package com.belrefen.util.ui.listener;

/**
 * 子控件向页面报告动作: onAction(动作码), onActionValue(动作码, 值); 两者都转给
 * onMessage(动作码, 参数...), 页面覆写它即可.
 */
public interface UiCallback {

	default void onAction(short action) {
		onMessage(action);
	}

	default void onActionValue(short action, int value) {
		onMessage(action, value);
	}

	default void onMessage(short action, Object... args) {
	}
}
