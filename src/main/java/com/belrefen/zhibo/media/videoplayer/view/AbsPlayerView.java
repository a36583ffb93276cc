/*
 * Shared base for the player's control groups: it keeps the Context it was built with for
 * subclasses and measures child views by delegating to CommonUtil.getViewSize.
 */
package com.belrefen.zhibo.media.videoplayer.view;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.belrefen.common.util.CommonUtil;

/**
 * 播放器各部分的基类: 记下所在的 Context (全屏播放页)
 */
public abstract class AbsPlayerView extends RelativeLayout {

	protected Context context;

	public AbsPlayerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	protected Point getViewSize(View view) {
		return CommonUtil.getViewSize(view);
	}
}
