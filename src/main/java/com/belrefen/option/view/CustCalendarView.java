/*
 * Month calendar view that draws a title flanked by arrow images, a row of weekday names and a
 * six-by-seven grid of day numbers. It circles the highlighted day and puts a dot on days found in
 * the activity or sign-in maps. Layout sizes live in the sizes array and day state in
 * pickDateState. onDraw recomputes the cell sizes on every draw, and onTouchEvent reuses them to
 * map a tap back to a day, which it stores as the picked date before firing performClick. Drawing
 * does nothing while weekNames is null.
 */
package com.belrefen.option.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.belrefen.option.model.ActivityInfo;
import com.belrefen.option.model.SignInfo;
import com.ixberix.tiku.cpa.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

/**
 * 日历控件
 * 
 */
public final class CustCalendarView extends View {



	// ------------------------大小------------------------------------
	/** 屏幕密度 */
	private float density;
	/** 0=标题高度,1=星期名称高度,2=日期高度,3=日期宽度,4=左右边距,5=标题和星期栏的总高度,6=文字大小,7=日期圆点半径 */
	private int[] sizes;
	// 高亮日期圆圈的半径
	private float dotRadius;

	// ------------------------颜色------------------------------------
	/** 有活动日期的圆点颜色 */
	private int markColor;

	/** 标题文字颜色 */
	private int titleColor;

	/** 标题下面的分隔线颜色 */
	private int lineColor;

	/** 高亮日期的圆圈颜色 */
	private int todayColor;

	/** 签到日期的圆点颜色 */
	private int eventColor;

	/** 星期和日期文字颜色 */
	private int weekdayColor;
	/** 月天数*/
	private static final int[] DAYS_IN_MONTH = { 31, 28, 31, 30, 31, 30, 31, 31,
			30, 31, 30, 31 };

	// ------------------------其它--------------------------------------
	private Resources resources;
	/**
	 * All drawing shares this one Paint, so a colour or style set for one shape carries over to
	 * the next unless it is reset.
	 */
	private Paint paint;
	/** 0=高亮的日期,1=选择的日期,2=第一格对应的日期,5=月天数 */
	private int[] pickDateState;

	/** 签到日期键的年月前缀 */
	private String monthPrefix;
	/** 活动日期键的年月前缀 */
	private String activityMonthPrefix;

	/** 周的名称 */
	private String[] weekNames;

	private String title;
	/** 有签到记录的日期 */
	private Map<String, SignInfo> signInfoMap;
	/** 有活动的日期 */
	private Map<String, ActivityInfo> activityInfoMap;

	public CustCalendarView(Context context) {
		super(context);
	}

	public CustCalendarView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	/**
	 * 将给定的图片旋转指定角度的方法
	 * 
	 * @param angle
	 *            旋转的角度
	 * @param bitmap
	 *            给定的图片
	 * @return Bitmap 旋转后的图片
	 */

