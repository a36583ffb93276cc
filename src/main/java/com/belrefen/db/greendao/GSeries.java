/*
 * Holds one series: a nullable Long id and course id, a name, and a list of Section objects that
 * the setter stores and the getter returns as given, without copying.
 */
package com.belrefen.db.greendao;

import com.belrefen.course.model.Section;

import java.util.List;

/**
 * 课件章节 (一级目录) 的存储实体: 编号, 所属课程和名称, 以及它的分类列表.
 */
public class GSeries {

	private Long id;
	private Long courseId;
	private String name;
	private List<Section> sections;

	public GSeries() {
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getCourseId() {
		return courseId;
	}

	public void setCourseId(Long courseId) {
		this.courseId = courseId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<Section> getSections() {
		return sections;
	}

	public void setSections(List<Section> sections) {
		this.sections = sections;
	}
}
