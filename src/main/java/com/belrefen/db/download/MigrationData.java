/*
 * Moves download records from the old DZhibo and DClassHour tables into the UserDownload and
 * GDownloadInfo tables when run as a background task. onDoing calls migrationData, which loads the
 * current student's old rows. If any exist, it asks CourseDownloadCtrl to fetch missing course
 * JSON files and then calls dataMigration. dataMigration indexes the old DownloadInfo table by
 * file name and builds one GDownloadInfo per old row through setDownloadInfo, which also updates
 * the matching task's state. It then rewrites the task table, inserts the new records and finally
 * deletes the migrated old rows.
 */
package com.belrefen.db.download;

import android.content.Context;
import android.text.TextUtils;

import com.belrefen.account.model.UserInfo;
import com.belrefen.cachekey.VideoIdUtils;
import com.belrefen.db.GreenDaoUtils;
import com.belrefen.db.greendao.DClassHour;
import com.belrefen.db.greendao.DClassHourDao;
import com.belrefen.db.greendao.DZhibo;
import com.belrefen.db.greendao.DZhiboDao;
import com.belrefen.db.greendao.GDownloadInfo;
import com.belrefen.db.greendao.GDownloadInfoDao;
import com.belrefen.db.greendao.UserDownload;
import com.belrefen.db.greendao.UserDownloadDao;
import com.belrefen.util.StringUtil;
import com.belrefen.util.task.BackgroundTask;
import com.belrefen.util.task.TaskCallback;
import com.ixberix.xutils.DownloadInfo;
import com.ixberix.xutils.DownloadManager;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.http.HttpHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MigrationData extends BackgroundTask {

	private Context context;

	public MigrationData(TaskCallback cb, short taskId, Context ctx) {
		super(cb, taskId);
		context = ctx;
	}

	private void migrationData() throws DbException {

		DownloadManager.getInstance(context);
		// Only rows belonging to the current student are migrated, and each list is treated as
		// empty when null.
		List<DZhibo> zhiboList = GreenDaoUtils.getDZhiboDao(context).queryBuilder().where(DZhiboDao.Properties.StudentId.eq(UserInfo.getInstance().getStudentId())).list();
		List<DClassHour> classHourList = GreenDaoUtils.getDClassHourDao(context).queryBuilder().where(DClassHourDao.Properties.StudentId.eq(UserInfo.getInstance().getStudentId())).list();
		if (zhiboList == null) {
			zhiboList = new ArrayList<>();
		}
		if (classHourList == null) {
			classHourList = new ArrayList<>();
		}
		// The migration runs only when at least one old row exists. Course JSON files are
		// requested before the records are moved.
		if (zhiboList.size() > 0 || classHourList.size() > 0) {
			CourseDownloadCtrl courseDownloadCtrl = new CourseDownloadCtrl(context, null);
			courseDownloadCtrl.saveOldDbJson();
			dataMigration(zhiboList, classHourList);
		}
	}

	private GDownloadInfo setDownloadInfo(int chargeType, String liveDay, String vid, String json, String sourceId, Map<String, DownloadInfo> downloadMap) {
		GDownloadInfo gDownloadInfo = new GDownloadInfo();
		// The old task is matched by its file name, which must equal liveDay. Without a match, the
		// record gets no URL, state, save path or name.
		if (downloadMap.containsKey(liveDay)) {
			DownloadInfo downloadInfo = downloadMap.get(liveDay);
			if (downloadInfo.getFileName().equals(liveDay)) {
				long prog = downloadInfo.getProgress();
				long lenth = downloadInfo.getFileLength();
				gDownloadInfo.setDownloadUrl(downloadInfo.getDownloadUrl());
				// A task counts as finished only if its length is positive and its progress has
				// reached that length. Progress 500 of 500 gives SUCCESS, while 200 of 500, or a
				// length of 0, gives CANCELLED. The same state is written back to the old task,
				// which dataMigration saves again.
				gDownloadInfo.setState(prog >= lenth && lenth > 0 ? HttpHandler.State.SUCCESS.value() : HttpHandler.State.CANCELLED.value());
				downloadInfo.setState(prog >= lenth && lenth > 0 ? HttpHandler.State.SUCCESS : HttpHandler.State.CANCELLED);
				gDownloadInfo.setFileSavePath(downloadInfo.getFileSavePath());
				gDownloadInfo.setName(downloadInfo.getClassName());
			}
		}
		// liveDay becomes the row id, so it must be numeric text. The callers pass a series id or
		// a class hour id converted with String.valueOf.
		gDownloadInfo.setId(Long.parseLong(liveDay));
		gDownloadInfo.setEnType(chargeType);
		gDownloadInfo.setVid(VideoIdUtils.buildVid(vid, sourceId));
		gDownloadInfo.setKey(json);
		gDownloadInfo.setSourceId(sourceId);
		if (StringUtil.isEmptyOrNull(chargeType + "")) {
			gDownloadInfo.setEnType(-1);
		}
		// With no source id, an encryption type of 0 is stored as -1.
		if (TextUtils.isEmpty(sourceId) && gDownloadInfo.getEnType() == 0) {
			gDownloadInfo.setEnType(-1);
		}
		return gDownloadInfo;
	}

	public void dataMigration(List<DZhibo> zhiboList, List<DClassHour> classHourList) throws DbException {
		// Old tasks are keyed by file name. When two share a name, only the later one in findAll
		// order is kept and written back.
		Map<String, DownloadInfo> downloadMap = new HashMap<String, DownloadInfo>();
		String userId = UserInfo.getInstance().getStudentId() + "";
		com.lidroid.xutils.DbUtils dbUtils = com.lidroid.xutils.DbUtils.create(context);
		List<DownloadInfo> downloadInfosList = dbUtils.findAll(DownloadInfo.class);
		if (downloadInfosList == null) {
			downloadInfosList = new ArrayList<>();
		}
		for (int i = 0; i < downloadInfosList.size(); i++) {
			DownloadInfo downloadInfo = downloadInfosList.get(i);
			downloadMap.put(downloadInfo.getFileName(), downloadInfo);
		}
		UserDownload userDownload = null;
		UserDownloadDao userDownloadDao = GreenDaoUtils.getUserDownloadDao(context);
		List<GDownloadInfo> downloadInfos = new ArrayList<>();
		if (zhiboList != null) {
			for (int i = 0; i < zhiboList.size(); i++) {
				GDownloadInfo download = null;
				DZhibo z = zhiboList.get(i);
				// A UserDownload is inserted only when none exists for the room, so an existing
				// record keeps its type. New rows here get type 2, and new class hour rows below
				// get type 0.
				userDownload = GreenDaoUtils.queryUserDownload(context, z.getRoomId());
				if (userDownload == null) {
					userDownload = new UserDownload();
					userDownload.setCourseId(z.getRoomId());
					userDownload.setType(2);
					userDownload.setUserId(userId);
					userDownloadDao.insertOrReplace(userDownload);
				}
				download = setDownloadInfo(z.getEncryptType(), String.valueOf(z.getSeriesId()), z.getVid(), z.getEncrypt(), z.getJson(), downloadMap);
				downloadInfos.add(download);
			}
		}
		if (classHourList != null) {
			for (int i = 0; i < classHourList.size(); i++) {
				GDownloadInfo download = null;
				DClassHour classHour = classHourList.get(i);
				userDownload = GreenDaoUtils.queryUserDownload(context, classHour.getCourseId());
				if (userDownload == null) {
					userDownload = new UserDownload();
					userDownload.setCourseId(classHour.getCourseId());
					userDownload.setType(0);
					userDownload.setUserId(userId);
					userDownloadDao.insertOrReplace(userDownload);
				}
				download = setDownloadInfo(classHour.getEncryptType(), String.valueOf(classHour.getId()), classHour.getVid(), classHour.getEncrypt(), classHour.getJson(), downloadMap);
				downloadInfos.add(download);
			}
		}
		List<DownloadInfo> downloadList = new ArrayList<>();
		Set<String> keys = downloadMap.keySet();
		for (String key : keys) {
			downloadList.add(downloadMap.get(key));
		}
		// The old task table is emptied and refilled from the map. It ends with one row per
		// distinct file name, carrying any state set in setDownloadInfo.
		dbUtils.deleteAll(DownloadInfo.class);
		List<DownloadInfo> storedList = dbUtils.findAll(DownloadInfo.class);
		if (storedList == null) {
			storedList = new ArrayList<>();
		}
		dbUtils.saveOrUpdateAll(downloadList);
		storedList = dbUtils.findAll(DownloadInfo.class);
		if (storedList == null) {
			storedList = new ArrayList<>();
		}
		GDownloadInfoDao downloadInfoDao = GreenDaoUtils.getDownloadDao(context);
		try {
			// The new records are inserted one second after the old table is rewritten. An
			// interrupt ends the wait early and is only logged.
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// All new records go in one transaction through insertOrReplace, so a record whose id
		// already exists replaces that row.
		downloadInfoDao.insertOrReplaceInTx(downloadInfos);
		long count = downloadInfoDao.count();
		int zhiboCount = zhiboList.size();
		int classHourCount = classHourList.size();
		// The migrated rows are removed from the old tables last, so an earlier exception leaves
		// them for another run. Only the migrated rows are deleted.
		GreenDaoUtils.getDZhiboDao(context).deleteInTx(zhiboList);
		GreenDaoUtils.getDClassHourDao(context).deleteInTx(classHourList);
	}

	@Override
	protected void onDoing() {
		// A DbException is only logged, and the task still ends normally.
		try {
			migrationData();
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

}
