package com.belrefen.media.adapter;

/**
 * 收听系统媒体事件 (见 MediaReceiver 的事件码)
 */
public interface MediaEventListener {

	void onMediaEvent(short event);
}
