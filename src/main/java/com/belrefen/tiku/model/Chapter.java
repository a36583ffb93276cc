package com.belrefen.tiku.model;

/**
 * A chapter (or section) of the syllabus that questions are practised by.
 */
public class Chapter {

	/** Number of sections in the chapter this row belongs to. */
	public int sectionCount;

	private int icid;
	private String title;
	private int doneCount;
	private String topicCount;
	private String type;
	private boolean chapter;

	public int getIcid() {
		return icid;
	}

	public void setIcid(int icid) {
		this.icid = icid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getDoneCount() {
		return doneCount;
	}

	/** Number of questions, as shown. */
	public String getTopicCount() {
		return topicCount;
	}

	/** Sent as the "type" of the chapter question request. */
	public String getType() {
		return type;
	}

	/** True for a chapter row, false for a section row. */
	public boolean isChapter() {
		return chapter;
	}
}
