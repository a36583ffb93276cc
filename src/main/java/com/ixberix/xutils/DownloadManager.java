/*
 * Runs and tracks video downloads through one shared instance. Each task is a DownloadInfo kept in
 * an in-memory list and a DbUtils table; HttpUtils runs the transfer and reports to
 * DownloadCallback, which copies the handler state into the record, saves it, forwards the event
 * to the caller's callback and drives a progress notification. Callers add, pause, resume and
 * delete tasks here; on success the matching greenDAO download row is also marked SUCCESS.
 * Notifications are keyed by the record id cast to int.
 */
package com.ixberix.xutils;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.support.v4.app.NotificationCompat;

import com.belrefen.course.CourseDownloadActivity;
import com.belrefen.course.R;
import com.belrefen.db.GreenDaoUtils;
import com.belrefen.db.greendao.GDownloadInfo;
import com.belrefen.db.greendao.GDownloadInfoDao;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.db.converter.ColumnConverter;
import com.lidroid.xutils.db.converter.ColumnConverterFactory;
import com.lidroid.xutils.db.sqlite.ColumnDbType;
import com.lidroid.xutils.db.sqlite.Selector;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("UseSparseArrays")
public class DownloadManager {
	
	private List<DownloadInfo> downloadList;
	private Map<String, DownloadInfo> downloadMap;
	private Context context;
	private DbUtils dbUtils;
	private static DownloadManager instance;
	/**
	 * Passed to configRequestThreadPoolSize on every HttpUtils this class creates.
	 */
	private int maxThreads = 1;
	
	/**
	 * Holds at most one builder, because updateNotification adds one only while the map is empty;
	 * any key present also means notificationManager has been set.
	 */
	private Map<Integer, NotificationCompat.Builder> notificationBuilders = new HashMap<Integer, NotificationCompat.Builder>();
	private NotificationManager notificationManager;
	private PendingIntent pendingIntent;
	
	DownloadManager(Context context) {
		// Registered before the first query so State fields are read and written as integers
		// through StateConverter.
		ColumnConverterFactory.registerColumnConverter(HttpHandler.State.class, new StateConverter());
		this.context = context;
		dbUtils = DbUtils.create(this.context);
		try {
			// Loads every saved record; if the query throws or yields null, the list starts empty.
			downloadList = dbUtils.findAll(Selector.from(DownloadInfo.class));
			downloadMap = new HashMap<String, DownloadInfo>();
		} catch (DbException e) {
		}
		if (downloadList == null) {
			downloadList = new ArrayList<DownloadInfo>();
		}
	}

	public final static DownloadManager getInstance(Context context) {
		if (instance == null) {
			// The application context is kept so the shared instance does not hold on to the
			// activity passed in.
			instance = new DownloadManager(context.getApplicationContext());
		}
		return instance;
	}
	
	public DownloadInfo getDownloadInfo(int i) {
		return downloadList.get(i);
	}
	
	/**
	 * Refills the map from the list on every call, keyed by file name; when two records share a
	 * name the later one in the list wins, and nothing is removed from the map here.
	 */
	public Map<String,DownloadInfo> getDownloadMap(){
		for (DownloadInfo downloadInfo : downloadList) {
			downloadMap.put(downloadInfo.getFileName(), downloadInfo);
		}
		return downloadMap;
	}

