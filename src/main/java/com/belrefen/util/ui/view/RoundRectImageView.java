/*
 * Clips an ImageView to a rounded rectangle covering its bounds. Both the pixel radius and the
 * view size feed updatePath, and onDraw applies the path around the superclass draw.
 */
package com.belrefen.util.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆角图片, 圆角半径以像素给出
 */
public class RoundRectImageView extends ImageView {

	private final Path clipPath = new Path();
	private final RectF rect = new RectF();
	private int cornerRadius;

	public RoundRectImageView(Context context) {
		super(context);
	}

	public RoundRectImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RoundRectImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public void setCornerRadius(int radius) {
		if (cornerRadius != radius) {
			cornerRadius = radius;
			// Rebuilt here as well as in onSizeChanged, since a radius change alone brings no size
			// change; invalidate() then redraws with the new path.
			updatePath(getWidth(), getHeight());
			invalidate();
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		updatePath(w, h);
	}

	private void updatePath(int w, int h) {
		clipPath.reset();
		rect.set(0, 0, w, h);
		clipPath.addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CW);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// A radius of 0 or less draws without clipping, as does an empty path.
		if (cornerRadius <= 0 || clipPath.isEmpty()) {
			super.onDraw(canvas);
			return;
		}
		int save = canvas.save();
		canvas.clipPath(clipPath);
		super.onDraw(canvas);
		canvas.restoreToCount(save);
	}
}
