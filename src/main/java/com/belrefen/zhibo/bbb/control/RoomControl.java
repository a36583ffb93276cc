/*
 * connect fills the shared RoomSession and queues the joined and state events. sendMessage appends
 * to the message list and queues a messages event. All events go through one main-thread Handler,
 * so they arrive in the order posted. Each event reaches the listener only if the room is still
 * connected and a listener is set when it runs.
 */
package com.belrefen.zhibo.bbb.control;

import android.os.Handler;
import android.os.Looper;

import com.belrefen.media.audio.VolumeController;
import com.belrefen.util.ui.event.UIEventListener;
import com.belrefen.zhibo.bbb.model.ChatMessage;
import com.belrefen.zhibo.bbb.model.RoomSession;
import com.belrefen.zhibo.model.LiveLesson;

/**
 * 直播间的连接. 这里的房间在本机, 不连网络: connect 即加入课对应的房间 (直播中的课才算开播),
 * 发出的消息进入本房间的消息记录. 房间的事件在主线程报给 listener:
 * 2 已加入, 3 房间状态已到, 9 消息有变, 14 音频已开.
 */
public class RoomControl {

	public static final short EVENT_JOINED = 2;
	public static final short EVENT_STATE = 3;
	public static final short EVENT_MESSAGES = 9;
	public static final short EVENT_AUDIO = 14;

	/** LiveLesson.status: 正在直播 */
	private static final int STATUS_LIVE = 3;

	public RoomSession session = new RoomSession();
	/** 与 session 同一份记录 */
	public RoomSession roomData = session;
	public UIEventListener listener;

	private final LiveLesson lesson;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private boolean connected;
	private VolumeController volumeController;

	public RoomControl(LiveLesson lesson) {
		this.lesson = lesson;
	}

	public boolean isConnected() {
		return connected;
	}

	public void connect() {
		connected = true;
		session.meetingInfo = lesson;
		// started is false when no lesson was given.
		session.started = lesson != null && lesson.status == STATUS_LIVE;
		report(EVENT_JOINED);
		report(EVENT_STATE);
	}

	public void disconnect() {
		connected = false;
		// Drops every queued event, so nothing reaches the listener after leaving.
		mainHandler.removeCallbacksAndMessages(null);
	}

	public void startAudio() {
		if (connected) {
			report(EVENT_AUDIO);
		}
	}

	public void setVolumeController(VolumeController controller) {
		volumeController = controller;
	}

	/** 发一条消息到房间; 未连接时不发 */
	public void sendMessage(ChatMessage message) {
		if (!connected) {
			return;
		}
		session.messages.add(message);
		report(EVENT_MESSAGES);
	}

	private void report(final short event) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				// connected and the listener are checked when the event runs, not when it was
				// posted.
				UIEventListener l = listener;
				if (connected && l != null) {
					l.update(event);
				}
			}
		});
	}
}
