package com.belrefen.home.manager;

import android.content.Context;
import android.text.TextUtils;

import com.belrefen.home.model.HomeStudyInfo;
import com.belrefen.home.model.MiniProgram;
import com.belrefen.util.FileUtil;
import com.belrefen.util.cache.RequestCache;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the study state read from the cached home data (written by HomeRequest), and the mini
 * program the home data names, if any. Single instance.
 */
public class HomeManager {

	private static HomeManager instance;

	private HomeStudyInfo studyInfo;
	private MiniProgram miniProgram;

	private HomeManager() {
	}

	public static final HomeManager getInstance() {
		synchronized (HomeManager.class) {
			if (instance == null) {
				instance = new HomeManager();
			}
		}
		return instance;
	}

	/**
	 * Reads the home cache while nothing is held; a missing cache gives null and is read again on
	 * the next call. Changes made to the returned info (e.g. the unread count) stay for later
	 * callers.
	 */
	public HomeStudyInfo getStudyInfo(Context context) {
		if (studyInfo == null && context != null) {
			String text = FileUtil.readFileToString(new File(RequestCache.getRequestDir(context), "home"));
			studyInfo = HomeStudyInfo.parse(text);
			if (studyInfo != null) {
				readMiniProgram(text);
			}
		}
		return studyInfo;
	}

	/** Same as {@link #getStudyInfo(Context)}. */
	public HomeStudyInfo getHomeInfo(Context context) {
		return getStudyInfo(context);
	}

	/** The mini program of the home data (mini_id, mini_path), or null. */
	public MiniProgram getMiniProgram() {
		return miniProgram;
	}

	private void readMiniProgram(String text) {
		if (TextUtils.isEmpty(text)) {
			return;
		}
		try {
			JSONObject jo = new JSONObject(text);
			if (!TextUtils.isEmpty(jo.optString("mini_id"))) {
				miniProgram = new MiniProgram(jo);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
