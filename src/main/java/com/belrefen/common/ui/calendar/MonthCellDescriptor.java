/*
 * Holds the state of one day cell in a month grid: its date and day number, whether it lies in the
 * shown month, is selectable or is today, plus a selection flag and a range position. Only
 * selected and rangeState have setters, so a new selection can be applied to existing cells, while
 * highlighted is fixed by the constructor.
 */
package com.belrefen.common.ui.calendar;

import java.util.Date;

class MonthCellDescriptor {

	// 日历上每一天的Date
	private final Date date;
	// 当前月还是下（上）月
	private final boolean currentMonth;
	// 是否可选
	private final boolean selectable;
	private boolean highlighted;
	// 是否选中
	private boolean selected;
	// 是不是今天
	private final boolean today;
	// 这个日期是几号
	private final int value;
	// RANGE中的第几个位置
	private RangeState rangeState;

	/**
	 * The five booleans arrive in the order currentMonth, selectable, selected, today,
	 * highlighted, which differs from the field order, so callers passing flags by position must
	 * follow this parameter list.
	 */
	MonthCellDescriptor(Date date, boolean currentMonth, boolean selectable, boolean selected, boolean today,
						  boolean highlighted, int value, RangeState rangeState) {
		this.date = date;
		this.currentMonth = currentMonth;
		this.selectable = selectable;
		this.highlighted = highlighted;
		this.selected = selected;
		this.today = today;
		this.value = value;
		this.rangeState = rangeState;
	}

    public Date getDate() {
		return date;
	}

	public void setRangeState(RangeState rangeState) {
		this.rangeState = rangeState;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}


	public boolean isCurrentMonth() {
		return currentMonth;
	}

	public boolean isSelectable() {
		return selectable;
	}

	public boolean isSelected() {
		return selected;
	}

    boolean isHighlighted() {
		return highlighted;
	}

	public boolean isToday() {
		return today;
	}

	public RangeState getRangeState() {
		return rangeState;
	}

	public int getValue() {
		return value;
	}

	@Override public String toString() {
		return "MonthCellDescriptor{"
		+ "date=" + date
		+ ", value=" + value
		+ ", isCurrentMonth=" + currentMonth
		+ ", isSelected=" + selected
		+ ", isToday=" + today
		+ ", isSelectable=" + selectable
		+ ", isHighlighted=" + highlighted
		+ ", rangeState=" + rangeState
		+ '}';
	}

	/**
	 * 选了两个日期
	 */
	public enum RangeState {
		NONE, //没选
		FIRST, //选的第一个
		MIDDLE, //选的第一个 到 第二个 的中间时间
		LAST, //选的第二个
	}
}
