/*
 * Draws an animated bar chart whose scale is set by maxTime. The y-axis labels and the bar numbers
 * show values divided by 60. setData stores the data, starts a 0-to-1 animator when there is more
 * than one value, and requests layout. onMeasure sizes the chart rectangles and lays out points
 * along a path. Each animator frame stores the fraction and redraws, and onDraw shows the bars
 * whose x lies within that fraction of the path length, along with optional recommend and average
 * lines. Bar heights come from maxTime, not from the min and max that computePoints uses for the
 * path.
 */
package com.belrefen.util.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.belrefen.faq.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Animated bar chart of times with recommend and average reference lines.
 */
public class LineChartView extends View implements ValueAnimator.AnimatorUpdateListener {

	private String averageText;
	private String recommendText;
	private Paint linePaint;
	private Paint labelPaint;
	private int recommendLineValue;
	private int lineWidth;
	private Rect chartRect;
	private int bottomMargin;
	private float density;
	private int leftMargin;
	private int topMargin;

	private Paint gridPaint;

	private int labelTextSize;
	private int pointSpacing;

	private int viewWidth;
	private int viewHeight;

	private float[] values;
	private String[] labels;
	private List<Point> points;
	private Rect plotRect;

	private float pathLength;
	private Path path;
	private PathMeasure pathMeasure;

	private float animatedFraction;

	private Path visiblePath;

	private Paint shadowPaint;

	private Path markerPath;
	private int averageLineValue;
	private int lineColor = 0xFFE6E6E6;
	private int specialPosition;
	private int maxTime;

	public LineChartView(Context context) {
		super(context);
		init(context);
	}

	public LineChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public LineChartView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * Whole numbers lose the decimal part: 3.0f gives "3" and 2.5f gives "2.5".
	 */
	private String formatLabel(float value) {
		int intValue = (int) value;
		if (intValue == value) {
			return "" + intValue;
		}
		return "" + value;
	}

	/**
	 * Needs plotRect to be set, which is why onMeasure calls it. The points' x values decide how
	 * far the animation has to reach before each bar is drawn.
	 */
	private void computePoints() {
		if (values == null || values.length == 0) {
			return;
		}

		path.reset();
		points.clear();
		if (values.length == 1) {
			// A single value gets a 20-wide band and no path. For example, 30 gives
			// (int)(50/20.0)=2, so max is 40 and min is 20, and the point sits at plotRect.left.
			// onDraw's i==0 case draws it without animation.
			int max = (int) ((20 + values[0]) / 20.0f) * 20;
			int min = max - 20;
			if (max == values[0]) {
				max += 20;
				min -= 20;
			}
			float heightFactor = (plotRect.bottom - plotRect.top)
					/ (float) (max - min);
			int y = plotRect.bottom - (int) ((values[0] - min) * heightFactor);
			points.add(new Point(plotRect.left, y));
			return;
		}
		int max = (int) Math.ceil(values[0]);
		int min = (int) Math.floor(values[0]);
		for (int i = 1; i < values.length; i++) {
			if (values[i] > max) {
				max = (int) Math.ceil(values[i]);
			} else if (values[i] < min) {
				min = (int) Math.floor(values[i]);
			}
		}

		logDebug("max = " + max + "; min = " + min);

		// The range is widened to multiples of 20. For example, a min of 13 and a max of 47 become
		// 0 and 60.
		max = (int) (Math.ceil(max / 20.0f)) * 20;
		min = (int) (Math.floor(min / 20.0f)) * 20;

		float heightFactor = (plotRect.bottom - plotRect.top)
				/ (float) (max - min);
		// The step is 10 px narrower than an even split. For example, a width of 600 with 4 values
		// gives 190, so x is 0, 190, 380 and 570 from the left.
		float widthFactor = (plotRect.right - plotRect.left)
				/ (float) (values.length - 1) - 10;

		for (int i = 0; i < values.length; i++) {
			int x = (int) (i * widthFactor) + plotRect.left;
			int y = plotRect.bottom - (int) ((values[i] - min) * heightFactor);
			points.add(new Point(x, y));
			if (i == 0) {
				path.moveTo(x, y);
			} else {
				path.lineTo(x, y);
			}
		}

		// pathLength is what animatedFraction scales in onDraw.
		pathMeasure.setPath(path, false);
		pathLength = pathMeasure.getLength();
	}

