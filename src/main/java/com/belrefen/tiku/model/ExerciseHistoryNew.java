package com.belrefen.tiku.model;

/**
 * One entry of the practice history, as the server lists it (read with Gson, so the field names
 * are the server's keys). status 0 means unfinished, 1 finished; modifydate is in seconds.
 */
public class ExerciseHistoryNew {

	private int paper_data_id;
	private int paper_data_log_id;
	private int status;
	private String title;
	private long modifydate;
	private int type;

	public int getPaper_data_id() {
		return paper_data_id;
	}

	public int getPaper_data_log_id() {
		return paper_data_log_id;
	}

	public int getStatus() {
		return status;
	}

	public String getTitle() {
		return title;
	}

	public long getModifydate() {
		return modifydate;
	}

	public int getType() {
		return type;
	}
}