	public void addDownload(String downloadUrl, String fileName,
			String fileSavePath, boolean isAutoResume, boolean isAutoRename,
			final RequestCallBack<File> callback,String className) throws DbException {

		final DownloadInfo downloadInfo = new DownloadInfo();
		// 下载地址补全 .mp4 后缀
		if (!downloadUrl.contains(".mp4")) {
			// Appends the suffix only when ".mp4" occurs nowhere in the url: ".../v1" becomes
			// ".../v1.mp4", while a url with ".mp4" before a query string is left unchanged.
			downloadUrl = downloadUrl + ".mp4";
		}
		downloadInfo.setDownloadUrl(downloadUrl);
		downloadInfo.setAutoResume(isAutoResume);
		downloadInfo.setAutoRename(isAutoRename);
		downloadInfo.setFileName(fileName);
		downloadInfo.setFileSavePath(fileSavePath);
		downloadInfo.setClassName(className);
		HttpUtils http = new HttpUtils();
		http.configRequestThreadPoolSize(maxThreads);
		// The plain url goes to the transfer, while the record keeps the encoded form set through
		// setDownloadUrl.
		HttpHandler<File> handler = http.download(downloadUrl, fileSavePath,
				isAutoResume, isAutoRename, new DownloadCallback(downloadInfo,callback));
		// State is copied at once so the saved row reflects the task as soon as it is queued.
		downloadInfo.setState(handler.getState());
		downloadInfo.setHandler(handler);

		downloadList.add(downloadInfo);
		// saveBindingId writes the row and sets the generated id on the record; that id later
		// becomes the notification key.
		dbUtils.saveBindingId(downloadInfo);
	}
	
	public void resumeDownload(DownloadInfo downloadInfo,
			final RequestCallBack<File> callback) throws DbException {
		HttpUtils http = new HttpUtils();
		http.configRequestThreadPoolSize(maxThreads);
		// Restarts from the saved record: getDownloadUrl yields the decoded url, and the stored
		// autoResume flag decides whether the transfer continues the existing file.
		HttpHandler<File> handler = http.download(downloadInfo.getDownloadUrl(),
				downloadInfo.getFileSavePath(), downloadInfo.isAutoResume(),
				downloadInfo.isAutoRename(), new DownloadCallback(downloadInfo,callback));
		downloadInfo.setHandler(handler);
		downloadInfo.setState(handler.getState());
		dbUtils.saveOrUpdate(downloadInfo);
		
		// 清除对应的notification
		int key = (int)downloadInfo.getId();
		// Keys enter notificationBuilders only after notificationManager is created, so this check
		// also keeps the cancel call off a null manager.
		if(notificationBuilders.containsKey(key)) {
			notificationManager.cancel(key);
			notificationBuilders.remove(key);
		}
	}
	
	/**
	 * Wraps the caller's callback for one record. Each event first copies the handler state into
	 * the record and saves it, swallowing DbException so the caller is still told, then forwards
	 * to the wrapped callback when it is not null.
	 */
	public class DownloadCallback extends RequestCallBack<File> {
		
		private RequestCallBack<File> callback;
		private DownloadInfo downloadInfo;
		
		private DownloadCallback(DownloadInfo downloadInfo,RequestCallBack<File> callback) {
			this.callback = callback;
			this.downloadInfo = downloadInfo;
		}

		public void setCallback(RequestCallBack<File> callback) {
			this.callback = callback;
		}

		public Object getUserTag() {
			return ((callback == null) ? null : callback.getUserTag());
		}

		public void onCancelled() {
			HttpHandler<File> handler = downloadInfo.getHandler();
			if (handler != null) {
				downloadInfo.setState(handler.getState());
			}
			try {
				dbUtils.saveOrUpdate(downloadInfo);
			} catch (DbException e) {
			}
			if (callback != null) {
				callback.onCancelled();
			}
		}
		
		public void onFailure(HttpException exception, String msg) {
			HttpHandler<File> handler = downloadInfo.getHandler();
			if (handler != null) {
				downloadInfo.setState(handler.getState());
			}
			try {
				dbUtils.saveOrUpdate(downloadInfo);
			} catch (DbException e) {
			}
			if (callback != null) {
				callback.onFailure(exception, msg);
			}
		}
		
