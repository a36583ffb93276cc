package com.belrefen.zhibo.model;

/**
 * 一节直播课: 推送或链接带来的直播信息, 打开直播页前设为当前课
 */
public final class LiveLesson {

	public int liveId;
	public String title;
	public String description;
	public String coverUrl;
	public String teacherName;
	/** 开始/结束时间, 秒 */
	public long startTime;
	public long endTime;
	public int status;
	public int enrollCount;
	public boolean enrolled;
	public String roomId;
	/** 大于 1000 时为展示互动的房间号, 用直播播放器进入 */
	public int genseeId;
	public String replayUrl;
	public String replayId;
	public int subjectId;
	public int price;
	public int originalPrice;
	public String productType;
	public int type;
}
