/*
 * Holds one download record that DownloadManager saves with xUtils DbUtils and updates from its
 * callbacks. The url is stored in a character-swapped Base64 form: setDownloadUrl encodes and
 * getDownloadUrl decodes, so the stored field never holds the plain url. Identity in equals and
 * hashCode rests only on id, which is assigned when the record is saved.
 */
package com.ixberix.xutils;

import android.util.Base64;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.db.annotation.Transient;

import java.io.File;

/**
 * @ClassName:          DownloadInfo.java
 * @Description:        下载信息
 */
public class DownloadInfo{
	
	private long id;
	
	private String downloadUrl;// 下载地址
	private String fileSavePath; // 文件路径
	private boolean autoResume;// 自动恢复
	private boolean autoRename;// 重命名
	public String fileName;// 文件名
	private String className;
	
	private long fileLength; // 文件长度
	private long progress; // 进度
	private HttpHandler.State state; // 下载状态
	
	@Transient
	private HttpHandler<File> handler; // 下载任务
	
	/**
	 * Base64-encodes the bytes in the platform charset, then swaps characters in a fixed order:
	 * "a" to ",", then "L" to "a", then "=" to "L". Moving "a" out first keeps a produced "a"
	 * apart from an original one, and "," never occurs in Base64 output, so decode can undo every
	 * step.
	 */
	public String encode(String str) {
		byte[] encode = Base64.encode(str.getBytes(), Base64.DEFAULT);
		String s = new String(encode);
		return s.replace("a", ",").replace("L", "a").replace("=", "L");
	}
	
	/**
	 * Reverses encode step by step in the opposite order, "L" to "=", "a" to "L", "," to "a", and
	 * only then Base64-decodes.
	 */
	private String decode(String str){
		str = str.replace("L", "=").replace("a", "L").replace(",", "a");
		return new String(Base64.decode(str.getBytes(), Base64.DEFAULT));
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (!(o instanceof DownloadInfo))
			return false;
		DownloadInfo that = (DownloadInfo) o;
		return this.id == that.id;
	}
	
	@Override
	public int hashCode() {
		// Folds the 64-bit id into an int the way Long.hashCode does, matching equals, which
		// compares only id.
		return (int) (id ^ (id >>> 32));
	}
	
	////////////////////////////////////////////////////////
	
	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public String getDownloadUrl() {
		return decode(downloadUrl);
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = encode(downloadUrl);
	}

	public String getFileSavePath() {
		return fileSavePath;
	}

	public void setFileSavePath(String fileSavePath) {
		this.fileSavePath = fileSavePath;
	}
	
	public boolean isAutoResume() {
		return autoResume;
	}

	public void setAutoResume(boolean autoResume) {
		this.autoResume = autoResume;
	}

	public boolean isAutoRename() {
		return autoRename;
	}

	public void setAutoRename(boolean autoRename) {
		this.autoRename = autoRename;
	}
	
	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public long getFileLength() {
		return fileLength;
	}

	public void setFileLength(long fileLength) {
		this.fileLength = fileLength;
	}

	public long getProgress() {
		return progress;
	}

	public void setProgress(long progress) {
		this.progress = progress;
	}

	public HttpHandler.State getState() {
		return state;
	}

	public void setState(HttpHandler.State state) {
		this.state = state;
	}

	public HttpHandler<File> getHandler() {
		return handler;
	}

	public void setHandler(HttpHandler<File> handler) {
		this.handler = handler;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}
	
}