	private static Bitmap rotateBitmap(int angle, Bitmap bitmap) {

		// A new bitmap is created rather than rotating in place. onDraw uses a 180 degree turn to
		// make the right-hand arrow from the left one.
		Matrix matrix = new Matrix();

		matrix.postRotate(angle);

		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
				bitmap.getHeight(), matrix, true);

	}

	private long lastTodayCheck;
	private long todayTime;

	/**
	 * 获取选择的日期
	 */
	public final int getPickDate() {
		// Returns the 1-based day of the month last stored by onTouchEvent.
		return pickDateState[1];
	}

	/** 获取今天的时间戳 因为不是每次计算耗时，在5分钟更新一次 */
	public final long getTodayTime() {
		long now = System.currentTimeMillis();
		// The date is recomputed at most once every 300000 ms (five minutes). On the first call
		// lastTodayCheck is 0, so the check passes.
		if (now - lastTodayCheck > 300 * 1000) {
			lastTodayCheck = now;
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			String curDateString = sdf.format(new Date(now));
			Date mDate = null;
			try {
				// Formatting and then parsing with yyyy-MM-dd drops the time of day, giving local
				// midnight. If parsing fails, the current instant is used instead.
				mDate = sdf.parse(curDateString);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			todayTime = (mDate != null ? mDate.getTime() : now);
		}
		return todayTime;
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	protected final void onDraw(Canvas canvas) {
		if (weekNames == null) {
			return;
		}
		int height = getHeight();
		int width = getWidth();
		int measuredHeight = height;
		int measuredWidth = width;
		/** 计算好要绘制的内容的高、宽、边距等等参数 */
		sizes[5] = sizes[0] + sizes[1];
		// The six date rows split the height left below the title and weekday bands. E.g. a height
		// of 600 with bands of 80 and 40 gives rows of (600-120)/6 = 80.
		sizes[2] = (measuredHeight - sizes[5]) / 6;
		sizes[3] = getWidth() / 7;
		// The shift binds more loosely than the subtraction, so the leftover width is halved to
		// centre the columns. E.g. width 725 gives columns of 103 and a margin of (725-721)>>1 =
		// 2.
		sizes[4] = measuredWidth - sizes[3] * 7 >> 1;
		/** 绘制标题文字 */
		paint.setTextSize(sizes[0] / 2);
		int unit = sizes[0] >> 1;
		int titleX = measuredWidth >> 1;
		// Adding a third of the text size to the band's centre places the baseline so the text
		// sits roughly centred vertically.
		int offset = (int) (paint.getTextSize() / 3);
		int titleY = offset + unit;
		paint.setColor(markColor);
		int y = 0;
		int h = sizes[0];
		paint.setColor(titleColor);
		canvas.drawText(title, titleX, titleY, paint);
		// The arrow is decoded again on every draw. The two arrows sit 60 density-scaled units
		// either side of the centre x and are vertically centred in the title band.
		Bitmap arrow=BitmapFactory.decodeResource(resources, R.drawable.op_sign_calender_indicator);
		Bitmap arrowInvert=rotateBitmap(180, arrow);
		float arrowT=60*density;
		canvas.drawBitmap(arrow, titleX-arrowT-arrow.getWidth(), y + ((h - arrow.getHeight()) / 2), paint);
		canvas.drawBitmap(arrowInvert, titleX+arrowT, y + ((h - arrowInvert.getHeight()) / 2), paint);
		/** 绘制星期文字、日期数字及小圆点 */
		int day = pickDateState[2];
		paint.setTextSize(sizes[6]);
		y = y + h;
		boolean isDrawOver = false;
		for (int i = 1; i < 8; ++i) {
			// Row 1 is the weekday band, and rows 2 to 7 are the six date rows.
			h = i == 1 ? sizes[1] : sizes[2];
			int x = sizes[4];
			offset = (int) (paint.getTextSize() / 3);
			titleY = y + offset + (h >> 1);
			for (int j = 0; j < 7; ++j) {
				if (i == 1) {
					paint.setColor(weekdayColor);
					canvas.drawText(weekNames[j], x + (sizes[3] >> 1), titleY,
							paint);
				} else {
					// Only days from 1 to the month length (pickDateState[5]) are drawn. day still
					// advances for every cell, so later cells stay aligned.
					if (day > 0 && day <= pickDateState[5]) {
						if (day == pickDateState[0]) {
							paint.setColor(todayColor);
							// The highlight circle is centred dotRadius/2 above the bottom edge of
							// its row, not at the cell's centre.
							canvas.drawCircle(x + (sizes[3] >> 1), y + h - dotRadius/2, dotRadius, paint);
							paint.setStyle(Paint.Style.FILL);
						}
						paint.setColor(weekdayColor);
						// Keys are the month prefix plus a two-digit day, e.g. day 7 gives the
						// prefix followed by "07".
						String signInfoKey = day < 10?(monthPrefix+"0"+day):(monthPrefix+day);
						String activityKey = day < 10?
								activityMonthPrefix+"0"+day:activityMonthPrefix+day;
						if (signInfoMap != null || activityInfoMap != null) {
							SignInfo signInfo = signInfoMap != null ? signInfoMap.get(signInfoKey) : null;
							ActivityInfo activitInfo = activityInfoMap != null ? activityInfoMap.get(activityKey):null;
							// When both maps hold the day, the activity dot wins over the sign-in
							// dot.
							if (activitInfo != null) {
								paint.setColor(markColor);
								canvas.drawCircle(x + (sizes[3] >> 1),
										y + (sizes[2] >> 1),
										sizes[7], paint);
								paint.setColor(weekdayColor);
							}else if (signInfo != null) {
								paint.setColor(eventColor);
								canvas.drawCircle(x + (sizes[3] >> 1),
										y + (sizes[2] >> 1),
										sizes[7], paint);
								paint.setColor(weekdayColor);
							} 
						}
						canvas.drawText(String.valueOf(day),x + (sizes[3] >> 1),titleY,paint);
					}
					++day;
				}
				x += sizes[3];
				if (i == 8 && j == 6) {
					isDrawOver = true;
				}
			}
			if (i > 0 && isDrawOver) {
				paint.setColor(lineColor);
				float drawY = y;
				canvas.drawLine(0, drawY, width, drawY, paint);
				isDrawOver = false;
			}

			y += h;
		}
	}

	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		// Only ACTION_UP is acted on. Returning true for every event keeps this view receiving the
		// whole gesture.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			int x = (int) event.getX() - sizes[4];
			int y = (int) event.getY() - sizes[5];
			// Taps left of the grid margin or above the date rows are ignored.
			if (x > 0 && y > 0) {
				x = x / sizes[3];
				y = y / sizes[2];
				if (x >= 0 && x < 7 && y >= 0 && y < 6) {
					// Column and row become a day number. E.g. row 2, column 3 with a first-cell
					// day of -1 gives 2*7+3-1 = 16.
					y = y * 7 + x + pickDateState[2];
					// Blank leading or trailing cells map outside 1 to the month length and are
					// ignored.
					if (y > 0 && y <= pickDateState[5]) {
						pickDateState[1] = y;
						performClick();
					}
				}
			}
		}
		return true;
	}
}