	private void init(Context context) {
		density = getResources().getDisplayMetrics().density;

		// Margins and the chained setters take dp values and store pixels.
		leftMargin = dp(20);
		topMargin = dp(12);
		bottomMargin = dp(26);
		setLabelTextSize(12).setPointSpacing(4).setLineWidth(2);

		labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

		linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		linePaint.setStyle(Paint.Style.STROKE);

		gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		gridPaint.setColor(0xFFBDBDBD);
		gridPaint.setStrokeWidth(20);

		shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		shadowPaint.setColor(0x20000000);

		points = new ArrayList<Point>(6);
		path = new Path();
		pathMeasure = new PathMeasure();
		visiblePath = new Path();
		markerPath = new Path();
		chartRect = new Rect();
		plotRect = new Rect();
	}

	private void logDebug(String text) {
	}

	private int dp(int px) {
		// Rounds to the nearest pixel. At density 2, 12 becomes 24.
		return (int) (px * density + 0.5f);
	}

	public LineChartView setLineWidth(int width) {
		this.lineWidth = dp(width);
		return this;
	}

	public LineChartView setPointSpacing(int spacing) {
		this.pointSpacing = dp(spacing);
		return this;
	}

	public LineChartView setLabelTextSize(int size) {
		this.labelTextSize = dp(size);
		return this;
	}

	public void setAverageText(String text) {
		this.averageText = text;
	}

	public void setRecommendText(String text) {
		this.recommendText = text;
	}

	public void setAverageLineValue(int value) {
		this.averageLineValue = value;
	}

	public void setRecommendLineValue(int value) {
		this.recommendLineValue = value;
	}

	public void setMaxTime(int time) {
		maxTime = time;
	}

	public void setSpecialPosition(int position) {
		this.specialPosition = position;
	}

	public void setData(float[] values, String[] labels) {
		// Input is rejected unless every value has a label, so labels[i] exists for each drawn
		// point. The previous data is kept in that case.
		if (values == null || labels == null || values.length <= 0
				|| values.length != labels.length) {
			return;
		}
		this.values = values;
		this.labels = labels;

		// One value gets no animator, so animatedFraction keeps its previous value.
		if (values.length > 1) {
			ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
			animator.setDuration(animDuration);
			animator.addUpdateListener(this);
			animator.start();
		}

		// The new measure pass rebuilds the points through computePoints.
		requestLayout();
	}

	private int animDuration = 600;

	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		animatedFraction = (Float) animation.getAnimatedValue();
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		final Resources resources = getResources();
		final int h_num = 5;
		final int v_num = 6;
		final int color_blue = resources.getColor(R.color.app_main_color);
		final int color_white = resources.getColor(R.color.white);
		linePaint.setStrokeWidth(2);
		linePaint.setColor(0xFFBDBDBD);
		canvas.drawLine(chartRect.left, chartRect.bottom, chartRect.right
				- chartRect.left, chartRect.bottom, linePaint);
		labelPaint.setColor(0xFFBDBDBD);
		labelPaint.setTextSize(20);
		int size = points.size();

		// height of the chart area
		int h_step = chartRect.bottom - chartRect.top;

