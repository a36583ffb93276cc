/*
 * Holds one section with a nullable id, a name, and nullable ids of its course and series, plus an
 * in-memory list of lessons. GSectionDao stores only the first four; lessons is never written to
 * or read from GSECTION.
 */
package com.belrefen.db.greendao;

import com.belrefen.course.model.Lesson;

import java.util.List;

/**
 * 课件分类 (二级目录) 的存储实体: 编号, 名称, 所属课程和章节, 以及它的课件列表.
 */
public class GSection {

	private Long id;
	private String name;
	private Long courseId;
	private Long seriesId;
	private List<Lesson> lessons;

	public GSection() {
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Long getCourseId() {
		return courseId;
	}

	public void setCourseId(Long courseId) {
		this.courseId = courseId;
	}

	public Long getSeriesId() {
		return seriesId;
	}

	public void setSeriesId(Long seriesId) {
		this.seriesId = seriesId;
	}

	public List<Lesson> getLessons() {
		return lessons;
	}

	public void setLessons(List<Lesson> lessons) {
		this.lessons = lessons;
	}
}
