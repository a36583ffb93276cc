/*
 * Makes the same DisplayRecord check as AdDisplayChecker, but for an activity, and answers false
 * for a null activity.
 */
package com.belrefen.util.ad;

import android.app.Activity;

import com.belrefen.util.pref.DisplayRecord;

/**
 * 弹出广告能否展示: 同一广告每天一次
 */
public final class AdShowChecker {

	public static boolean canShow(Activity activity, int adId) {
		return activity != null && DisplayRecord.shouldShow(activity, adId);
	}
}
