/*
 * Plain data holder with only public mutable fields and no behaviour. Times are longs and prices
 * ints, and nothing here sets their units.
 */
package com.belrefen.tiku.model;

/**
 * 推送带来的一场直播的信息
 */
public final class ZhiboInfo {

	public int liveId;
	public String title;
	public String description;
	public String coverUrl;
	public String teacherName;
	public long startTime;
	public long endTime;
	public int status;
	public int enrollCount;
	public boolean enrolled;
	public String roomId;
	public String replayUrl;
	public String replayId;
	public int subjectId;
	public int price;
	public int originalPrice;
	public int type;
}
