/*
 * Round progress ring. onDraw strokes a full circle in foregroundColor as the track, then draws an
 * arc from twelve o'clock clockwise in backgroundColor covering now/max of the turn. setNow may be
 * called from any thread and merges redraw requests until the next draw.
 */
package com.belrefen.util.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public final class StrokeCircleView extends View {

	private int					max;
	private volatile int		now;
	private int					foregroundColor, backgroundColor;
	private float				density;
	private float				strokeWidth;
	private Path				path;
	private Paint				paint;
	private RectF				rect;
	private volatile boolean	invalidatePending;

	public StrokeCircleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.density = context.getResources().getDisplayMetrics().density;
		path = new Path();
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(strokeWidth);
		paint.setStrokeCap(Paint.Cap.ROUND);
		rect = new RectF();
		invalidatePending = false;
		setStrokeSize(3);
		setColors(0xFFD2D3DF, 0xFFAE96FB);
	}

	public final void setMax(int max) {
		this.max = max;
	}

	public final void setNow(int n) {
		this.now = n;
		// The flag collapses many updates between frames into one postInvalidate; onDraw clears it
		// and reads the latest value of now.
		if (!invalidatePending) {
			invalidatePending = true;
			postInvalidate();
		}
	}

	public final int getNow() {
		return now;
	}

	public final float getPercent() {
		if (max <= 0) {
			return 0.0f;
		}
		if (now >= max) {
			return 1.0f;
		}
		if (now <= 0) {
			return 0.0f;
		}
		// The result is clamped to 0..1, and max <= 0 gives 0: now 50 of max 200 gives 0.25, a 90
		// degree arc.
		return 1.0f * now / max;
	}

	@Override
	protected final void onDraw(Canvas canvas) {
		invalidatePending = false;
		// 画背景圆
		int r = this.getWidth() >> 1;
		paint.setColor(foregroundColor);
		canvas.drawCircle(r, r, r - strokeWidth / 2, paint);

		// Insetting by half the stroke plus one pixel keeps the arc stroke inside the view.
		r = (int) (strokeWidth / 2) + 1;
		rect.set(r, r, this.getWidth() - r, this.getHeight() - r);
		float angle = 360 * getPercent();
		// 有进度时至少画出一小段
		if (now > 0 && angle < 0.3f) {
			angle = 0.3f;
		}

		path.reset();
		path.addArc(rect, -90, angle);
		paint.setColor(backgroundColor);
		canvas.drawPath(path, paint);
	}

	public final void setColors(int fore, int back) {
		this.foregroundColor = fore;
		this.backgroundColor = back;
		this.setBackgroundColor(android.graphics.Color.TRANSPARENT);
	}

	public final void setStrokeSize(int size) {
		// Size is in dp: 3 at density 2 gives a 6px stroke.
		strokeWidth = size * density;
		paint.setStrokeWidth(strokeWidth);
	}

}
