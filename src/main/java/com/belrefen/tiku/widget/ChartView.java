/*
 * Draws a line chart of a float array on a fixed 0 to 120 scale, with dashed grid lines and value
 * labels in the right margin, and turns taps on a data point into listener callbacks. Each onDraw
 * recomputes the screen position of every value into points, and touch handling hit-tests against
 * that list, so taps only work after a draw. A down on a point posts a TapRunnable that records
 * the pressed index, and the matching up calls performClick, which hands that index and its value
 * to the OnPointClickListener.
 */
package com.belrefen.tiku.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

public class ChartView extends View {
	private static final int TOP_MARGIN = 16;
	private static final int LEFT_MARGIN = 36;
	private static final int RIGHT_MARGIN = 48;
	private static final int LABEL_TEXT_SIZE = 20;
	private static final int TOUCH_RADIUS = 10;

	private static final int COLOR_WHITE = 0xffffffff;
	private static final int COLOR_LINE = 0xff1b9bce;
	private static final int COLOR_POINT = 0xfffeb155;
	private static final int COLOR_LABEL = 0xff999999;
	private static final int COLOR_GRID = 0xffcccccc;
	/**
	 * Ordered top to bottom: seven labels give six equal gaps of 20 units of MAX_VALUE, so label i
	 * sits on the grid line for value 120 - 20 * i.
	 */
	private static final String[] LABELS = new String[] { "120", "100", "80", "60", "40", "20", "0" };
	
	private static final float MAX_VALUE = 120;
	private Paint linePaint;
	private Paint pointPaint;
	private Paint gridPaint;
	private Paint labelPaint;
	private Path path;
	
	private int pressedIndex = -1;

	private float[] values;
	/**
	 * Screen positions from the last drawChart, in the same order as values; setValues clears them
	 * until the next draw.
	 */
	private List<Point> points;
	private OnPointClickListener listener;
	private TapRunnable pendingTap;
	
	private int width;
	private int height;

	public ChartView(Context context) {
		super(context);
		linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		initPaints();
	}

