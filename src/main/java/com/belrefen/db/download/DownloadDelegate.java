package com.belrefen.db.download;

/**
 * 下载控制 (CourseDownloadCtrl) 回调给下载页面: 网络确认后开始下载, 以及后台任务的结果.
 */
public interface DownloadDelegate {

	void download();

	void onTaskBack(short code);
}
