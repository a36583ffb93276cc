package com.belrefen.zhibo.bbb.model;

import com.belrefen.zhibo.model.LiveLesson;

import java.util.ArrayList;
import java.util.List;

/**
 * 一次进入直播间的状态: 房间信息 (加入后才有), 是否已开播, 消息记录, 课件, 缓存目录
 */
public final class RoomSession {

	/** 已加入的房间对应的课, 加入前为 null */
	public LiveLesson meetingInfo;
	public boolean started;
	public final List<ChatMessage> messages = new ArrayList<ChatMessage>();
	public final Presentation presentation = new Presentation();
	public String cacheDir;

	/** 离开房间时清空本次的记录 */
	public void clear() {
		meetingInfo = null;
		started = false;
		messages.clear();
		presentation.clear();
	}
}
