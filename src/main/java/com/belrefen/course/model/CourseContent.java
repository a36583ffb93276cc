/*
 * Holds a title and a list of Series chapters; getSeries and getSeriesList both return that same
 * list.
 */
package com.belrefen.course.model;

import java.util.ArrayList;
import java.util.List;

public class CourseContent {

	protected String title;

	private List<Series> series;

	private List<Series> seriesCache = new ArrayList<Series>();

	/**
	 * 
	 * @return 章节列表
	 */
	public List<Series> getSeries() {
		return series;
	}

	public String getTitle() {
		return title;
	}

	public List<Series> getSeriesList() {
		return series;
	}

}
