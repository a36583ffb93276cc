/*
 * Full-screen loading dialog on a white background: bindIntent starts the LoadingView, and
 * resetViews stops it; the base release() calls resetViews.
 */
package com.belrefen.common.ui.dialog;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.AttributeSet;

import com.belrefen.common.R;
import com.belrefen.common.ui.LoadingView;

public class LoadingDialogView extends DefaultDialogView {

	private LoadingView loadingView;

	public LoadingDialogView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// This runs after the base constructor and replaces its mask color with white.
		setBackgroundColor(Color.WHITE);
	}

	@Override
	protected void resetViews() {
		super.resetViews();
		loadingView.stopLoading();
	}

	@Override
	protected void bindIntent(Intent data) {
		super.bindIntent(data);
		loadingView = (LoadingView) findViewById(R.id.dialog_loading);
		loadingView.startLoading();
	}

	@Override
	public boolean isTimedOut() {
		return super.isTimedOut();
	}
}
