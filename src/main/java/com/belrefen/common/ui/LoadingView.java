package com.belrefen.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;

/**
 * The spinning mark of the loading dialog: it turns and shows from startLoading until
 * stopLoading.
 */
public class LoadingView extends ProgressBar {

	public LoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setIndeterminate(true);
		setVisibility(View.INVISIBLE);
	}

	public void startLoading() {
		setVisibility(View.VISIBLE);
	}

	public void stopLoading() {
		setVisibility(View.INVISIBLE);
	}
}
