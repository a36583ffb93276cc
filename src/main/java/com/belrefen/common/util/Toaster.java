package com.belrefen.common.util;

import android.content.Context;

import com.belrefen.ui.ToastHelper;

/**
 * Shows short hints through the app's ToastHelper.
 */
public final class Toaster {

	private final ToastHelper helper;

	public Toaster(Context context) {
		helper = new ToastHelper(context);
	}

	public void show(int resId) {
		helper.showRes(resId);
	}
}
