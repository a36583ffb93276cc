package com.belrefen.tiku.model;

import java.util.List;

/**
 * A group of the student's exam records (one paper with each time it was taken).
 */
public class ExamHistory {

	private String title;
	private int status;
	private long time;
	private List<Record> histories;

	public String getTitle() {
		return title;
	}

	public int getStatus() {
		return status;
	}

	public long getTime() {
		return time;
	}

	public List<Record> getHistories() {
		return histories;
	}

	/**
	 * One time the paper was taken; logid is its answer log.
	 */
	public static class Record {
		private int logid;
		private String title;
		private int status;
		private long time;

		public int getLogid() {
			return logid;
		}

		public String getTitle() {
			return title;
		}

		public int getStatus() {
			return status;
		}

		public long getTime() {
			return time;
		}
	}
}
