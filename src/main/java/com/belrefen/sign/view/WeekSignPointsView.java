/*
 * Draws one row of seven day cells for the week given by WeekUtils and lets the user pick a day by
 * tapping it. Each cell shows a sign icon, the day count and markers taken from date-keyed sign
 * and activity maps that are set from outside, and consecutive signed days are joined by a light
 * band. onDraw records each cell's right edge in dayRightEdges, which onTouchEvent uses to map a
 * tap's x position to selectedDate before calling performClick. getCalendarActivityInfo then
 * returns the activity for that date.
 */
package com.belrefen.sign.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.belrefen.faq.R;
import com.belrefen.option.model.ActivityInfo;
import com.belrefen.option.model.SignInfo;
import com.belrefen.util.StringUtil;
import com.belrefen.util.time.DateFormats;
import com.belrefen.util.time.WeekUtils;

import java.util.Map;

public class WeekSignPointsView extends View {
	/**
	 * Screen density used to turn dp values into pixels; it is read in the constructor.
	 */
	private float				density		= 1f;
	/**
	 * Week dates from WeekUtils with argument 0; onDraw and onTouchEvent do nothing unless there
	 * are exactly seven entries.
	 */
	private String[]			weekDates	= WeekUtils.getWeekDates(0l);
	private Paint				paint		= new Paint();
	/**
	 * Filled during onDraw: entry i holds cellWidth times (i+1).
	 */
	private int[]				dayRightEdges;
	private Map<String, SignInfo> signInfoMap;
	private Map<String, ActivityInfo> activityInfoMap;
	private String				selectedDate;
	private String				todayDate;

