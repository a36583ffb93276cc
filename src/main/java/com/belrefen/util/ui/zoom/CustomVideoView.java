/*
 * Measures a VideoView to whatever size its parent offers, ignoring the video's aspect ratio.
 */
package com.belrefen.util.ui.zoom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * 铺满父布局的视频控件 (不按视频比例留边)
 */
public class CustomVideoView extends VideoView {

	public CustomVideoView(Context context) {
		super(context);
	}

	public CustomVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// With a default of 0, getDefaultSize takes the spec's size for EXACTLY and AT_MOST and 0
		// for UNSPECIFIED.
		int width = getDefaultSize(0, widthMeasureSpec);
		int height = getDefaultSize(0, heightMeasureSpec);
		setMeasuredDimension(width, height);
	}
}