	public ChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
		linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		initPaints();
	}

	public ChartView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		initPaints();
	}
	
	private void initPaints() {
		labelPaint.setColor(COLOR_LABEL);
		labelPaint.setTextSize(LABEL_TEXT_SIZE);
		labelPaint.setTextAlign(Paint.Align.LEFT);

		linePaint.setColor(COLOR_LINE);
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setStrokeWidth(3);

		setLayerType(View.LAYER_TYPE_SOFTWARE, gridPaint);
		
		gridPaint.setStyle(Paint.Style.STROKE);
		gridPaint.setColor(COLOR_GRID);
		gridPaint.setStrokeWidth(1);

		points = new ArrayList<Point>();
		path = new Path();
	}
	
	/**
	 * Drops the cached positions at once so taps cannot hit stale points, then requests a redraw
	 * through postInvalidate, which may be called off the UI thread.
	 */
	public void setValues(float[] values) {
		this.values = values;
		points.clear();
		path.reset();
		postInvalidate();
	}
	
	public float[] getValues() {
		return values;
	}

	public void setOnPointClickListener(OnPointClickListener l) {
		this.listener = l;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		width = getMeasuredWidth();
		height = getMeasuredHeight();
	}

	@Override
	public boolean performClick() {
		boolean res = super.performClick();
		if (pressedIndex >= 0 && values != null && pressedIndex < values.length) {
			float value = values[pressedIndex];
			if (listener != null) {
				listener.onPointClick(ChartView.this, pressedIndex, value);
			}
			res = true;
		}
		return res;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getActionMasked();
		switch (action) {
		// Claims the gesture only when the down lands on a point. That point counts as pressed
		// once the tap timeout has passed, or at the up if that comes first.
		case MotionEvent.ACTION_DOWN:
			// Cleared first so a press left from an earlier gesture can never turn into a click.
			pressedIndex = -1;
			int index = findPointIndex(event.getX(), event.getY());
			if (index >= 0) {
				pendingTap = new TapRunnable(index);
				postDelayed(pendingTap, ViewConfiguration.getTapTimeout());
				// Returning true only here means a down that misses every point leaves the rest of
				// the gesture to other views, so this view gets no ACTION_UP for it.
				return true;
			}
			break;
			
		case MotionEvent.ACTION_UP:
			if (pendingTap != null) {
				// Nulled after running so a later up without a new press does not run it again.
				removeCallbacks(pendingTap);
				pendingTap.run();
				pendingTap = null;
			}
			if (pressedIndex >= 0) {
				Point p = points.get(pressedIndex);
				// Checked against the pressed point only, not searched again, so an up that lands
				// over a different point gives no click.
				if (isWithinTouchRadius(p.x, p.y, event.getX(), event.getY())) {
					return performClick();
				}
			}
			break;
		}

		return false;
	}
	
	/**
	 * Returns the first point in list order within the radius, so where touch circles overlap the
	 * lower index wins.
	 */
	private int findPointIndex(float x, float y) {
		int size = points.size();
		for (int i = 0; i < size; i++) {
			Point p = points.get(i);
			if (isWithinTouchRadius(p.x, p.y, x, y)) {
				return i;
			}
		}
		
		return -1;
	}
	
	private boolean isWithinTouchRadius(float x1, float y1, float x2, float y2) {
		// Euclidean distance, inclusive of the radius: dx 6 and dy 8 give 10, which still counts
		// as a hit.
		float d = (float) Math.sqrt(Math.pow(x1 - x2, 2) + Math.pow(y1 - y2, 2));
		return d <= TOUCH_RADIUS;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(COLOR_WHITE);
		drawGrid(canvas);
		drawChart(canvas);
	}

	private void drawChart(Canvas canvas) {
		if (values == null || values.length <= 0) {
			return;
		}
		
		int length = values.length;
		int chartWidth = width - RIGHT_MARGIN - 2 * LEFT_MARGIN;
		// Pixels per value unit: with height 272, (272 - 32) / 120 = 2, so a value of 60 lands at
		// y = 16 + 60 * 2 = 136.
		float yStep = (height - 2 * TOP_MARGIN) / MAX_VALUE;
		float xStep = 0;
		// A single value keeps xStep 0 and is drawn at LEFT_MARGIN; with width 500 the chart width
		// is 500 - 48 - 72 = 380, so five values get a step of 95.
		if (length >= 2) {
			xStep = chartWidth * 1.0f / (length - 1);
		}

		points.clear();
		path.reset();
		for (int i = 0; i < length; i++) {
			float x = i * xStep + LEFT_MARGIN;
			float y = TOP_MARGIN + (MAX_VALUE - values[i]) * yStep;
			if (i == 0) {
				path.moveTo(x, y);
			} else {
				path.lineTo(x, y);
			}
			
			path.lineTo(x, y);
			points.add(new Point(x, y));
		}
		
		canvas.drawPath(path, linePaint);
		
		// A filled white disc of radius 12 first covers the line under each point, then a ring of
		// radius 10 is stroked on top of it.
		pointPaint.setColor(COLOR_WHITE);
		pointPaint.setStyle(Paint.Style.FILL);
		for (Point p : points) {
			canvas.drawCircle(p.x, p.y, 12, pointPaint);
		}
		
		pointPaint.setColor(COLOR_POINT);
		pointPaint.setStyle(Paint.Style.STROKE);
		pointPaint.setStrokeWidth(3);
		for (Point p : points) {
			canvas.drawCircle(p.x, p.y, 10, pointPaint);
		}
	}
	
	private void drawGrid(Canvas canvas) {
		DashPathEffect pathEffect = new DashPathEffect(new float[] {4, 4}, 1);
		gridPaint.setPathEffect(pathEffect);
		// Integer spacing of six gaps: with height 272 the step is 40 and lines fall at 16, 56,
		// ..., 256, matching the chart's mapping of 120 down to 0.
		int step = (height - 2 * TOP_MARGIN) / (LABELS.length - 1);
		for (int i = 0; i < LABELS.length; i++) {
			int y = i * step + TOP_MARGIN;
			canvas.drawLine(0, y, width - RIGHT_MARGIN, y, gridPaint);
			Rect r = new Rect();
			labelPaint.getTextBounds(LABELS[i], 0, LABELS[i].length(), r);
			Paint.FontMetricsInt fontMetrics = labelPaint.getFontMetricsInt();
			// Font top is negative and bottom positive, so subtracting their mean from y centres
			// the label vertically on its grid line.
			int baseline = y - (fontMetrics.bottom + fontMetrics.top) / 2;
			canvas.drawText(LABELS[i], width - RIGHT_MARGIN + 4, baseline, labelPaint);
		}
	}

	public interface OnPointClickListener {
		void onPointClick(ChartView chartView, int index, float value);
	}

	private class Point {
		float x;
		float y;

		public Point(float x, float y) {
			this.x = x;
			this.y = y;
		}
	}
	
	/**
	 * Runs after the tap timeout, or at an earlier ACTION_UP, and marks its point as pressed. That
	 * press becomes a click when the ACTION_UP lands within the touch radius.
	 */
	class TapRunnable implements Runnable {
		private int position = -1;
		
		public TapRunnable(int position) {
			this.position = position;
		}

		@Override
		public void run() {
			pressedIndex = position;
		}
	}
}
