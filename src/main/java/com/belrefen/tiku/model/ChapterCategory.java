package com.belrefen.tiku.model;

/**
 * A chapter of the video chapter list: its title, question count, the rate of correct answers and
 * how far the student has studied it, with the cover shown before its video plays.
 */
public class ChapterCategory {

	private int id;
	private String title;
	private String coverUrl;
	/** Rate of correct answers, 0..100. */
	private int percent;
	/** Share of the chapter studied, 0..100. */
	private int studyPercent;
	private int topicCount;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getCoverUrl() {
		return coverUrl;
	}

	public void setCoverUrl(String coverUrl) {
		this.coverUrl = coverUrl;
	}

	public int getPercent() {
		return percent;
	}

	public void setPercent(int percent) {
		this.percent = percent;
	}

	public int getStudyPercent() {
		return studyPercent;
	}

	public void setStudyPercent(int studyPercent) {
		this.studyPercent = studyPercent;
	}

	public int getTopicCount() {
		return topicCount;
	}

	public void setTopicCount(int topicCount) {
		this.topicCount = topicCount;
	}
}
