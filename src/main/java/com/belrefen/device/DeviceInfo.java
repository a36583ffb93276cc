package com.belrefen.device;

import android.content.res.Resources;

/**
 * Screen facts of this device, read once from the system display metrics.
 */
public final class DeviceInfo {

	/** 屏幕密度 (dp 到 px 的倍数) */
	public static final float density = Resources.getSystem().getDisplayMetrics().density;

	private DeviceInfo() {
	}
}
