package com.belrefen.util.ui.a;

/**
 * 界面事件: onUiEvent(事件码, 参数...)
 */
public interface UiCallback {

	void onUiEvent(short event, Object... args);
}