	public WeekSignPointsView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		paint.setAntiAlias(true);
		density = getResources().getDisplayMetrics().density;
		// Today's date, compared with each entry of weekDates to decide where the current-day dot
		// goes.
		todayDate = DateFormats.formatWithPattern(
				System.currentTimeMillis() / 1000, "");
	}

	/**
	 * Returns null when no map is set, when there is no entry for selectedDate, or when that
	 * entry's content is empty.
	 */
	public ActivityInfo getCalendarActivityInfo() {
		if (null != activityInfoMap) {
			ActivityInfo info = activityInfoMap.get(selectedDate);
			if (null != info && !StringUtil.isEmptyOrNull(info.getContent())) {
				return info;
			}
		}
		return null;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (weekDates.length != 7) {
			return;
		}
		if (null == dayRightEdges) {
			dayRightEdges = new int[weekDates.length];
		}
		// The row stays blank until sign data arrives; activity data alone draws nothing.
		if (null == signInfoMap) {
			return;
		}
		int width = getWidth(), height = getHeight();
		if (null == paint) {
			paint = new Paint();
		}
		Resources res = getResources();
		paint.setColor(getResources().getColor(R.color.gen_txt_normal_content));
		paint.setStyle(Style.FILL);
		paint.setTextAlign(Align.CENTER);
		paint.setTextSize(8f * density);
		// Integer division: a width of 700 gives 100-pixel cells, and any leftover pixels at the
		// right stay unused.
		int cellWidth = width / weekDates.length;
		Bitmap notYet = BitmapFactory.decodeResource(res,
				com.ixberix.tiku.cpa.R.drawable.points_ic_sign_not);
		Bitmap yet = BitmapFactory.decodeResource(res,
				com.ixberix.tiku.cpa.R.drawable.points_ic_sign_yet);
		Rect r = new Rect(0, 0, notYet.getWidth(), notYet.getHeight());
		RectF rect, rectxf;
		SignInfo info, adjacent;
		for (int i = 0; i < weekDates.length; i++) {
			int right = dayRightEdges[i] = cellWidth * (i + 1);
			int left = cellWidth * i;
			// The icon is centred in its cell 10 dp from the top at its natural size; with
			// cellWidth 100, icon width 40 and i 2, it spans 230 to 270, and both halvings use
			// integer division.
			rect = new RectF(i * cellWidth + cellWidth / 2 - r.right / 2,
					10 * density, i * cellWidth + cellWidth / 2 + r.right / 2,
					10 * density + r.bottom);
			if (null != signInfoMap) {
				info = signInfoMap.get(weekDates[i]);
			} else {
				info = null;
			}
			if (null != info) {
				// The same colour is used again for today's dot further down.
				paint.setColor(0xFFF5A623);
				int days = info.getDays();
				// 天数显示
				canvas.drawText(days + "", rect.centerX(),
						rect.centerY() + 17 * density + paint.getTextSize(),
						paint);
				// 签到背景
				if (info.isSigned()) {
					paint.setColor(0xFFFFFCE4);
					// The first and last cells check only their inward neighbour; a band runs from
					// the icon centre to the cell edge on the side of a signed neighbour, between
					// 10 dp and 34 dp, and it is drawn before the icon so the icon sits on top.
					switch (i) {
					case 0:
						adjacent = signInfoMap.get(WeekUtils.nextDay(weekDates[i]));
						if (null != adjacent && adjacent.isSigned()) {
							rectxf = new RectF(rect.centerX(), 10
									* density, cellWidth, 34 * density);
							canvas.drawRect(rectxf, paint);
						}
						break;
					case 6:
						adjacent = signInfoMap.get(WeekUtils
								.previousDay(weekDates[i]));
						if (null != adjacent && adjacent.isSigned()) {
							rectxf = new RectF(left, 10 * density,
									rect.centerX(), 34 * density);
							canvas.drawRect(rectxf, paint);
						}
						break;
					default:
						adjacent = signInfoMap.get(WeekUtils.nextDay(weekDates[i]));
						if (null != adjacent && adjacent.isSigned()) {
							rectxf = new RectF(rect.centerX(), 10
									* density, right, 34 * density);
							canvas.drawRect(rectxf, paint);
						}
						adjacent = signInfoMap.get(WeekUtils
								.previousDay(weekDates[i]));
						if (null != adjacent && adjacent.isSigned()) {
							rectxf = new RectF(left, 10 * density,
									rect.centerX(), 34 * density);
							canvas.drawRect(rectxf, paint);
						}
						break;
					}
					canvas.drawBitmap(yet, r, rect, paint);
				} else {
					canvas.drawBitmap(notYet, r, rect, paint);
				}
				if (info.isMakeUp()) {
					// The make-up badge sits 5 dp right of the icon centre, near the top of the
					// row.
					canvas.drawBitmap(BitmapFactory.decodeResource(res,
							com.ixberix.tiku.cpa.R.drawable.points_ic_sign_double),
							rect.centerX() + 5 * density, 3f * density, paint);
				}
			} else {
				canvas.drawBitmap(notYet, r, rect, paint);
			}
			// 活动
			if (null != activityInfoMap
					&& null != activityInfoMap.get(weekDates[i])) {
				canvas.drawBitmap(BitmapFactory.decodeResource(res,
						com.ixberix.tiku.cpa.R.drawable.points_ic_has_activity), rect.centerX()
						- 5f * density, 2f * density, paint);
			}
			if (todayDate.equals(weekDates[i])) {
				paint.setColor(0xFFF5A623);
				// Dot of radius 3 dp, centred 9 dp above the view's bottom edge.
				canvas.drawCircle(rect.centerX(), height - 9f * density, 3f
						* density, paint);
			}
		}
	}

	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		// Only ACTION_UP selects a day; returning true for every event keeps the rest of the
		// gesture coming to this view.
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
			if (null == weekDates || weekDates.length != 7) {
				break;
			}
			float x = event.getX();
			for (int i = 0; i < dayRightEdges.length; i++) {
				// The first cell whose right edge exceeds x wins, so with 100-pixel cells an x of
				// 250 selects index 2; taps at or beyond the last edge select nothing.
				if (x < dayRightEdges[i]) {
					selectedDate = weekDates[i];
					performClick();
					break;
				}
			}
			break;
		}
		return true;
	}

	/**
	 * Only stores the map; no redraw is requested here.
	 */
	public void setCalActInfoMap(Map<String, ActivityInfo> map) {
		activityInfoMap = map;
	}

	/**
	 * Only stores the map; the row draws once a non-null map is set and the view is next drawn.
	 */
	public void setSignInfoMap(Map<String, SignInfo> map) {
		signInfoMap = map;
	}
}
