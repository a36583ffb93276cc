package com.belrefen.common.ui.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * 单列滚轮: the option in the middle row is the selected one. A drag turns the wheel and it stops
 * on the nearest option when released; a tap on a row turns that row to the middle. Each choice the
 * user makes is reported to the OnDataChangedListener with the option and its position.
 */
public class WheelView extends View {

	public interface OnDataChangedListener {
		void onDataChanged(String id, int position);
	}

	private static final int VISIBLE_ROWS = 5;

	private final String[] datas;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final int rowHeight;
	private final int touchSlop;
	private int selected;
	/** How far the wheel is turned from the selected row, in px (positive: dragged down). */
	private float offset;
	private float downY;
	private boolean dragging;
	private OnDataChangedListener listener;

	public WheelView(Context context, String[] datas, int index) {
		super(context);
		this.datas = datas == null ? new String[0] : datas;
		float density = context.getResources().getDisplayMetrics().density;
		rowHeight = (int) (44 * density);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		paint.setTextSize(17 * density);
		paint.setTextAlign(Paint.Align.CENTER);
		selected = clamp(index);
		setBackgroundColor(Color.WHITE);
	}

	public void setOnDataChangedListener(OnDataChangedListener listener) {
		this.listener = listener;
	}

	private int clamp(int index) {
		if (index < 0 || datas.length == 0) {
			return 0;
		}
		return Math.min(index, datas.length - 1);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(rowHeight * VISIBLE_ROWS, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float middle = getHeight() / 2f;
		float x = getWidth() / 2f;
		paint.setColor(0xFFE0E0E0);
		canvas.drawLine(0, middle - rowHeight / 2f, getWidth(), middle - rowHeight / 2f, paint);
		canvas.drawLine(0, middle + rowHeight / 2f, getWidth(), middle + rowHeight / 2f, paint);
		float baseline = (paint.descent() + paint.ascent()) / 2f;
		for (int i = 0; i < datas.length; i++) {
			float y = middle + (i - selected) * rowHeight + offset;
			if (y < -rowHeight || y > getHeight() + rowHeight) {
				continue;
			}
			paint.setColor(i == selected && !dragging ? 0xFF333333 : 0xFFAAAAAA);
			canvas.drawText(datas[i], x, y - baseline, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (datas.length == 0) {
			return false;
		}
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downY = event.getY();
				dragging = false;
				return true;
			case MotionEvent.ACTION_MOVE:
				if (!dragging && Math.abs(event.getY() - downY) > touchSlop) {
					dragging = true;
				}
				if (dragging) {
					offset = event.getY() - downY;
					invalidate();
				}
				return true;
			case MotionEvent.ACTION_UP:
				int target;
				if (dragging) {
					// Dragging down by one row brings the option above into the middle.
					target = clamp(selected - Math.round(offset / rowHeight));
				} else {
					// A tap picks the row under the finger, counted from the middle row.
					target = clamp(selected + Math.round((event.getY() - getHeight() / 2f) / rowHeight));
					performClick();
				}
				dragging = false;
				offset = 0;
				select(target);
				return true;
			case MotionEvent.ACTION_CANCEL:
				dragging = false;
				offset = 0;
				invalidate();
				return true;
		}
		return super.onTouchEvent(event);
	}

	private void select(int position) {
		selected = position;
		invalidate();
		if (listener != null) {
			listener.onDataChanged(datas[position], position);
		}
	}
}
