/*
 * Draws a day-by-day line of minutes from the chart-level ChartPointData given to setChartBean.
 * Each draw scales all values against one maximum. It then draws the advised and average dashed
 * lines, then the polyline, then one dot and one label per day. drawReference and the polyline
 * share one Path, so the reference lines must be drawn before the line path is built.
 */
package com.belrefen.widget.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import java.util.List;

/**
 * 每日学习时长折线图 (分钟). 横轴是日期标签, 虚线是建议与平均时长; 签到的日子画实心点,
 * 其余画空心点. 没有记录时 (isEmpty) 折线用浅灰画占位数据.
 */
public class LineChartNewView extends View {

	private static final int LINE_COLOR = 0xFF88CDDD;
	private static final int EMPTY_COLOR = 0xFFDDDDDD;
	private static final int ADVISE_COLOR = 0xFFFFB74D;
	private static final int AVERAGE_COLOR = 0xFFA4D077;
	private static final int LABEL_COLOR = 0xFF999999;

	private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint refPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path path = new Path();
	private final float density;

	private ChartPointData chartBean;

	public LineChartNewView(Context context) {
		this(context, null);
	}

	public LineChartNewView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public LineChartNewView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		density = getResources().getDisplayMetrics().density;
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setStrokeWidth(2 * density);
		dotPaint.setStrokeWidth(2 * density);
		refPaint.setStyle(Paint.Style.STROKE);
		refPaint.setStrokeWidth(1 * density);
		refPaint.setPathEffect(new DashPathEffect(new float[] { 4 * density, 4 * density }, 0));
		labelPaint.setColor(LABEL_COLOR);
		labelPaint.setTextSize(10 * density);
		labelPaint.setTextAlign(Paint.Align.CENTER);
	}

	public void setChartBean(ChartPointData bean) {
		this.chartBean = bean;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (chartBean == null) {
			return;
		}
		List<ChartPointData> points = chartBean.getItems();
		if (points == null || points.isEmpty()) {
			return;
		}
		float labelHeight = 16 * density;
		float pad = 12 * density;
		float left = getPaddingLeft() + pad;
		float right = getWidth() - getPaddingRight() - pad;
		float top = getPaddingTop() + pad;
		// The plot leaves a 16 dp strip at the bottom for the labels. If the padding leaves no
		// room for the plot, nothing is drawn.
		float bottom = getHeight() - getPaddingBottom() - labelHeight - pad / 2;
		if (right <= left || bottom <= top) {
			return;
		}

		// Reference times are stored in seconds and shown in minutes. For placeholder data both
		// become 0, which also skips their dashed lines.
		float adviseMinutes = chartBean.isEmpty ? 0 : chartBean.adviseTime / 60f;
		float averageMinutes = chartBean.isEmpty ? 0 : chartBean.averageTime / 60f;
		float max = Math.max(adviseMinutes, averageMinutes);
		for (ChartPointData p : points) {
			max = Math.max(max, p.value);
		}
		if (max <= 0) {
			max = 1;
		}
		// Adds 10% headroom. For example, advise 1800 s (30 min), average 1200 s (20 min) and a
		// top day of 45 min give max 49.5, so the 45-minute point sits about 91% of the way up. A
		// maximum of zero or less becomes 1 first, so the division below never uses zero.
		max *= 1.1f;

		if (adviseMinutes > 0) {
			drawReference(canvas, left, right, bottom - (bottom - top) * adviseMinutes / max, ADVISE_COLOR);
		}
		if (averageMinutes > 0) {
			drawReference(canvas, left, right, bottom - (bottom - top) * averageMinutes / max, AVERAGE_COLOR);
		}

		int n = points.size();
		// With a single point the step is 0 and the point is centred horizontally.
		float step = n > 1 ? (right - left) / (n - 1) : 0;
		int color = chartBean.isEmpty ? EMPTY_COLOR : LINE_COLOR;
		linePaint.setColor(color);
		path.reset();
		for (int i = 0; i < n; i++) {
			ChartPointData p = points.get(i);
			float x = n > 1 ? left + step * i : (left + right) / 2f;
			// Negative values are drawn on the baseline.
			float y = bottom - (bottom - top) * Math.max(0, p.value) / max;
			if (i == 0) {
				path.moveTo(x, y);
			} else {
				path.lineTo(x, y);
			}
		}
		canvas.drawPath(path, linePaint);

		// Dots are drawn after the line so that they cover its joints; they are filled for signed
		// days and hollow otherwise.
		float radius = 3 * density;
		for (int i = 0; i < n; i++) {
			ChartPointData p = points.get(i);
			float x = n > 1 ? left + step * i : (left + right) / 2f;
			float y = bottom - (bottom - top) * Math.max(0, p.value) / max;
			dotPaint.setColor(color);
			dotPaint.setStyle(p.signed ? Paint.Style.FILL : Paint.Style.STROKE);
			canvas.drawCircle(x, y, radius, dotPaint);
			if (p.label != null) {
				// Labels sit in the bottom strip, centred under each dot by the paint's centre
				// alignment.
				canvas.drawText(p.label, x, getHeight() - getPaddingBottom() - pad / 2, labelPaint);
			}
		}
	}

	private void drawReference(Canvas canvas, float left, float right, float y, int color) {
		refPaint.setColor(color);
		path.reset();
		path.moveTo(left, y);
		path.lineTo(right, y);
		canvas.drawPath(path, refPaint);
	}
}
