/*
 * Turns course data into a playlist of VideoInfo entries, stores it with a start index in the
 * shared PlaylistManager, and opens the full-screen player. One entry point takes an online lesson
 * list, one takes downloaded course items, and one takes a series/section tree, which finds the
 * section holding the target lesson and reuses the lesson-list path. Each path loads every stored
 * download record and matches it by vid, so finished downloads play from their local file. The
 * list and the index are both set before the activity is started.
 */
package com.belrefen.util.playback;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.belrefen.cachekey.VideoIdUtils;
import com.belrefen.course.KeFullScreenMediaActivity;
import com.belrefen.course.model.Lesson;
import com.belrefen.course.model.Section;
import com.belrefen.course.model.Series;
import com.belrefen.course.request.CourseDirs;
import com.belrefen.db.GreenDaoUtils;
import com.belrefen.db.greendao.GDownloadInfo;
import com.belrefen.course.entity.CourseItem;
import com.belrefen.course.entity.CourseResource;
import com.belrefen.media.PlaylistManager;
import com.belrefen.media.VideoInfo;
import com.ixberix.tiku.cpa.R;
import com.lidroid.xutils.http.HttpHandler;

import java.util.ArrayList;
import java.util.List;

public class PlaylistLauncher {

	private static PlaylistLauncher instance = null;

	private PlaylistLauncher() {
	}

	/**
	 * Lazily creates the single instance. The null check runs under the class lock, so concurrent
	 * first calls get the same object.
	 */
	public static final PlaylistLauncher getInstance() {
		synchronized (PlaylistLauncher.class) {
			if (null == instance) {
				instance = new PlaylistLauncher();
			}
		}
		return instance;
	}

	/**
	 * 章节数据列表
	 * */
	public void playCourseList(List<Lesson> dataList, Lesson lessonLocateCourse, Context activity) {
		// A null target lesson means nothing is played. dataList itself must be non-null.
		if (lessonLocateCourse == null) return;
		List<GDownloadInfo> gDownloadInfos = GreenDaoUtils.getDownloadDao(activity).loadAll();
		int playIndex = 0;
		List<VideoInfo> videoInfos = new ArrayList<VideoInfo>();// 视频播放列表
		String sectionName = "";
		// Group headers are decided over every lesson, not only playable ones. A header shows
		// whenever the section name differs from the previous lesson's, so sections A, A, B give
		// true, false, true.
		for (int i = 0; i < dataList.size(); i++) {
			VideoInfo mVideoInfo = new VideoInfo();
			Lesson lesson = dataList.get(i);
			if (i == 0) {
				mVideoInfo.showGroupHeader = true;
			}
			/** 实现分组显示 */
			if (i == 0 || !TextUtils.equals(sectionName, lesson.getSectionName())) {// 当和上次的小节名称不相同的时候，显示该分组名称
				sectionName = lesson.getSectionName();
				mVideoInfo.showGroupHeader = true;
			} else {
				mVideoInfo.showGroupHeader = false;
			}
			// Only type 1 lessons become playlist entries. Other lessons only feed the
			// section-name tracking.
			if (lesson.getType() == 1) {
				if (lessonLocateCourse.getId() != 0) {// 如果有当前播放的视频，则播放当前视频
					if (lesson.getId() == lessonLocateCourse.getId()) {
						// The entry's index is the list size before it is added. For example,
						// lessons [type 2, type 1 id 5, type 1 id 7] with target id 7 give index
						// 1.
						playIndex = videoInfos.size();// 获得当前视频在播放列表中的位置
						mVideoInfo.setPlaying(true);
					}
				} else {// 没有当前播放的视频，则从头开始播放
					// A target id of 0 starts from the top. Only lesson 0 is flagged as playing,
					// and only if it is itself type 1.
					if (i == 0) {
						mVideoInfo.setPlaying(true);
						playIndex = 0;
					}
				}
				mVideoInfo.setCoursewareId((int) lesson.getId());
				mVideoInfo.sectionName = lesson.getSectionName();
				mVideoInfo.setVideoCode(lesson.videoCode);
				mVideoInfo.title = lesson.getTitle();
				mVideoInfo.setDownloadState(lesson.getDownloadProgress() == -1 ? 0 : 2);
				mVideoInfo.setDownloadProgress(lesson.getDownloadProgress());
				mVideoInfo.url = lesson.getUrl();
				mVideoInfo.videoKey = lesson.getVideoKey();
				mVideoInfo.setCcId(lesson.getCcId());
				mVideoInfo.projectId = (int) lesson.getProjectId();
				mVideoInfo.courseId = (int) lesson.getCourseId();
				mVideoInfo.classId = lesson.getClassId();
				mVideoInfo.vid = lesson.getVid();
				mVideoInfo.downloadUrl = lesson.downloadUrl;
				// The default play path comes from the cc id when one is present, otherwise from
				// the URL.
				mVideoInfo.playPath = TextUtils.isEmpty(lesson.getCcId()) ? CourseDirs.getPathByUrl(lesson.getUrl()) : CourseDirs.getPathByCcId(lesson.getCcId());
				mVideoInfo.watchedSeconds = (int) lesson.getWatchedSeconds();
				mVideoInfo.lastWatchTime = lesson.getLastWatchTime();

				/**
				 * 匹配已下载的视频，下载完成的使用本地文件播放
				 * */
				if (gDownloadInfos != null) {
					// Any record with the same vid marks the entry offline. Only a record in
					// SUCCESS state switches it to the local file, a prefixed title and the
					// record's key. With several matches, the last one wins for each field it
					// sets.
					for (int k = 0; k < gDownloadInfos.size(); k++) {
						GDownloadInfo gDownloadInfo = gDownloadInfos.get(k);
						if (gDownloadInfo != null && gDownloadInfo.getVid().equals(lesson.getVid())) {
							// 网页课件下载状态处理
							int state = gDownloadInfo.getState();
							if (state == HttpHandler.State.SUCCESS.value()) {
								mVideoInfo.playPath = gDownloadInfo.getFileSavePath();
								mVideoInfo.title = activity.getString(R.string.video_ready_done) + lesson.getTitle();
								mVideoInfo.videoKey = gDownloadInfo.getKey();
							}
							mVideoInfo.setOnline(false);
						}
					}
				}
				videoInfos.add(mVideoInfo);
			}
		}
		PlaylistManager.getInstance().videoList = videoInfos;
		PlaylistManager.getInstance().setPlayIndex(playIndex);
		// The context is cast for the launch, so it must be an Activity.
		KeFullScreenMediaActivity.start((short) 0, (Activity) activity);
	}

