package com.belrefen.db.storage;

/**
 * 一个存储位置 (手机存储或 SD 卡) 的根目录.
 */
public class StorageInfo {

	public String path;

	public StorageInfo(String path) {
		this.path = path;
	}
}
