/*
 * Draws a ring that fits the smaller side of the view and is centred in it: a full grey circle,
 * then a blue arc on top that sweeps progress/100 of 360 degrees. setProgress stores the value and
 * invalidates, and onDraw rebuilds the bounds from the current size on every pass, so the ring
 * follows any resize.
 */
package com.belrefen.tiku.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Ring under ProgressView's score text: a grey track with an arc for progress on a 0..100 scale,
 * starting at the top and running clockwise.
 */
public class CircleProgressView extends View {
	private static final float MAX_VALUE = 100f;
	private static final int COLOR_TRACK = 0xffe5e5e5;
	private static final int COLOR_ARC = 0xff1b9bce;

	private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF bounds = new RectF();
	private float progress;

	public CircleProgressView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public CircleProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CircleProgressView(Context context) {
		super(context);
		init();
	}

	private void init() {
		// Six dp turned into pixels (density 2 gives 12 px); both paints share it so the arc lies
		// exactly over the track.
		float stroke = 6 * getResources().getDisplayMetrics().density;
		trackPaint.setStyle(Paint.Style.STROKE);
		trackPaint.setStrokeWidth(stroke);
		trackPaint.setColor(COLOR_TRACK);
		arcPaint.setStyle(Paint.Style.STROKE);
		arcPaint.setStrokeWidth(stroke);
		arcPaint.setColor(COLOR_ARC);
	}

	/**
	 * Values outside 0..100 are clamped.
	 */
	public void setProgress(float progress) {
		this.progress = Math.max(0f, Math.min(MAX_VALUE, progress));
		// Schedules onDraw so the new sweep shows.
		invalidate();
	}

	public float getProgress() {
		return progress;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// A stroke is centred on the oval's edge, so the oval is inset by half the stroke to keep
		// it inside the view; for a 200x100 view with a 12 px stroke: size 100, left 56, top 6,
		// bounds 56,6 to 144,94.
		float half = trackPaint.getStrokeWidth() / 2;
		float size = Math.min(getWidth(), getHeight());
		float left = (getWidth() - size) / 2 + half;
		float top = (getHeight() - size) / 2 + half;
		bounds.set(left, top, left + size - 2 * half, top + size - 2 * half);
		canvas.drawArc(bounds, 0, 360, false, trackPaint);
		// Start angle -90 is twelve o'clock; progress 25 sweeps 90 degrees, ending at three
		// o'clock.
		canvas.drawArc(bounds, -90, 360 * progress / MAX_VALUE, false, arcPaint);
	}
}
