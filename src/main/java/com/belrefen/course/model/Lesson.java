/*
 * Holds one lesson's playback, download and study data, filled only through setters. Several
 * getters read a field written by a setter with a different name, so callers must pair them
 * correctly. getName returns lessonName, which setLessonName and both setSourceId overloads write,
 * while setName feeds getChapterName and getTitle. getType is derived from sewiseType through
 * getStatusCode.
 */
package com.belrefen.course.model;

import com.belrefen.cachekey.VideoConfig;

import java.util.List;

/**
 * 课件数据模型
* @des 三级
 */
public final class Lesson {
	
	public boolean enabled = false;
	/** 课件分类名称 **/
	private String tag;
	/** 课件名称 **/
	private String name;
	/** 章节编号 **/
	private int index;
	/** 开课时间 **/
	private long startTime;
	/** 老师名称 **/
	private String teacherName;
	/** 是否已学习 **/
	private boolean studied;
	/** 学习时间 **/
	private long studyTime;
	/** 结课时间 **/
	private long endTime;
	/** 截至学习时间 **/
	private long deadline;
	/** 课件id **/
	private String vid;
	/** 全部的课时列表 **/
	private List<Timing> timings;
	/** 视频播放类型 */
	private int sewiseType;
	/** 视频编码类型 enctype */
	private int sewiseCode;
	/** 视频id */
	private String sourceId;
	/** 学习时长 */
	private long recordTime;
	private int sortOrder;
	/** 课件时长 */
	private long playTime;
	/** 课件类型 */
	public int status;
	/** 是否免费课件 */
	public boolean free;
	/** 免费标记 */
	private boolean freeFlag = false;
	/** 副标题 */
	private String subhead;

	/**
	 * unlocked starts true and is recomputed by parseFreeFlag.
	 */
	public boolean visible = true;
	public boolean unlocked = true;
	
	
public Lesson() {
		
	}
	
	/**
	 * @param content
	 * @param startTime
	 * @param teacherName
	 * @param studied
	 * @param studyTime
	 * @param endTime
	 * @param deadline
	 * @param vid
	 * @param enctype
	 * @param sourceId
	 */
	public Lesson(String content, long startTime, String teacherName,
			boolean studied, long studyTime, long endTime, long deadline,
			String vid, Integer enctype, int sourceId) {
		// The last two arguments go to sewiseCode and sewiseType: enctype becomes sewiseCode, and
		// sourceId becomes sewiseType, which getSourceId and getStatusCode then read. A null
		// enctype throws NullPointerException on unboxing.
		setName(content);
		setStartTime(startTime);
		setTeacherName(teacherName);
		setStudied(studied);
		setStudyTime(studyTime);
		setEndTime(endTime);
		setDeadline(deadline);
		setVid(vid);
		setSewiseCode(enctype);
		setSewiseType(sourceId);
	}
	
	
	public long getTotalTime() {
		return totalTime;
	}

	private long totalTime;
	
	/**
	 * setEncType and the three-argument setSourceId also write progress, so the last of these
	 * calls decides what getProgress returns.
	 */
	public void setProgress(int progress) {
		this.progress = progress;
	}

	/** 播放进度 */
	private int progress = -1;
	
	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public void setVideoSource(Practice videoSource) {
		this.videoSource = videoSource;
	}

	
	/**
	 * This and setSewiseType unbox their Integer argument, so passing null throws
	 * NullPointerException.
	 */
	public void setSewiseCode(Integer sewiseCode) {
		this.sewiseCode = sewiseCode;
	}

	
	public void setLessonName(String lessonName) {
		this.lessonName = lessonName;
	}

