package com.belrefen.course.model;

import com.belrefen.db.greendao.GSeries;

import java.util.ArrayList;
import java.util.List;

/**
 * 课件课程名称数据的模型 (课件章节[包含课件分类的列表])
* @des 一级
 */
public class Series extends GSeries{

	/** 是否有课程分类 */
	public boolean hasSections;
	
	/** 课件分类数据转化的集合 */
	private List<Section> sectionList;
	
	/** 分类列表 */
	public List<Section> sections = new ArrayList<Section>();
	
	/** 是否被展开 */
	public boolean expanded = false;

	public Series() {
	}
	
	/**
	 * 
	 * @param id
	 * @param name
	 * @param courseId
	 */
	public Series(Long id,String name,Long courseId) {
		// The id, course and name go through the inherited setters. sectionList stays null until
		// setSectionList and is separate from sections, which starts empty.
		setId(id);
		setCourseId(courseId);
		setName(name);
	}
	
	public List<Section> getSectionList() {
		return sectionList;
	}
	/**
	 * @param sectionList 要设置的 sectionList
	 */
	public void setSectionList(List<Section> sectionList) {
		this.sectionList = sectionList;
	}
}
