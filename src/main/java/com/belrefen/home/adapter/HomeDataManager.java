package com.belrefen.home.adapter;

import android.content.Context;

import com.belrefen.arouter.service.config.ConfigInfo;
import com.belrefen.home.model.DailyPractice;
import com.belrefen.home.model.HomeData;
import com.belrefen.home.model.MiniProgram;
import com.belrefen.home.model.SubjectAd;
import com.belrefen.util.cache.RequestCache;
import com.umeng.message.entity.UMessage;

import java.util.List;

/**
 * 类描述: 首页数据管理者，单例
 **/

public class HomeDataManager {

	private HomeData homeInfo;
	private ConfigInfo config;
	private DailyPractice popup;
	public String pushText;
	public    UMessage pushMessage;

	public MiniProgram getMenu() {
		return menu;
	}

	private MiniProgram menu;

	private List<SubjectAd> notices;

	private static HomeDataManager instance;

	/**
	 * Created on the first call; every later call returns the same object.
	 */
	public static final HomeDataManager getInstance() {
		if (instance == null) {
			instance = new HomeDataManager();
		}
		return instance;
	}

	/**
	 * The cache is read only while no home data is held. A null result is retried on the next
	 * call, and setHomeInfo(null) forces a reload.
	 */
	public HomeData loadHomeInfo(Context context) {
		if (homeInfo == null) {
			homeInfo = RequestCache.loadHome(context);
		}
		return homeInfo;
	}

	/**
	 * The held home data, read from the cache the first time as loadHomeInfo does; null when
	 * nothing was ever loaded.
	 */
	public HomeData getHomeData(Context context) {
		return loadHomeInfo(context);
	}

	public void setConfig(ConfigInfo config) {
		this.config = config;
	}

	public void setHomeInfo(HomeData homeInfo) {
		this.homeInfo = homeInfo;
	}

	public void setMenu(MiniProgram menu) {
		this.menu = menu;
	}

	public void setPopup(DailyPractice popup) {
		this.popup = popup;
	}

	public ConfigInfo getConfig() {
		return config;
	}

	public void setNotices(List<SubjectAd> notices) {
		this.notices = notices;
	}

	public List<SubjectAd> getNotices() {
		return notices;
	}

	/**
	 * The subject ads the community list loaded; the same list as the notices.
	 */
	public List<SubjectAd> getSubjectAds() {
		return notices;
	}

	public void setSubjectAds(List<SubjectAd> subjectAds) {
		this.notices = subjectAds;
	}

	/**
	 * The held home data, read from the cache the first time as loadHomeInfo does.
	 */
	public HomeData loadHomeData(Context context) {
		return loadHomeInfo(context);
	}

}
