/*
 * Callback receiving a short event code and any number of arguments.
 */
package com.belrefen.util.ui.event;

/**
 * UI事件
 * 
 */
public interface UIEventListener {
	void update(short event, Object... args);
}
