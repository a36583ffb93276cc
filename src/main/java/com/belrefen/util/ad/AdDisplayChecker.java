/*
 * Asks DisplayRecord whether the pop-up ad with this id may be shown for the given context.
 */
package com.belrefen.util.ad;

import android.content.Context;

import com.belrefen.util.pref.DisplayRecord;

/**
 * 弹出广告能否展示: 同一广告每天一次
 */
public final class AdDisplayChecker {

	public static boolean canShow(Context context, int adId) {
		return DisplayRecord.shouldShow(context, adId);
	}
}
