package com.belrefen.tiku.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A paper (or one of its small questions) of the testing list: its stars (importance), the page
 * explaining it, whether the student has marked it grasped (graspStatus 1) and its children.
 */
public class TestingPaper {

	private int id;
	private String title;
	private String url;
	private int stars;
	private int graspStatus;
	private List<TestingPaper> children = new ArrayList<TestingPaper>();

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

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getStars() {
		return stars;
	}

	public void setStars(int stars) {
		this.stars = stars;
	}

	public int getGraspStatus() {
		return graspStatus;
	}

	public void setGraspStatus(int graspStatus) {
		this.graspStatus = graspStatus;
	}

	public List<TestingPaper> getChildren() {
		return children;
	}
}
