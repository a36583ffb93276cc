/*
 * Extends the stored course entity with values parsed from a course-list JSON and with a few
 * derived flags. parseCourse passes each JSON value to a setter. Several setters store into fields
 * whose names differ from the setter's: setProjectId writes courseProgress, and setProjectName
 * writes endTime, which getProjectName reads back. The constructor fixes typeCode and typeId to 1,
 * sets subjectId to -1 and starts with empty series and sections lists.
 */
package com.belrefen.course.model;

import com.belrefen.db.greendao.GMyCourse;
import com.belrefen.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CourseInfo extends    GMyCourse {
    
    public CourseInfo() {
    	this.typeCode = 1;
		this.typeId   = 1;
		series        = new ArrayList<Series>();
		// -1 shows that no subjectId key was parsed, since parseCourse overwrites it only when the
		// key is present.
		subjectId     = -1;
		sections      = new ArrayList<CourseContent>();
	}

	/** 课程名称 **/
	public String courseName;

	/** 直播id（liveId） **/
	private String courseProgress;

	/** 项目id（projectId） **/
	private String endTime;

	/** 购买标记（isPurchase 为 1） **/
	private boolean isPast;

	/** 视频类型 **/
	private final int typeId;

	/** 类型码 **/
	private final int typeCode;

	/** 类型id（type_id） **/
	private String teacherName;

	/** 试听标记（isprobation 为 1） **/
	private boolean isTaskDone;
	
	private boolean isTrial;
	
	private long subjectId;

	/** 课程章节 */
	private List<Series> series;

	/** 课程分类 */
	private List<CourseContent> sections;

	public final void setPastFlag(int num) {
		if (1 == num) {
			this.isPast = true;
			return;
		}
		this.isPast = false;
	}

	public void setLiveId(String id) {
		this.teacherName = id;
	}

	public void setSeries(List<Series> series) {
		this.series = series;
	}

	/**
	 * 解析列表 根据json对象解析
	 * 
	 * @param json
	 */
	public void parseCourse(JSONObject json) {
		// optString gives an empty string for a missing courseId. Long.parseLong then throws
		// NumberFormatException, and parsing stops before any other field is set.
		setId									(Long.parseLong(json.optString("courseId")));
		setCourseProgress			(json.optString("courseProgres"));
		setIsApp							(json.optString("isApp"));
		setPicUrl							(json.optString("courseImg"));
		setName								(json.optString("courseName"));
		setType								(json.optString("typeId"));
		setTeacherName				(json.optString("teacherName"));
		setEndTime						(json.optString("courseEndTime"));
		setStudentCounts			(json.optString("studentsNum"));
		setIsPast							(1);
		setIsTask							(json.optString("istasks"));
		setProjectId					(json.optString("liveId"));
		setProjectName				(json.optString("projectId"));
		if(json.has("subjectId")) subjectId = json.optLong("subjectId");
		setLiveId							(json.optString("type_id"));
		// Each flag changes only when its key exists. For example, isPurchase 1 sets isPast true,
		// and any other number sets it false.
		if(json.has("isPurchase")) setPastFlag	(json.optInt("isPurchase"));
		if(json.has("isprobation")) setTrialFlag	(json.optInt("isprobation"));
		// isask 0 marks the course as a trial, and any other value clears the mark.
		if(json.has("isask")) {
			if(json.optInt("isask") == 0) setTrial(true);
			else setTrial(false);
		}
	}

	public void setTrial(boolean trial) {
		isTrial = trial;
	}

	public boolean isTrial() {
		return isTrial;
	}

	public List<Series> getSeries() {
		return series;
	}

	public final void setTrialFlag(int num) {
		if (1 == num) {
			this.isTaskDone = true;
			return;
		}
		this.isTaskDone = false;
	}

	public void setProjectId(String projectId) {
		this.courseProgress = projectId;
	}

	public List<CourseContent> getSections() {
		return this.sections;
	}

	public void setProjectName(String projectName) {
		this.endTime = projectName;
	}

	public String getProjectName() {
		return this.endTime;
	}

	/**
	 * 是否vip课程--判断标准：类型为"2"则是vip课程，反之不是
	 * 
	 * @return
	 */
	public final boolean isVip() {
		if (this.getType().equals("2")) {
			return true;
		}
		return false;
	}

	public long getSubjectId() {
		return subjectId;
	}

	/**
	 * 购买标记
	 * 
	 * @return
	 */
	public final boolean isPastFlag() {
		return this.isPast;
	}

	/**
	 * 是否有任务
	 * 
	 * @return
	 */
	public boolean isTaskDone() {
		// getIsTask returns 0 for an empty value, so only non-numeric text makes Integer.valueOf
		// throw. The values 1 and 2 give true; any other number gives false.
		int num = Integer.valueOf(getIsTask());
		if (num != 1) {
			if (num == 2) {
				return true;
			}

			return false;
		}
		return true;
	}

	@Override
	public String getIsTask() {

		if (StringUtil.isEmptyOrNull(super.getIsTask())) {
			return "0";
		}

		return super.getIsTask();
	}
}
