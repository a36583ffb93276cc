package com.belrefen.tiku.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * A paper a student has taken or may take. Serializable because the today paper that holds it
 * travels in a Bundle.
 */
public class Paper implements Serializable {

	private int id;
	private int status;
	private String title;
	private int projectId;
	private int subjectId;
	private int type;
	private int subTime;

	public Paper() {
	}

	/**
	 * Reads the paper record: pdid, status, title, project_id, subject_id, type, sub_time.
	 */
	public Paper(JSONObject obj) {
		id = obj.optInt("pdid");
		status = obj.optInt("status");
		title = obj.optString("title");
		projectId = obj.optInt("project_id");
		subjectId = obj.optInt("subject_id");
		type = obj.optInt("type");
		subTime = obj.optInt("sub_time");
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	/** 1 means finished. */
	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setProjectId(int projectId) {
		this.projectId = projectId;
	}

	public void setSubjectId(int subjectId) {
		this.subjectId = subjectId;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setSubTime(int subTime) {
		this.subTime = subTime;
	}
}
