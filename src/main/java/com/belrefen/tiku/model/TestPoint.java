package com.belrefen.tiku.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * An exam point (考点). The list of v1/test-point/all holds chapters, each with its points in
 * "child_list". Chapter and section positions and the page index are set by the screen that
 * flattens the list.
 */
public class TestPoint {

	private int id;
	private String name;
	private String summary;
	private String summaryUrl;
	private int rank;
	private int all;
	private int known;
	private int studentKnow;
	private int chapterId;
	private boolean yetLock;
	private List<TestPoint> childTestPointList;

	private String chapterName;
	private int chapterIndex;
	private int chapterPosition;
	private int sectionPosition;
	/** 1 for a point inside a chapter, 2 for the book entry, 0 for a chapter. */
	private int isSection;

	public TestPoint() {
	}

	/**
	 * Reads id, name, summary, summary_url, rank (stars), all_num, known_num, student_know
	 * (non-zero = known), chapter_id, is_lock (1 = locked) and child_list (same form).
	 */
	public TestPoint(JSONObject obj) {
		id = obj.optInt("id");
		name = obj.optString("name");
		summary = obj.optString("summary");
		summaryUrl = obj.optString("summary_url");
		rank = obj.optInt("rank");
		all = obj.optInt("all_num");
		known = obj.optInt("known_num");
		studentKnow = obj.optInt("student_know");
		chapterId = obj.optInt("chapter_id");
		yetLock = obj.optInt("is_lock") == 1;
		JSONArray children = obj.optJSONArray("child_list");
		// Stays null without children: a chapter with no points is shown as a single page.
		if (children != null && children.length() > 0) {
			childTestPointList = new ArrayList<TestPoint>();
			for (int i = 0; i < children.length(); i++) {
				JSONObject child = children.optJSONObject(i);
				if (child != null) {
					// A point's place in its chapter, from 1; 0 stands for the chapter's own page.
					TestPoint point = new TestPoint(child);
					point.setSectionPosition(childTestPointList.size() + 1);
					childTestPointList.add(point);
				}
			}
		}
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getSummaryUrl() {
		return summaryUrl;
	}

	public void setSummaryUrl(String summaryUrl) {
		this.summaryUrl = summaryUrl;
	}

	public int getRank() {
		return rank;
	}

	/** Number of points in a chapter. */
	public int getAll() {
		return all;
	}

	/** Number of known points in a chapter. */
	public int getKnown() {
		return known;
	}

	public void setKnown(int known) {
		this.known = known;
	}

	public int getStudentKnow() {
		return studentKnow;
	}

	public void setStudentKnow(int studentKnow) {
		this.studentKnow = studentKnow;
	}

	public int getChapterId() {
		return chapterId;
	}

	public boolean getYetLock() {
		return yetLock;
	}

	public List<TestPoint> getChildTestPointList() {
		return childTestPointList;
	}

	public String getChapterName() {
		return chapterName;
	}

	public void setChapterName(String chapterName) {
		this.chapterName = chapterName;
	}

	public int getChapterIndex() {
		return chapterIndex;
	}

	public void setChapterIndex(int chapterIndex) {
		this.chapterIndex = chapterIndex;
	}

	public int getChapterPosition() {
		return chapterPosition;
	}

	public void setChapterPosition(int chapterPosition) {
		this.chapterPosition = chapterPosition;
	}

	public int getSectionPosition() {
		return sectionPosition;
	}

	public void setSectionPosition(int sectionPosition) {
		this.sectionPosition = sectionPosition;
	}

	public int getIsSection() {
		return isSection;
	}

	public void setIsSection(int isSection) {
		this.isSection = isSection;
	}
}
