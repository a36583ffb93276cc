package com.belrefen.course.model;

/**
 * The practice paper attached to a lesson ("listPractise"): the paper and the project and subject
 * it belongs to.
 */
public class Practice {

	private String paperId;
	private String projectId;
	private String subjectId;

	public Practice(String paperId, String projectId, String subjectId) {
		this.paperId = paperId;
		this.projectId = projectId;
		this.subjectId = subjectId;
	}

	public String getPaperId() {
		return paperId;
	}

	public String getProjectId() {
		return projectId;
	}

	public String getSubjectId() {
		return subjectId;
	}
}
