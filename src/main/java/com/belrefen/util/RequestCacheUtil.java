/*
 * Reads and writes named request-cache files in the directory that RequestCache provides. Reading
 * goes through FileUtil, and writing goes through RequestCache.saveToRequestFile.
 */
package com.belrefen.util;

import android.content.Context;

import com.belrefen.util.cache.RequestCache;

import java.io.File;

/**
 * 请求结果缓存, 与 RequestCache 同一个目录, 每个请求一个文件
 */
public final class RequestCacheUtil {

	public static File getRequestDir(Context context) {
		return RequestCache.getRequestDir(context);
	}

	/**
	 * 读出名为 name 的缓存, 没有时返回 ""
	 */
	public static String readCache(Context context, String name) {
		File f = new File(getRequestDir(context), name);
		if (!f.exists()) {
			// A missing file gives "" rather than null, without calling FileUtil.
			return "";
		}
		return FileUtil.readFileToString(f);
	}

	/**
	 * 数据在前, 名字在后
	 */
	public static boolean writeCache(Context context, String data, String name) {
		return RequestCache.saveToRequestFile(context, data, name);
	}
}
