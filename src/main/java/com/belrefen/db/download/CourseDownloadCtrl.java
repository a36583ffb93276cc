/*
 * Prepares and starts course video downloads and restores old course files. A startDownload
 * overload turns lessons into a JSON log list and sends it through SynchroLogRequest with this
 * object as the callback. onTaskBack then calls downVideo, which applies the Wi-Fi preference and,
 * possibly after a dialog, hands off to the delegate's download. The downloadVideo overloads add a
 * task to the DownloadManager and record it in the UserDownload and GDownloadInfo tables; when the
 * source id is present and the charge type passes VideoIdUtils.isPositive, they also start a key
 * request. uiLsn and downloadReq are set by startDownload and read by onTaskBack, so the callback
 * only acts after a startDownload call.
 */
package com.belrefen.db.download;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.belrefen.cachekey.VideoIdUtils;
import com.belrefen.common.framework.CustDialogActivity;
import com.belrefen.common.ui.dialog.DialogEventListener;
import com.belrefen.course.R;
import com.belrefen.course.model.CourseDetail;
import com.belrefen.course.model.Lesson;
import com.belrefen.course.request.CourseDirs;
import com.belrefen.course.request.CourseInfoRequest;
import com.belrefen.course.request.CourseKeyRequest;
import com.belrefen.course.request.SewiseKeyRequest;
import com.belrefen.course.request.SynchroLogRequest;
import com.belrefen.db.GreenDaoUtils;
import com.belrefen.db.UserPreferences;
import com.belrefen.db.greendao.GDownloadInfo;
import com.belrefen.db.greendao.GDownloadInfoDao;
import com.belrefen.db.greendao.UserDownloadDao;
import com.belrefen.db.storage.SdCard;
import com.belrefen.course.entity.CourseItem;
import com.belrefen.course.entity.CourseResource;
import com.belrefen.course.data.VideoKeyTask;
import com.belrefen.media.VideoInfo;
import com.belrefen.util.StringUtil;
import com.belrefen.util.net.TaskCallback;
import com.belrefen.util.ui.event.UIEventListener;
import com.ixberix.xutils.DownloadInfo;
import com.ixberix.xutils.DownloadManager;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.HttpHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 下载对象类，主要是相容之前版本之后所做的处理<br>
 * 
 * <p>
 * 这是下载之前必要的步骤性处理和相关类，所有需要下载的页面处理下载部分都交由该类处理<br>
 * 使用时需要完成{@link DownloadDelegate}接口
 * 
 * </p>
 * 
 */
public class CourseDownloadCtrl implements TaskCallback {

	/** 下载失败 */
	public static final short DOWNLOAD_FAIL_TOAST = 0x0101;
	public static final short DOWNLOAD_FAIL_TOAST_HAS_ENCY = 0x0102;

	/**
	 * Receives the final download call from downVideo. The constructor allows null when this
	 * object is not used to trigger downloads, as in the migration task, which builds it with
	 * null.
	 */
	private DownloadDelegate dgate;
	/**
	 * Set by each startDownload overload and used by onTaskBack to report DOWNLOAD_FAIL_TOAST when
	 * the log sync did not succeed.
	 */
	private UIEventListener uiLsn;
	private Context context;
	/**
	 * The most recent log sync request. onTaskBack reads its synced flag, so a newer startDownload
	 * call replaces the request whose result is checked.
	 */
	private SynchroLogRequest downloadReq;

	/**
	 * @param dgate
	 *            该参数可以为空，若不用于触发下载
	 */
	public CourseDownloadCtrl(Context ctx, DownloadDelegate dgate) {
		context = ctx;
		this.dgate = dgate;
	}


