/*
 * Draws a bitmap icon centred in the view when the expanded flag is set; otherwise onDraw only
 * recomputes the target rectangle and draws nothing. Both bitmaps are decoded once in the
 * constructor. srcRect covers the whole indicator bitmap and serves as the source area for either
 * bitmap.
 */
package com.belrefen.tiku.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.belrefen.common.util.CommonUtil;
import com.belrefen.tiku.R;

public final class ExamCallapseView extends View {

	private Rect srcRect = new Rect();
	private RectF bounds;
	private Bitmap indicatorBitmap, expandBitmap;
	private Paint paint;
	private boolean expanded;
	/**
	 * A dp value subtracted twice from the icon size, so each unit shrinks the square by 2 dp.
	 */
	private int inset;
	/**
	 * When true, expandBitmap is drawn in place of the indicator bitmap.
	 */
	private boolean useExpandIcon;

	public ExamCallapseView(Context context, AttributeSet attrs) {
		super(context, attrs);
		indicatorBitmap = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.tk_group_indicator);
		expandBitmap = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.tk_icon_expand);
		srcRect.set(0, 0, indicatorBitmap.getWidth(),
				indicatorBitmap.getHeight());
		inset = 0;
		expanded = false;
		useExpandIcon = false;
		paint = new Paint();
		paint.setColor(0xFFFFB457);
		paint.setAntiAlias(true);
		paint.setDither(true);
		paint.setFilterBitmap(true);
		bounds = new RectF();
	}

	@Override
	protected final void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int t = getWidth();
		int height = getHeight();
		int temp;
		if (expanded) {
			srcRect.width();
			temp = CommonUtil.dipToPx(getContext(), 15 - inset - inset);
			// centre a square of the computed size
			bounds.left = t - temp >> 1;
			bounds.top = height - temp >> 1;
			bounds.right = bounds.left + temp;
			bounds.bottom = bounds.top + temp;
			if (useExpandIcon) {
				canvas.drawBitmap(expandBitmap, srcRect, bounds, paint);
			} else {
				canvas.drawBitmap(indicatorBitmap, srcRect, bounds, paint);
			}
		}
		else {
			temp = CommonUtil.dipToPx(getContext(), 13 - inset - inset);
			bounds.left = t - temp >> 1;
			bounds.top = height - temp >> 1;
			bounds.right = bounds.left + temp;
			bounds.bottom = bounds.top + temp;
			
		}
	}
}
