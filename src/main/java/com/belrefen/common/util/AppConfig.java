package com.belrefen.common.util;

import android.content.res.Resources;

/**
 * Display settings the older screens size their views with.
 */
public final class AppConfig {

	/** Screen density (px per dp). */
	public static float density = Resources.getSystem().getDisplayMetrics().density;

	private AppConfig() {
	}
}