	/**
	 * 课件的播放需要的一些参数
	 * @param time 课件时长
	 * @param playTime
	 * @param sortOrder
	 */
	public final void setPlayInfo(String time, long playTime, int sortOrder) {
		// A time that is not a number, or is null, leaves playTime unchanged, but sortOrder and
		// recordTime are still set. For example, time "300" with playTime 120 gives
		// getPlayDuration 300 and getPlayTime 120.
		try {
			this.playTime =  Long.parseLong(time);
		} catch (NumberFormatException e) {
			
		}
		this.sortOrder = sortOrder;
		this.recordTime = playTime;
	}

	public void setTimings(List<Timing> timings) {
		this.timings = timings;
	}
	
	public void setStudied(boolean studied) {
		this.studied = studied;
	}

	public long getPlayDuration() {
		return playTime;
	}

	/** 课件名称 **/
	private String lessonName;
	
	public void setIndex(int index) {
		this.index = index;
	}
	
	public void setStudyTime(long studyTime) {
		this.studyTime = studyTime;
	}

	public void setSewiseType(Integer sewiseType) {
		this.sewiseType = sewiseType;
	}

	public void setSubhead(String sub) {
		this.subhead = sub;
	}
	
	/**
	 * Returns recordTime, which comes from the playTime argument of setPlayInfo, not the playTime
	 * field.
	 */
	public long getPlayTime() {
		return recordTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public final void parseFreeFlag(String freeFlag) {
		// Only the string 1 marks a lesson as free, and a free lesson is set to locked; any other
		// value, including null, unlocks it.
		this.freeFlag = (freeFlag != null && freeFlag.equals("1"));
		if( this.freeFlag ) this.unlocked = false;
		else this.unlocked = true;
	}
	
	public String getTag() {
		return tag;
	}

	/**
	 * 生成并返回视频id
	 * @return
	 */
	public String getVideoUrl() {
		// Overwrites sourceId on every call with a value built from subhead and teacherName, so
		// any value stored earlier is lost.
		sourceId = VideoConfig.buildVidWith(subhead, teacherName);
		return sourceId;
	}

	public void setDeadline(long deadline) {
		this.deadline = deadline;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setTeacherName(String teacherName) {
		this.teacherName = teacherName;
	}
	
	public int getProgress() {
		if(("" + progress).equals("null")) progress = 0;
		return progress;
	}

	public void setVid(String vid) {
		this.vid = vid;
	}

	public String getName() {
		return lessonName;
	}

	public String getSubhead() {
		return subhead;
	}
	
	public boolean isFree() {
		return freeFlag;
	}

	public final int getStatusCode() {
		// Maps sewiseType to a status code: 0 gives 0, 1 and 5 give 1, 2 and 3 give 2, 4 gives 3,
		// 6 gives 5, and anything else gives 4. For example, sewiseType 5 gives 1.
		switch(getSourceId()){
		case 0:
			return 0;
		case 1:
		case 5:
			return 1;
		case 2:
		case 3:
			return 2;
		case 4:
			return 3;
		case 6:
			return 5;
		}
		return 4;
	}

	private Practice videoSource;

	public String getChapterName	() {
		return name;
	}

	public long getStartTime			() {
		return startTime;
	}

	public String getTeacherName	() {
		return teacherName;
	}

	public long getStudyTime		() {
		return studyTime;
	}

	public long getEndTime			() {
		return endTime;
	}

	public long getDeadline			() {
		return deadline;
	}

	public String getVid			() {
		return vid;
	}

	public Integer getSewiseCode() {
		return sewiseCode;
	}

	public Integer getSourceId() {
		return sewiseType;
	}

	/** 视频播放类型 */
	public int getSewiseType() {
		return sewiseType;
	}

	/** 是否显示问答 */
	public boolean showFaq;
	
/** 视频解密密钥 */
	private String key;

	public String getKey() {
		return key;
	}

	/** 是否试听课程 */
	public boolean trial;
	/** 视频编码 */
	public String videoCode;
	/** 视频下载地址 */
	public String downloadUrl;
	/** 所属章节名称 */
	private String sectionName;
	/** 任务状态 */
	private int missionStatus;
	/** 项目 id、科目 id、任务是否完成 */
	private String projectId;
	private long subjectId;
	private int taskDone;
	/** 试听标记 */
	private String listenTest;
	/** 本地保存路径 */
	private String fileSavePath;
	/** 下载状态，-1 表示没有下载记录 */
	private int downloadState = -1;
	/** 已观看秒数、最后观看时间 */
	private long watchedSeconds;
	private long lastWatchTime;
	/** 限制学习时长 */
	private long timeLimit;

	/** 课件 id (missionId)，构造时放在 startTime 上 */
	public long getId() {
		return startTime;
	}

	/**
	 * Shares startTime with setStartTime, so whichever is called last wins.
	 */
	public void setId(long id) {
		this.startTime = id;
	}

	/** 播放类型，1 为视频 */
	public int getType() {
		return getStatusCode();
	}

	public String getTitle() {
		return name;
	}

	/** 课件路径 (partpath)，构造时放在 teacherName 上 */
	public String getUrl() {
		return teacherName;
	}

	/** 视频资源 id (sewise sourceid)，由 setSourceId 写入 */
	public String getCcId() {
		return lessonName;
	}

	public String getVideoKey() {
		return key;
	}

	/** 课程 id，构造时放在 endTime 上 */
	public long getCourseId() {
		return endTime;
	}

	/** 章 id，构造时放在 studyTime 上 */
	public long getClassId() {
		return studyTime;
	}

	public void setChapterName(String chapterName) {
		this.sectionName = chapterName;
	}

	public String getSectionName() {
		return sectionName;
	}

	public void setMissionStatus(int missionStatus) {
		this.missionStatus = missionStatus;
	}

	public void setProjectInfo(String projectId, long subjectId, int taskDone) {
		this.projectId = projectId;
		this.subjectId = subjectId;
		this.taskDone = taskDone;
	}

	/** 项目 id；不是数字时为 0 */
	public long getProjectId() {
		// A null projectId also gives 0, because Long.parseLong throws NumberFormatException for
		// null.
		try {
			return Long.parseLong(projectId);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public long getSubjectId() {
		return subjectId;
	}

	public void setListenTest(String listenTest) {
		this.listenTest = listenTest;
	}

	/** 视频加密类型；下载记录从 getProgress 读取 */
	public void setEncType(int encType) {
		this.progress = encType;
	}

	/** 视频资源 id；SewiseKeyRequest 和下载记录从 getName 读取 */
	public void setSourceId(String sourceId) {
		this.lessonName = sourceId;
	}

	/**
	 * Sets all three values at once; getTag then returns the tag and getName returns the source
	 * id.
	 */
	public void setSourceId(String sourceId, String tag, int encType) {
		this.lessonName = sourceId;
		this.tag = tag;
		this.progress = encType;
	}

	public void setFileSavePath(String fileSavePath) {
		this.fileSavePath = fileSavePath;
	}

	/**
	 * setDownloadState and setDownloadStatus write the same field, which getDownloadProgress reads
	 * back.
	 */
	public void setDownloadState(int downloadState) {
		this.downloadState = downloadState;
	}

	public void setDownloadStatus(int downloadStatus) {
		this.downloadState = downloadStatus;
	}

	public int getDownloadProgress() {
		return downloadState;
	}

	/**
	 * Writes the same field as setVideoSource, so the later call wins.
	 */
	public void setPractice(Practice practice) {
		this.videoSource = practice;
	}

	public long getWatchedSeconds() {
		return watchedSeconds;
	}

	public long getLastWatchTime() {
		return lastWatchTime;
	}

	public void setTimeLimit(long timeLimit) {
		this.timeLimit = timeLimit;
	}

	/** 课件时长 */
	public void setPlayTime(int playTime) {
		// Writes the same field as the parsed time in setPlayInfo, so the later call decides what
		// getPlayDuration returns.
		this.playTime = playTime;
	}

}
