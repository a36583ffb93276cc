/*
 * Holds one labelled time span with start and end times, set only through setters; setLabel trims
 * the label and throws NullPointerException for null.
 */
package com.belrefen.course.model;

/**
 * 课件课时的数据模型
* @des 四级
 */
public final class Timing {
	
	/** 开始时间 */
	private long timeStart;
	
	/** 标签 */
	private String label;
	
	/** 结束时间 */
	private long timeEnd;
	
	public Timing() {
	}

	
	public void setTimeStart(long timeStart) {
		this.timeStart = timeStart;
	}

	public void setLabel(String label) {
		this.label = label.trim();
	}

	public void setTimeEnd(long timeEnd) {
		this.timeEnd = timeEnd;
	}
}
