/*
 * Process-wide holder that passes the current activity and emblem to ActivityIntroPage and
 * EmblemIntroPage. getInstance builds it lazily under the class lock.
 */
package com.belrefen.option.data;

import com.belrefen.option.model.ActivityInfo;
import com.belrefen.option.model.ExchangeItem;

/**
 * 
 * 保存活动和奖章信息
 *
 */
public class OptionHolder {

	private OptionHolder() {

	}

	private static OptionHolder instance;

	public static final OptionHolder getInstance() {
		synchronized (OptionHolder.class) {
			if (instance == null)
				instance = new OptionHolder();
			return instance;
		}

	}
	/**
	 * 活动信息
	 */
	public ActivityInfo activity;
	/**
	 * 勋章信息
	 */
	public ExchangeItem emblem;

}
