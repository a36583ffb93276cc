/*
 * Extends the stored section entity. The constructor passes the id, section name, course id and
 * series id to the entity setters, and passes content to the local name through setName2.
 * lessonList is set there or by setLessonList and is separate from the public lessons list, which
 * starts empty.
 */
package com.belrefen.course.model;

import com.belrefen.db.greendao.GSection;

import java.util.ArrayList;
import java.util.List;

/**
 * 课件分类名称的数据模型
* @des 二级
 */
public class Section extends GSection{
	/** 是否有任务 */
	public boolean hasTask;
	
	/** 分类名称 */
	private String name;

	/** 课时列表 */
	private List<Lesson> lessonList;

	/** 课件列表 */
	public List<Lesson> lessons = new ArrayList<Lesson>();

	public Section() {
	}
	
	/**
	 * @param content
	 * @param lessons
	 */
	public Section(Long id,String sectionName,String content, Long courseId,Long seriesId, List<Lesson> lessons) {
		setId(id);
		setName(sectionName);
		setName2(content);
		setCourseId(courseId);
		setSeriesId(seriesId);
		this.lessonList = lessons;
	}

	
	public void setName2(String name) {
		this.name = name;
	}

	public List<Lesson> getLessonList() {
		return lessonList;
	}
	public void setLessonList(List<Lesson> lessonList) {
		this.lessonList = lessonList;
	}
}
