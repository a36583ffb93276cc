/*
 * Describes one month of the calendar: its month and year numbers, a Date belonging to it and a
 * display label. Only the label can change after construction, through the package-private
 * setLabel.
 */
package com.belrefen.common.ui.calendar;

import java.util.Date;

class MonthDescriptor {

	// 这一个月
	private final int month;
	// 这一年
	private final int year;
	// 6月对应的calendar的Data
	private final Date date;
	// 6月
	private String label;

	public MonthDescriptor(int month, int year, Date date, String label) {
		this.month = month;
		this.year = year;
		this.date = date;
		this.label = label;
	}

	public int getMonth() {
		return month;
	}


	/**
	 * Lets code in the same package replace the label without building a new descriptor.
	 */
	void setLabel(String label) {
		this.label = label;
	}

	public int getYear() {
		return year;
	}

	public Date getDate() {
		return date;
	}

	public String getLabel() {
		return label;
	}

	@Override public String toString() {
		return "MonthDescriptor{"
		+ "label='" + label + '\''
		+ ", month=" + month
		+ ", year=" + year
		+ '}';
	}
}
