/*
 * Holds either one day of the chart or the whole chart, depending on the constructor used. A day
 * has a label, minutes and a signed flag. The whole chart has the longest, advised and average
 * times in seconds, plus the list of days. The day list is never null: it starts empty, and
 * setItems replaces null with an empty list.
 */
package com.belrefen.widget.chart;

import java.util.ArrayList;
import java.util.List;

/**
 * 学习时长折线图的数据. 整图一份: 最长, 建议, 平均时长 (秒) 与每天的点; 每天一点: 日期标签,
 * 时长 (分钟), 当天是否签到.
 */
public class ChartPointData {

	public String label;
	public float value;
	public boolean signed;

	public long maxTime;
	public long adviseTime;
	public long averageTime;

	/** 没有任何学习记录, 点是占位数据 */
	public boolean isEmpty;

	private List<ChartPointData> items = new ArrayList<>();

	public ChartPointData(String label, float value, boolean signed) {
		this.label = label;
		this.value = value;
		this.signed = signed;
	}

	public ChartPointData(long maxTime, long adviseTime, long averageTime) {
		this.maxTime = maxTime;
		this.adviseTime = adviseTime;
		this.averageTime = averageTime;
	}

	public List<ChartPointData> getItems() {
		return items;
	}

	public void setItems(List<ChartPointData> items) {
		this.items = items == null ? new ArrayList<ChartPointData>() : items;
	}

	public void setValue(float value) {
		this.value = value;
	}

	public float getValue() {
		return value;
	}
}
