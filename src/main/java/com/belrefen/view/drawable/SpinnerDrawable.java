/*
 * Draws a round-capped 270-degree arc that spins inside its bounds while running. start schedules
 * run on the drawable's callback every 16 ms. Each run recomputes the angle from the elapsed time,
 * invalidates and reschedules itself. This continues until stop clears the running flag and
 * unschedules it. The animation only advances while some host is set as the drawable's callback.
 */
package com.belrefen.view.drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

/**
 * 转圈的加载图: 一段圆弧绕中心旋转, 一圈 1 秒
 */
public class SpinnerDrawable extends Drawable implements Animatable, Runnable {

	private static final long FRAME_DELAY = 16;
	private static final long ROUND_MS = 1000;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF arcRect = new RectF();
	private boolean running;
	private long startTime;
	private float angle;

	public SpinnerDrawable() {
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setColor(0xFF88CDDD);
	}

	public void setColor(int color) {
		paint.setColor(color);
		invalidateSelf();
	}

	@Override
	protected void onBoundsChange(Rect bounds) {
		super.onBoundsChange(bounds);
		// The stroke is a tenth of the shorter side, but at least 2 px; for example, 48x48 bounds
		// give 4.8. The arc rectangle is then inset by that width on every side.
		float stroke = Math.max(2f, Math.min(bounds.width(), bounds.height()) / 10f);
		paint.setStrokeWidth(stroke);
		arcRect.set(bounds.left + stroke, bounds.top + stroke, bounds.right - stroke, bounds.bottom - stroke);
	}

	@Override
	public void draw(Canvas canvas) {
		canvas.drawArc(arcRect, angle, 270, false, paint);
	}

	@Override
	public void start() {
		// A repeated start is ignored, so the clock is not reset and no second chain of runs is
		// scheduled.
		if (running) {
			return;
		}
		running = true;
		startTime = SystemClock.uptimeMillis();
		scheduleSelf(this, startTime + FRAME_DELAY);
	}

	@Override
	public void stop() {
		running = false;
		unscheduleSelf(this);
	}

	@Override
	public boolean isRunning() {
		return running;
	}

	@Override
	public void run() {
		if (!running) {
			return;
		}
		long now = SystemClock.uptimeMillis();
		// The angle comes from the elapsed time, not from a fixed step per frame, so late frames
		// do not slow the spin. For example, 2250 ms elapsed leaves 250 ms, which gives 90
		// degrees.
		angle = ((now - startTime) % ROUND_MS) * 360f / ROUND_MS;
		invalidateSelf();
		scheduleSelf(this, now + FRAME_DELAY);
	}

	@Override
	public void setAlpha(int alpha) {
		paint.setAlpha(alpha);
		invalidateSelf();
	}

	@Override
	public void setColorFilter(ColorFilter colorFilter) {
		paint.setColorFilter(colorFilter);
		invalidateSelf();
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}

	/**
	 * The size follows the current bounds, so it is 0 until bounds are set.
	 */
	@Override
	public int getIntrinsicWidth() {
		return getBounds().width();
	}

	@Override
	public int getIntrinsicHeight() {
		return getBounds().height();
	}
}