		public void onLoading(long total, long current, boolean isUploading) {
			HttpHandler<File> handler = downloadInfo.getHandler();
			if (handler != null) {
				downloadInfo.setState(handler.getState());
			}
			downloadInfo.setFileLength(total);
			downloadInfo.setProgress(current);
			try {
				dbUtils.saveOrUpdate(downloadInfo);
			} catch (DbException e) {
			}
			if (callback != null) {
				callback.onLoading(total, current, isUploading);
			}
			// 下载进度通知显示
			if (downloadInfo.getFileLength()>0) {
				// Computed in long arithmetic: 37,500,000 of 150,000,000 bytes gives 3,750,000,000
				// / 150,000,000 = 25, and that product would overflow an int. A total of zero or
				// less skips the notification.
				int progress = (int)(downloadInfo.getProgress() * 100L / downloadInfo.getFileLength());
				updateNotification(progress, downloadInfo);
			}
		}
		
		public void onStart() {
			HttpHandler<File> handler = downloadInfo.getHandler();
			if (handler != null) {
				downloadInfo.setState(handler.getState());
			}
			try {
				dbUtils.saveOrUpdate(downloadInfo);
			} catch (DbException e) {
			}
			if (callback != null) {
				callback.onStart();
			}
		}
		
		public void onSuccess(ResponseInfo<File> responseInfo) {
			HttpHandler<File> handler = downloadInfo.getHandler();
			
			// 判断是否真正下载完成
			File file = new File(downloadInfo.getFileSavePath());
			
			// A completed response counts only if the saved file holds at least fileLength bytes
			// as reported by available(); a shorter file is turned into a cancel.
			try {
				FileInputStream ins = new FileInputStream(file);
				int available;
				try {
					available = ins.available();
				} finally {
					ins.close();
				}
				if (available< downloadInfo.getFileLength()) {
					// 暂停
					if (handler != null) {
						// CANCELLED is set only when a handler exists, but the row is saved and
						// onCancelled forwarded either way, and onSuccess is not forwarded.
						downloadInfo.setState(HttpHandler.State.CANCELLED);
					}
					try {
						dbUtils.saveOrUpdate(downloadInfo);
					} catch (DbException e) {
					}
					if (callback != null) {
						callback.onCancelled();
					}
					return;
				}
			} catch (FileNotFoundException e) {
				// If the file cannot be opened or read, the size check is skipped and the download
				// goes on to be reported as a success.
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			if (handler != null) {
				downloadInfo.setState(handler.getState());
			}
			try {
				dbUtils.saveOrUpdate(downloadInfo);
			} catch (DbException e) {
			}
			if (callback != null) {
				callback.onSuccess(responseInfo);
			}
			
			// 同步av文件数据库状态
			String fileName = downloadInfo.getFileName();
			GDownloadInfoDao avDao = GreenDaoUtils
					.getDownloadDao(context);

			// The greenDAO row is matched first by Vid, then by Id, both against the file name;
			// with no match nothing is synced.
			GDownloadInfo av = avDao.queryBuilder()
					.where(GDownloadInfoDao.Properties.Vid.eq(fileName))
					.unique();
			if (av == null) {
				av = avDao.queryBuilder()
						.where(GDownloadInfoDao.Properties.Id.eq(fileName)).unique();
			}
			if (av != null) {
				av.setState(HttpHandler.State.SUCCESS.value());
				GreenDaoUtils.getDownloadDao(context)
						.insertOrReplace(av);
			}
		}
		
		public void setUserTag(Object userTag) {
			if (callback != null) {
				callback.setUserTag(userTag);
			}
		}
	}

	public void pauseDownload(DownloadInfo downloadInfo) throws DbException {
		HttpHandler<File> handler = downloadInfo.getHandler();
		// A live handler is cancelled and the record's state is left as it stands before saving; a
		// missing or already cancelled handler gets CANCELLED set directly.
		if (handler != null && !handler.isCancelled()) {
			handler.cancel();
		} else {
			downloadInfo.setState(HttpHandler.State.CANCELLED);
		}
		dbUtils.saveOrUpdate(downloadInfo);
		
		// 清除对应的notification
		int key = (int)downloadInfo.getId();
		if(notificationBuilders.containsKey(key)) {
			notificationManager.cancel(key);
			notificationBuilders.remove(key);
		}
	}
	