	/**
	 * 缓存列表
	 */
	public void playDownloadList(List<CourseItem> courseItems, CourseItem courseItem, Activity activity, boolean allCourse) {
		// Null or empty input returns before the database is read.
		if (courseItems == null) return;
		if (courseItems.size() < 1) return;
		List<GDownloadInfo> gDownloadInfos = GreenDaoUtils.getDownloadDao(activity).loadAll();
		// 设置准备播放的课件队列
		List<VideoInfo> downedVideoInfos = new ArrayList<VideoInfo>();
		VideoInfo seekVideoInfo = null;
		long seriseId = 0, sectionId = 0;
		// Section and series ids come from the chosen item and are stamped on every entry. With no
		// chosen item, both are 0.
		if (courseItem != null) {
			sectionId = courseItem.getSectionId();
			seriseId = courseItem.seriesId;
		}
		// 遍历所有课件，并根据传入的课件找到要播放的位置
		for (CourseItem item : courseItems) {
			// Unless allCourse is set, only checked items are included.
			if (!allCourse && !item.isChecked()) {
				continue;
			}
			VideoInfo downVideoInfo = new VideoInfo();
			downVideoInfo.setName(item.getName());

			downVideoInfo.setSectionId((int) sectionId);
			downVideoInfo.seriesId = seriseId;
			CourseResource resource = item.getResource();
			// An included item without a resource ends the whole method, so no playlist is set and
			// nothing launches. An invalid resource only skips that item.
			if (resource == null) return;
			if (!resource.isValid()) continue;
			downVideoInfo.setName(resource.getTitle());
			downVideoInfo.setDisplayName(resource.getTitle());
			downVideoInfo.setCoursewareId((int) item.getId());
			downVideoInfo.setVideoCode(resource.getCcId());
			downVideoInfo.setCcId(resource.getCcId());
			downVideoInfo.setDownloadProgress(resource.getDownloadProgress());
			downVideoInfo.setDownloaded(true);// 表示已下载
			downVideoInfo.setDownloadState(8);// 表示已下载
			downVideoInfo.courseName = item.getCourseName();
			downVideoInfo.subjectName = item.getSubjectName();
			downVideoInfo.itemId = item.getId();
			downVideoInfo.resourceUrl = resource.getUrl();
			// 加密类型与在线播放地址 (密钥按资源 id 取)
			downVideoInfo.setLimit(resource.getEncryptType());
			downVideoInfo.sourceId = resource.getEncryptType();
			downVideoInfo.url = CourseDirs.getSourceUrl(resource.getCcId());
			downVideoInfo.fileSize = resource.getFileSize();
			downVideoInfo.playPath = CourseDirs.getPathByCcId(resource.getCcId());
			downVideoInfo.sectionName = item.getSectionName();
			downVideoInfo.title = resource.getTitle();
			String vid = downVideoInfo.vid = VideoIdUtils.buildVidSwapped(downVideoInfo.getCcId(), null);
			/** 以上内容为设置VideoInfo实体属性的代码 */

			/**
			 * ---下面为匹配缓存列表与播放列表的代码---
			 * **/
			if (allCourse) {
				// Entries built for allCourse are marked online, and checked-only selections are
				// marked offline.
				downVideoInfo.setOnline(true);
			} else {
				downVideoInfo.setOnline(false);
			}
			/**
			 * 匹配所有缓存完成的视频
			 */
			if (gDownloadInfos != null) {
				// Finished downloads with the same vid replace the cc-id path, the title and the
				// key. If several records match, the last one wins.
				for (int k = 0; k < gDownloadInfos.size(); k++) {
					GDownloadInfo gDownloadInfo = gDownloadInfos.get(k);
					if (gDownloadInfo != null && gDownloadInfo.getVid().equals(vid)) {
						int state = gDownloadInfo.getState();
						if (state == HttpHandler.State.SUCCESS.value()) {
							downVideoInfo.playPath = gDownloadInfo.getFileSavePath();
							downVideoInfo.title = activity.getString(R.string.video_ready_done) + resource.getTitle();
							downVideoInfo.videoKey = gDownloadInfo.getKey();
						}
					}
				}
			}

			// The start point is the entry whose courseware id equals the chosen item's id, or 0
			// when no item was chosen. A later match replaces an earlier one.
			if (downVideoInfo.getCoursewareId() == (courseItem == null ? 0 : courseItem.getId())) {
				seekVideoInfo = downVideoInfo;
			}

			downedVideoInfos.add(downVideoInfo);
		}
		// With no matching entry, playback starts at index 0.
		if (seekVideoInfo == null) {
			PlaylistManager.getInstance().setPlayIndex(0);
		} else if (downedVideoInfos.contains(seekVideoInfo)) {
			PlaylistManager.getInstance().setPlayIndex(downedVideoInfos.indexOf(seekVideoInfo));
		} else {
			PlaylistManager.getInstance().setPlayIndex(0);
		}
		PlaylistManager.getInstance().videoList = downedVideoInfos;
		KeFullScreenMediaActivity.start((short) 0, activity);
	}

	/**
	 * 在线课件,series已经解析过
	 * 
	 * */
	public void playFromChapters(List<Series> serieses, Lesson lessonLocateCourse, Context activity) {
		// A null or empty series list, or no target lesson, plays nothing.
		if (serieses == null || serieses.size() <= 0 || lessonLocateCourse == null) return;
		List<Lesson> courseLessons = new ArrayList<Lesson>();
		for (int i = 0; i < serieses.size(); i++) {
			Series series = serieses.get(i);
			if (series != null) {
				List<Section> sections = series.getSections();
				if (sections != null) {
					for (int j = 0; j < sections.size(); j++) {
						Section section = sections.get(j);
						if (section != null) {
							List<Lesson> dataList = section.getLessons();
							if (dataList != null) {
								for (int k = 0; k < dataList.size(); k++) {
									Lesson lesson = dataList.get(k);
									// The first section containing the target id passes its whole
									// lesson list to playCourseList, and the search stops. If no
									// section contains the target, nothing is played.
									if (lesson != null && lesson.getId() == lessonLocateCourse.getId()) {
										courseLessons.addAll(dataList);
										playCourseList(courseLessons, lessonLocateCourse, activity);
										return;
									}
								}
							}
						}
					}
				}
			}
		}
	}
}
