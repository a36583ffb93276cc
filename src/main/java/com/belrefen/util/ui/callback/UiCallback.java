package com.belrefen.util.ui.callback;

/**
 * 界面事件回调: (事件码, 参数...).
 * <p>
 * 发出方调用 onUiEvent; 接收方覆写 onUiEvent, 或覆写 onEvent / onTaskMessage
 * (未覆写的 onUiEvent 转给它们, 未覆写的它们什么也不做).
 */
public interface UiCallback {

	default void onUiEvent(short event, Object... args) {
		onEvent(event, args);
		onTaskMessage(event, args);
	}

	default void onEvent(short event, Object... args) {
	}

	default void onTaskMessage(short event, Object... args) {
	}
}
