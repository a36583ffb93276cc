package com.belrefen.common.util;

import android.app.Activity;

/**
 * Opens the online consultation from one of the app's screens; from says which screen asked.
 */
public final class ConsultLauncher {

	private ConsultLauncher() {
	}

	public static void launch(Activity activity, int from) {
		EventStat.count(activity, "consult_" + from);
		com.xiaoneng.consult.ConsultLauncher.start(activity);
	}
}