		// create average and common score label
		Paint p = new Paint();
		p.setStyle(Paint.Style.STROKE);
		p.setColor(color_blue);
		if (maxTime < 1) {
			// A maxTime below 1 is replaced by 7200, and the recommend line is forced to 4320.
			// Both are written to the fields, so they stay for later draws.
			maxTime = 7200;
			recommendLineValue = 432 * 10;
		}
		// The height is split into five steps with six labels. With 7200, d is 1440 and the labels
		// read 0, 24, 48, 72, 96 and 120.
		int d = maxTime / h_num;
		for (int i = 0; i < v_num; i++) {
			int v = d * i / 60;
			canvas.drawText("" + v, chartRect.left - 24, chartRect.top
					+ (h_step / h_num) * (h_num - i) + 5, labelPaint);
		}
		p.setTextSize(20);
		if (recommendLineValue > 0 && maxTime > 0) {
			p.setColor(0xFFFFC164);
			Path path = new Path();
			// The line height is scaled by maxTime. A value of 4320 with a maxTime of 7200 and an
			// h_step of 300 gives top+120.
			int v = h_step - (recommendLineValue * h_step / maxTime)
					+ chartRect.top;
			path.moveTo(chartRect.left, v);
			path.lineTo(chartRect.right - chartRect.left, v);
			canvas.drawPath(path, p);
			if (recommendText != null) {
				canvas.drawText(recommendText, chartRect.right - chartRect.left + 5,
						v + 10, p);
			}
		}
		if (averageLineValue > 0 && maxTime > 0) {
			p.setColor(color_blue);
			Path path = new Path();
			int v = h_step - (averageLineValue * h_step / maxTime)
					+ chartRect.top;
			path.moveTo(chartRect.left, v);
			path.lineTo(chartRect.right - chartRect.left, v);
			canvas.drawPath(path, p);
			p.setColor(color_white);
			canvas.drawText(averageText, chartRect.right - chartRect.left + 5,
					v + 10, p);
		}

		linePaint.setStrokeWidth(lineWidth);
		linePaint.setColor(this.lineColor);
		visiblePath.reset();
		// getPosTan gives the x where the revealed part of the path ends. Bars at or before that x
		// (plus one) are drawn.
		float visibleLength = pathLength * animatedFraction;
		pathMeasure.getSegment(0, visibleLength, visiblePath, true);

		float[] pos = new float[] { 0, 0 };
		pathMeasure.getPosTan(visibleLength, pos, null);

		markerPath.reset();
		labelPaint.setTextAlign(Paint.Align.CENTER);
		labelPaint.setColor(color_blue);
		labelPaint.setTextSize(labelTextSize);

		for (int i = 0; i < size; i++) {
			Point point = points.get(i);
			if (point.x <= pos[0] + 1 || i == 0) {
				// draw background
				Paint p1 = new Paint();
				int color = 0xFFAE96FB;
				// The bar at specialPosition gets its own color, and its x label uses that color
				// too.
				if (i == specialPosition) {
					color = 0xFFF5A623;
				}
				p1.setColor(color);

				Path path = new Path();
				// A value above maxTime would go past the top, so y is clamped to top-2. That
				// clamped value also picks the label placement below.
				int y = (int) (chartRect.bottom - h_step * values[i] / maxTime);
				if (y < chartRect.top) {
					y = chartRect.top - 2;
				}
				RectF rectF = new RectF(point.x, y, point.x + (int) (density * 10),
						chartRect.bottom);
				// The first four radii round the top corners at 5dp, and the zeros keep the bottom
				// corners square.
				float[] rect = new float[] { density * 5, density * 5,
						density * 5, density * 5, 0, 0, 0, 0 };
				path.addRoundRect(rectF, rect, Path.Direction.CCW);
				canvas.drawPath(path, p1);
				labelPaint.setColor(color);
				// Clamped bars put their number just inside the top. The others put it 10 px above
				// the bar, and only when value/60 is at least 1, so values under 60 show no
				// number.
				if (y == chartRect.top - 2) {
					canvas.drawText(
							formatLabel((int) values[i] / 60) + "", point.x
									+ (int) (density * 5), y + 2, labelPaint);
				} else if (values[i] / 60f >= 1) {
					canvas.drawText(
							formatLabel((int) values[i] / 60) + "", point.x
									+ (int) (density * 5), y - 10, labelPaint);
				}
				if (i == specialPosition) {
					labelPaint.setColor(color);
				} else {
					labelPaint.setColor(0xFF8753FF);
				}
				canvas.drawText(labels[i], point.x + density * 5, viewHeight
						- 16, labelPaint);
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		viewWidth = getMeasuredWidth();
		viewHeight = getMeasuredHeight();

		// chartRect is the view inset by the margins and padding. plotRect is inset a further
		// leftMargin on the left, top and right for the points.
		chartRect.set(leftMargin + getPaddingLeft(), topMargin
				+ getPaddingTop(), viewWidth - leftMargin - getPaddingRight(),
				viewHeight - bottomMargin - getPaddingBottom());

		plotRect.set(chartRect.left + leftMargin, chartRect.top + leftMargin,
				chartRect.right - leftMargin, chartRect.bottom);

		computePoints();
	}
}
