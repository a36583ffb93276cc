/*
 * Holds one annotation stroke as ratio coordinates and draws it scaled into any page rectangle.
 */
package com.belrefen.zhibo.bbb.annotation;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * 课件上的一笔标注: 依次相连的点, 坐标为占页面宽高的比例 (0 到 1)
 */
public final class PptAnnotation {

	private final float[] points;
	private final Paint paint = new Paint();

	/**
	 * @param points x0, y0, x1, y1 ... 各点的比例坐标
	 */
	public PptAnnotation(float[] points, int color, float strokeWidth) {
		this.points = points;
		paint.setAntiAlias(true);
		paint.setColor(color);
		paint.setStrokeWidth(strokeWidth);
		paint.setStyle(Paint.Style.STROKE);
	}

	/** 画到页面所占的区域 rect 里 */
	public void draw(Canvas canvas, Rect rect) {
		// Each step joins the previous point to the current one. For example, 6 values give 2
		// segments. Fewer than 4 values draw nothing, and a trailing odd value is ignored.
		for (int i = 2; i + 1 < points.length; i += 2) {
			canvas.drawLine(rect.left + points[i - 2] * rect.width(), rect.top + points[i - 1] * rect.height(),
					rect.left + points[i] * rect.width(), rect.top + points[i + 1] * rect.height(), paint);
		}
	}
}