	/**
	 * Cancels and forgets one entry in the manager's map, keyed by the id as a string. It pauses
	 * before deleting. If a DbException is thrown, it is only logged and the map entry
	 * stays. An id with no entry does nothing.
	 */
	public static void delDownloadManager(DownloadManager downloadManager, Long id) {
		DownloadInfo downloadInfo = downloadManager.getDownloadMap().get(id + "");
		if (downloadInfo != null) {
			try {
				downloadManager.pauseDownload(downloadInfo);
				downloadManager.deleteDownload(downloadInfo);
				downloadManager.getDownloadMap().remove(id + "");
			} catch (DbException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 给定添加下载的条件后，才可以开始下载
	 */
	private final void downVideo() {
		// There are four cases. With the preference set and Wi-Fi off, a notice is shown and the
		// method stops. With the preference unset and Wi-Fi off, it asks for confirmation and
		// downloads only when the dialog reports event -1021. With Wi-Fi on, either preference
		// value falls through to the immediate download at the end.
		boolean authority = UserPreferences.getWifiState(context);
		WifiManager wifi = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		boolean isWifiOn = wifi.isWifiEnabled();
		if (authority) {
			// 已授权
			if (!isWifiOn) {
				// The context is cast to Activity for these dialogs, so this path needs an
				// Activity context.
				CustDialogActivity.showDoneText((Activity) context,
						R.string.no_wifi, R.string.confirm);
				return;
			}
		} else {
			if (!isWifiOn) {
				CustDialogActivity.showConfirm((Activity) context,
						R.string.is_go_on, 0);
				// The listener is registered after the dialog is shown, and the method returns at
				// once. The download happens later, inside the listener, and any other event id
				// leaves it undone.
				CustDialogActivity.setPendingCallback(new DialogEventListener() {

					@Override
					public void onEvent(int id, int payload, long tag) {
						switch (id) {
						case -1021:
							dgate.download();
							break;
						}

					}
				});
				return;
			}
		}
		dgate.download();
	}

	/**
	 * 判断课堂的json文件是否已经保存
	 */
	private boolean isSaveJson(long courseId, File[] fileList) {
		// Expects a non-null array. A match means a file named VideoIdUtils.toKeFileName(courseId)
		// already sits in the package files directory.
		String keFileName = VideoIdUtils.toKeFileName(courseId);
		for (int i = 0; i < fileList.length; i++) {

			if (keFileName.equals(fileList[i].getName())) {
				return true;
			}
		}
		return false;

	}

	/** A database error is reported to the download's callback as a failure. */
	private static void reportFailure(RequestCallBack<File> dBack, DbException e) {
		if (dBack != null) {
			dBack.onFailure(new HttpException(e), e.getMessage());
		}
	}

	private void resumeDownload(RequestCallBack<File> dBack, DownloadManager downloadManager, DownloadInfo downloadInfo) {
		try {
			// A DbException is reported to the callback as a failure.
			downloadManager.resumeDownload(downloadInfo, dBack);
		} catch (DbException e) {
			reportFailure(dBack, e);

		}
	}

	/**
	 * 保存课堂日志
	 */
	private void setListJsonCh(Lesson l, List<String> list) {
		// Each lesson yields one JSON object whose values are all strings. The four ids come from
		// the getters paired here. modifydate is the current time in whole seconds, so 12345 ms
		// gives "12".
		Map<String, String> logInfo = new HashMap<String, String>();
		logInfo.put("course_id", String.valueOf(l.getEndTime()));
		logInfo.put("series_id", String.valueOf(l.getDeadline()));
		logInfo.put("ware_id", String.valueOf(l.getStudyTime()));
		logInfo.put("part_id", String.valueOf(l.getStartTime()));
		logInfo.put("modifydate", System.currentTimeMillis() / 1000
				+ "");
		list.add(new JSONObject(logInfo).toString());
	}


	public void deleteClassHour(long classHourId, DownloadManager dl, Context context, String vid) {
		// Nothing is touched unless a stored record matches both vid and classHourId. The row is
		// deleted first, and its save path is then read from the object already loaded, so the
		// file can still be removed.
		GDownloadInfoDao downloadDao = GreenDaoUtils.getDownloadDao(context);
		GDownloadInfo gDownloadInfo = GreenDaoUtils.queryDownloadByVid(context, vid, classHourId);
		if (gDownloadInfo == null) {
			return;
		}
		downloadDao.delete(gDownloadInfo);
		String path = gDownloadInfo.getFileSavePath();

		Map<String, DownloadInfo> downloadMap = dl.getDownloadMap();
		// The manager's map is tried under the vid first and then under the class hour id as text,
		// so 77 is looked up as "77".
		DownloadInfo info = downloadMap.get(vid);
		if (info == null) {
			info = downloadMap.get(String.valueOf(classHourId));
		}

		if (info != null) {
			// A DbException while pausing or deleting the task is ignored, and the video file is
			// still deleted below.
			try {
				dl.pauseDownload(info);
				dl.deleteDownload(info);
			} catch (DbException e) {
			}
		}
		SdCard.deleteVideoFile(path);
	}

	/**
	 * 开始下载
	 *
	 * @param dBack        下载返回类
	 * @param l            课堂
	 */
	public final void downloadVideo(DownloadManager downloadManager, UserDownloadDao userDownloadDao, GDownloadInfoDao downloadInfoDao, Lesson l, int type, RequestCallBack<File> dBack) {
		String name = null;
		String liveDay = null;
		String vid = null;
		String fileSavePath = null;
		long userDownloadJoinId = 0;
		int chargeType = -1;
		if (l != null) {
			// The lesson is marked before anything else, so the status is set even when
			// addDownload later fails. With a null lesson, every string stays null and chargeType
			// stays -1.
			l.setDownloadStatus(1);
			name = l.getChapterName();
			liveDay = l.getName();
			vid = l.getTeacherName();
			userDownloadJoinId = l.getEndTime();

			chargeType = l.getProgress();
		}
		// The same swapped id names both the saved file and the download task. The URL depends on
		// liveDay: an empty liveDay uses the vid URL, and any other value uses the source URL.
		String vidTemp = VideoIdUtils.buildVidSwapped(liveDay, vid);
		fileSavePath = SdCard.getUserSetUrl(context, vidTemp, false);
		String downloadUrl = "";
		if (TextUtils.isEmpty(liveDay)) {
			downloadUrl = CourseDirs.getVidUrl(vid);
		} else {
			downloadUrl = CourseDirs.getSourceUrl(liveDay);
		}
		try {
			// Both database records are written only if addDownload does not throw. On a
			// DbException nothing is stored and the failure is reported to the callback.
			downloadManager.addDownload(downloadUrl, vidTemp, fileSavePath, true, false, dBack, name);
			GreenDaoUtils.setUserDownload(userDownloadDao, userDownloadJoinId, type);
			GreenDaoUtils.setDownloadInfo(context, downloadInfoDao, l, fileSavePath);
            // The key request starts only after both records are saved. It needs a non-empty
            // liveDay and a charge type that VideoIdUtils.isPositive accepts.
            if (!TextUtils.isEmpty(liveDay) && VideoIdUtils.isPositive(chargeType)) {
                new SewiseKeyRequest(null, (short) 2, context, l)
                        .startRequest();
            }
        } catch (DbException e) {
            reportFailure(dBack, e);

        }
    }


    /**
     * 开始下载
     *
     * @param courseDetail  课堂
     */
	public final void downloadVideo(DownloadManager downloadManager, UserDownloadDao userDownloadDao, GDownloadInfoDao downloadInfoDao, CourseDetail courseDetail, int type, RequestCallBack<File> dBack) {
		// Unlike the Lesson overload, this one builds the GDownloadInfo record itself. The task
		// name uses buildVidSwapped(sourceId, vid), while the stored vid uses buildVid(vid,
		// sourceId).
		String name = courseDetail.getName();
		String sourceId = courseDetail.getSourceId();
		String vid = courseDetail.getVid();
		long userDownloadJoinId = courseDetail.getCourseId();
		int chargeType = courseDetail.getEncType();
		String vidTemp = VideoIdUtils.buildVidSwapped(sourceId, vid);
		String fileSavePath = SdCard.getUserSetUrl(context, vidTemp, false);
		String downloadUrl = "";
		if (TextUtils.isEmpty(sourceId)) {
			downloadUrl = CourseDirs.getVidUrl(vid);
		} else {
			downloadUrl = CourseDirs.getSourceUrl(sourceId);
		}
		try {
			downloadManager.addDownload(downloadUrl, vidTemp, fileSavePath, true, false, dBack, name);
			GreenDaoUtils.setUserDownload(userDownloadDao, userDownloadJoinId, type);
			GDownloadInfo gDownloadInfo = new GDownloadInfo();
			gDownloadInfo.setEnType(chargeType);
			gDownloadInfo.setName(name);
			gDownloadInfo.setVid(VideoIdUtils.buildVid(vid, sourceId));
			gDownloadInfo.setSourceId(sourceId);
			// The part id is the row key. Because of insertOrReplace, downloading the same part
			// again overwrites its row with a fresh WAITING state.
			gDownloadInfo.setId((long) courseDetail.getPartId());
			gDownloadInfo.setState(HttpHandler.State.WAITING.value());
			gDownloadInfo.setDownloadUrl(downloadUrl);
			gDownloadInfo.setFileSavePath(fileSavePath);
			downloadInfoDao.insertOrReplace(gDownloadInfo);
			if (!TextUtils.isEmpty(sourceId) && VideoIdUtils.isPositive(chargeType)) {
                // The key request gets its own download DAO from GreenDaoUtils rather than the
                // downloadInfoDao argument.
                CourseKeyRequest request = new CourseKeyRequest(null, (short) 2, courseDetail);
                request.setDownloadInfoDao(GreenDaoUtils.getDownloadDao(context));
                request.start();
            }
        } catch (DbException e) {
            reportFailure(dBack, e);
        }
    }

	/**
	 * 开始下载
	 *
	 * @param courseItem    课堂
	 */
	public final void downloadVideo(DownloadManager downloadManager, UserDownloadDao userDownloadDao, GDownloadInfoDao downloadInfoDao, CourseItem courseItem, int type, RequestCallBack<File> dBack) {
		// Each guard returns without calling the callback. A caller therefore sees no failure for
		// a null item, an empty source id, a missing resource or a studyDuration below 1; for
		// example, a studyDuration of 0 stops here.
		if (courseItem == null) {
			return;
		}
		String sourceId = courseItem.getSourceId();
		if (StringUtil.isEmptyOrNull(sourceId)) {
			return;
		}
		CourseResource resource = courseItem.getResource();
		if (resource == null) {
			return;
		}
		String resourceTitle = resource.getTitle();
		long userDownloadJoinId = courseItem.getStudyDuration();
		if (userDownloadJoinId < 1) {
			return;
		}
		int chargeType = resource.getEncryptType();
		String vidTemp = VideoIdUtils.buildVidSwapped(sourceId, null);
		String fileSavePath = SdCard.getUserSetUrl(context, vidTemp, false);
		String downloadUrl = "";
		if (TextUtils.isEmpty(sourceId)) {
			downloadUrl = CourseDirs.getVidUrl(null);
		} else {
			downloadUrl = CourseDirs.getSourceUrl(sourceId);
		}
		try {
			downloadManager.addDownload(downloadUrl, vidTemp, fileSavePath, true, false, dBack, resourceTitle);
			GreenDaoUtils.setUserDownload(userDownloadDao, userDownloadJoinId, type);
			GDownloadInfo gDownloadInfo = new GDownloadInfo();
			gDownloadInfo.setEnType(chargeType);
			gDownloadInfo.setName(resourceTitle);
			gDownloadInfo.setSourceId(sourceId);
			// The stored vid is built the same way as the task name, and the row is keyed by the
			// resource id rather than the course.
			gDownloadInfo.setVid(VideoIdUtils.buildVidSwapped(sourceId, null));
			gDownloadInfo.setId(resource.getId());
			gDownloadInfo.setState(HttpHandler.State.WAITING.value());
			gDownloadInfo.setDownloadUrl(downloadUrl);
			gDownloadInfo.setFileSavePath(fileSavePath);
			downloadInfoDao.insertOrReplace(gDownloadInfo);
			if (!TextUtils.isEmpty(sourceId) && VideoIdUtils.isPositive(chargeType)) {
                // The key task gets studyDuration, narrowed to int, as the course id, together
                // with the source id.
                VideoInfo info = new VideoInfo();
                info.setCourseId((int) userDownloadJoinId);
                info.setSourceId(sourceId);
                VideoKeyTask videoKeyTask = new VideoKeyTask(null, info);
                videoKeyTask.setDownloadInfoDao(GreenDaoUtils.getDownloadDao(context));
                videoKeyTask.startTask();
            }
        } catch (DbException e) {
            reportFailure(dBack, e);
        }
    }

	public final File[] loadFromPkgFiles(Context ctx) {
		// Returns null when the files directory is missing. File.listFiles can also return null,
		// so callers get either null or the directory's entries.
		File dir = ctx.getFilesDir();
		if (dir == null) {
			return null;
		}
		return dir.exists() ? dir.listFiles() : null;
	}

	@Override
	public void onTaskBack(short taskType) {
		switch (taskType) {
		// Only task type 4, the log sync started by startDownload, is handled, and nothing happens
		// if no sync was started. A successful sync goes on to the network check in downVideo; a
		// failed one reports DOWNLOAD_FAIL_TOAST.
		case 4:
			if (downloadReq != null) {
				if (downloadReq.synced) {
					downVideo();
				} else {
					uiLsn.update(DOWNLOAD_FAIL_TOAST);
				}
			}
			break;
		}

	}

	public void resume(RequestCallBack<File> dBack, DownloadManager downloadManager, DownloadInfo downloadInfo) {
		// Applies the same Wi-Fi rules as downVideo, but the final step resumes the given task
		// instead of calling the delegate.
		boolean authority = UserPreferences.getWifiState(context);
		WifiManager wifi = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		boolean isWifiOn = wifi.isWifiEnabled();
		if (authority) {
			// 已授权
			if (!isWifiOn) {
				CustDialogActivity.showDoneText((Activity) context,
						R.string.no_wifi, R.string.confirm);
				return;
			}
		} else {
			if (!isWifiOn) {
				CustDialogActivity.showConfirm((Activity) context,
						R.string.is_go_on, 0);
				CustDialogActivity.setPendingCallback(new DialogEventListener() {

					@Override
					public void onEvent(int id, int payload, long tag) {
						switch (id) {
						case -1021:
							resumeDownload(dBack, downloadManager, downloadInfo);
							break;
						}

					}
				});
				return;
			}
		}
		resumeDownload(dBack, downloadManager, downloadInfo);
	}

	public void saveOldDbJson() {
		// 老版本以Json的方式存放在pkg中
		List<String> courseIds = GreenDaoUtils.getCourseId(context);
		File[] pkgFiles = loadFromPkgFiles(context);

		for (int i = 0; i < courseIds.size(); i++) {
			if (!isSaveJson(Long.parseLong(courseIds.get(i)), pkgFiles)) {
				startSaveCourseReq(Long.parseLong(courseIds.get(i)));
			}
		}

	}

	public final void startDownload(UIEventListener uiLsn, Lesson lesson) {
		this.uiLsn = uiLsn;
		// The sync request always starts; with a null lesson the log text is "[]". List.toString
		// joins the JSON strings inside brackets, so two lessons give "[{...}, {...}]", which
		// reads as a JSON array.
		List<String> logInfoList = new ArrayList<String>();
		if (lesson != null) {
			setListJsonCh(lesson, logInfoList);
		}
		downloadReq = new SynchroLogRequest(this, context,
				logInfoList.toString(), false);
		downloadReq.startRequest();

	}

	public final void startDownload(UIEventListener uiLsn,
	                                 List<Lesson> classHourList) {
		this.uiLsn = uiLsn;
		List<String> logInfoList = new ArrayList<String>();
		if (classHourList != null) {
			// Lessons are logged in list order, and a null list still sends "[]".
			for (int i = 0; i < classHourList.size(); i++) {
				setListJsonCh(classHourList.get(i), logInfoList);
			}
		}
		downloadReq = new SynchroLogRequest(this, context,
				logInfoList.toString(), false);
		downloadReq.startRequest();
	}

	public final void startDownload(UIEventListener uiLsn,
	                                 Map<Long, Lesson> batchDownloadList) {
		this.uiLsn = uiLsn;
		List<String> logInfoList = new ArrayList<String>();
		if (batchDownloadList != null) {
			// Entries are logged in the map's iteration order. Only the lessons are used; the keys
			// are ignored.
			for (Map.Entry<Long, Lesson> entry : batchDownloadList.entrySet()) {
				setListJsonCh(entry.getValue(), logInfoList);
			}
		}
		downloadReq = new SynchroLogRequest(this, context,
				logInfoList.toString(), false);
		downloadReq.startRequest();
	}

	public final void startSaveCourseReq(long courseId) {
		CourseInfoRequest cr = new CourseInfoRequest(null, courseId,
				context);
		// A cached course is not requested again. setCacheOnly must be set before startRequest.
		if (!cr.loadCache()) {
			cr.setCacheOnly(true);
			cr.startRequest();
		}
	}

	public final void startSaveCourseReq(long examId, String startDate,
	                                       String endDate) {
		CourseInfoRequest cr = new CourseInfoRequest(null, examId,
				context);
		// The date range is set before loadCache, so both the cache check and the request see it.
		cr.setIds(startDate, endDate);
		if (!cr.loadCache()) {
			cr.setCacheOnly(true);
			cr.startRequest();
		}
	}

}
