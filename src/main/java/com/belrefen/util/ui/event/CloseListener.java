/*
 * Fans one control event out to several receivers: onEvent calls all seven receiver methods in a
 * fixed order, so a listener overriding several of them gets the same event in each. notifyEvent,
 * onControlEvent and onTabSelected only forward to onEvent.
 */
package com.belrefen.util.ui.event;

import android.view.View;

/**
 * 控件事件: 控件把自己和事件码交给监听者.
 * <p>
 * 发出方调用 onEvent (或 notifyEvent / onControlEvent / onTabSelected, 都转到 onEvent);
 * 监听者覆写 onEvent, 或覆写下面任一个接收方法 (onAction, onCloseClick, onCloseEvent,
 * onEditEvent, onInputChanged, onTabClick, onTimerState), 未覆写的接收方法什么也不做.
 */
public interface CloseListener {

	/**
	 * Overriding this stops the fan-out; then no receiver runs unless the override calls it.
	 */
	default void onEvent(View view, int event) {
		onAction(view, event);
		onCloseClick(view, event);
		onCloseEvent(view, event);
		onEditEvent(view, event);
		onInputChanged(view, event);
		onTabClick(view, event);
		onTimerState(view, event);
	}

	default void notifyEvent(View view, int event) {
		onEvent(view, event);
	}

	default void onControlEvent(View view, int event) {
		onEvent(view, event);
	}

	default void onTabSelected(View view, int index) {
		onEvent(view, index);
	}

	default void onAction(View view, int event) {
	}

	default void onCloseClick(View view, int event) {
	}

	default void onCloseEvent(View view, int event) {
	}

	default void onEditEvent(View view, int event) {
	}

	default void onInputChanged(View view, int event) {
	}

	default void onTabClick(View view, int index) {
	}

	default void onTimerState(View view, int state) {
	}

	/** 监听者所开的弹层要关闭时. */
	default void onClose() {
	}
}
