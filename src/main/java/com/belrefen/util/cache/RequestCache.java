package com.belrefen.util.cache;

import android.content.Context;
import android.text.TextUtils;

import com.belrefen.account.model.SubjectInfo;
import com.belrefen.faq.R;
import com.belrefen.home.model.HomeData;
import com.belrefen.util.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 网络请求缓存, 保存网络请求的返回内容
 */
public final class RequestCache {

	/**
	 * the directory of cached requests
	 * 
	 * @param context
	 * @return request cache directory
	 */
	public static final File getRequestDir(Context context) {
		// All request caches live in one "request" folder under the disk cache directory, with one
		// file per request named after it.
		return FileUtil.getDiskCacheDir(context, "request");
	}

	/**
	 * read home data from cache
	 * 
	 * @param context
	 * @return home data
	 */
	public static final HomeData loadHome(Context context) {
		String homeStr = FileUtil
				.readFileToString(new File(getRequestDir(context), "home"));
		// Null or empty cached text gives null, so callers must handle a missing home cache.
		if (!TextUtils.isEmpty(homeStr)) {
			return HomeData.parse(homeStr);
		}
		return null;
	}

	/**
	 * cache home data from network
	 * 
	 * @param context
	 * @param homeData
	 * @return whether the data was written
	 */
	public static final boolean saveHome(Context context, String homeData) {
		return FileUtil.writeString(new File(getRequestDir(context), "home"),
				homeData);

	}

	/**
	 * The name becomes the file name in the request folder, so passing "home" or "subjects"
	 * overwrites those caches. The data argument comes before the name.
	 */
	public static final boolean saveToRequestFile(Context context, String data,
			String requestName) {
		return FileUtil.writeString(new File(getRequestDir(context),
				requestName), data);
	}

	/**
	 * read subject list from cache
	 * 
	 * @param context
	 * @return subject list
	 */
	public static final List<SubjectInfo> loadSubjects(Context context) {
		String subString = FileUtil.readFileToString(new File(
				getRequestDir(context), "subjects"));
		List<SubjectInfo> subjects = null;
		if (!TextUtils.isEmpty(subString)) {
			subjects = SubjectInfo.parseList(subString);
		}

		// Falls back to the bundled lists when the cache is empty or does not parse, so this never
		// returns null.
		if (null == subjects) {
			subjects = new ArrayList<SubjectInfo>();
			String[] subNames = context.getResources().getStringArray(
					R.array.gen_subject_names);
			String[] subIDs = context.getResources().getStringArray(
					R.array.gen_subject_ids);
			SubjectInfo item;
			// Both arrays must have the same order and length, and every id must parse as an
			// integer.
			for (int i = 0; i < subNames.length; i++) {
				item = new SubjectInfo(Integer.valueOf(subIDs[i]), subNames[i]);
				subjects.add(item);
			}
		}

		return subjects;
	}

	/**
	 * cache subject data from network
	 * 
	 * @param context
	 * @param subData
	 * @return whether the data was written
	 */
	public static final boolean saveSubjects(Context context, String subData) {
		return FileUtil.writeString(new File(getRequestDir(context),
				"subjects"), subData);
	}
}
