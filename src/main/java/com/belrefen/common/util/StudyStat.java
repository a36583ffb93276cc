package com.belrefen.common.util;

import android.content.Context;

import com.belrefen.app.LearnStatistics;

/**
 * Records study time of one kind from startTime until now, in the cache StudyRecordUploader sends.
 */
public final class StudyStat {

	private StudyStat() {
	}

	public static void record(Context context, int type, long startTime) {
		LearnStatistics.saveRecord(context, type, startTime);
	}
}
