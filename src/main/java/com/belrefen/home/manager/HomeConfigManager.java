package com.belrefen.home.manager;

import com.belrefen.arouter.service.config.ConfigInfo;
import com.belrefen.home.model.DailyPractice;
import com.belrefen.home.model.MiniProgram;

/**
 * Holds the app system config and the daily practice text that SystemConfigRequest parses, for
 * the web pages and the JS bridge. Single instance.
 */
public class HomeConfigManager {

	private static HomeConfigManager instance;

	private ConfigInfo config;
	private DailyPractice dailyPractice;

	private HomeConfigManager() {
	}

	public static final HomeConfigManager getInstance() {
		synchronized (HomeConfigManager.class) {
			if (instance == null) {
				instance = new HomeConfigManager();
			}
		}
		return instance;
	}

	public void setConfig(ConfigInfo config) {
		this.config = config;
	}

	/** Null until the system config has been loaded. */
	public ConfigInfo getConfigInfo() {
		return config;
	}

	public void setDailyPractice(DailyPractice dailyPractice) {
		this.dailyPractice = dailyPractice;
	}

	/** The mini program pages share to: the one the home data names, or null. */
	public MiniProgram getMiniProgram() {
		return HomeManager.getInstance().getMiniProgram();
	}
}