	public void deleteDownload(DownloadInfo downloadInfo) throws DbException {
		HttpHandler<File> handler = downloadInfo.getHandler();
		if (handler != null && !handler.isCancelled()) {
			handler.cancel();
		}
		// Removes the record from the list, the file-name map and the table.
		downloadList.remove(downloadInfo);
		downloadMap.remove(downloadInfo.getFileName());
		dbUtils.delete(downloadInfo);
	}
	
	/**
	 * Stores State as its integer value() in an INTEGER column and reads it back with
	 * valueOf(int); a null string reads as null.
	 */
	private class StateConverter implements ColumnConverter<HttpHandler.State> {
		@Override
		public HttpHandler.State getFieldValue(Cursor cursor, int i) {
			return HttpHandler.State.valueOf(cursor.getInt(i));
		}
		@Override
		public HttpHandler.State getFieldValue(String s) {
			if (s == null)
				return null;
			return HttpHandler.State.valueOf(s);
		}
		@Override
		public ColumnDbType getColumnDbType() {
			return ColumnDbType.INTEGER;
		}
		@Override
		public Object fieldValue2ColumnValue(HttpHandler.State value) {
			return value.value();
		}
	}

	public int getDownloadCount() {
		return downloadList.size();
	}
	
	// 更新下载通知
	private void updateNotification(int progress, DownloadInfo downloadInfo) {		
		// The long id passes through a string to int, so an id beyond int range would throw
		// NumberFormatException here.
		int downloadInfoId = Integer.parseInt(String.valueOf(downloadInfo.getId()));
		String className = downloadInfo.getClassName();
		String title = "";
		if (notificationManager == null) {
			notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		}
		// A fresh builder is made on every call but stored only when the map is empty; otherwise
		// the stored builder for this id is used and the new one is dropped.
		NotificationCompat.Builder notificationBuilder = createNotificationBuilder();		
		Intent intent = new Intent(context, CourseDownloadActivity.class);
		intent.putExtra("KEY", (short)8);
		// Request code 0 with FLAG_UPDATE_CURRENT makes these notifications share one
		// PendingIntent to CourseDownloadActivity, carrying the short 8 under "KEY".
		pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		notificationBuilder.setSmallIcon(R.drawable.icon_small_app);
		notificationBuilder.setContentIntent(pendingIntent);
		// Only the download that reports progress while the map is empty gets a notification;
		// progress for other ids is ignored until that entry is removed.
		if(notificationBuilders.size() == 0) {
			notificationBuilders.put(downloadInfoId, notificationBuilder);
		}				
		if(notificationBuilders.containsKey(downloadInfoId)) {
			notificationBuilder = notificationBuilders.get(downloadInfoId);
			title = context.getResources().getString(R.string.downloading)+"："+className;		
			String text;
			// At 100 the entry is removed, yet the finished notification is still posted below;
			// the next call for any id can then take the empty slot.
			if(progress>=100) {
				text = context.getResources().getString(R.string.download_notification_end);
				// 下载完成时标题只显示课程名
				title = className;
				removeNotification(downloadInfoId);
			} else {
				text = progress+"%";
			}
			notificationBuilder.setContentTitle(title);
			notificationBuilder.setContentText(text);
			notificationBuilder.setProgress(100, progress, false);
			// This local manager shadows the field; both come from the same system service.
			NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			notificationManager.notify(downloadInfoId, notificationBuilder.build());
		}
	}
	
	// 删除对应的notification
	private void removeNotification(int downloadInfoId) {
		notificationBuilders.remove(downloadInfoId);
	}
	
	/**
	 * The placeholder title, text and icon are replaced in updateNotification before posting;
	 * auto-cancel lets a tap dismiss the notification.
	 */
	private NotificationCompat.Builder createNotificationBuilder() {
		String title = "title";
		String text = "progress";
		return new NotificationCompat.Builder(context)
        	.setSmallIcon(R.drawable.ic_launcher)
			.setContentTitle(title)
			.setContentText(text)
			.setOngoing(false)
			.setAutoCancel(true);
	}
}
