package com.belrefen.tiku.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.belrefen.tiku.model.Question;

/**
 * A round option (A, B, ...) or a numbered answer-sheet cell. Its look follows its state: an
 * option is unchecked, checked, right or wrong; a cell ({@link #STATUS_CELL}) is undone, right or
 * wrong.
 */
public class OptionButton extends TextView {

	/** Shown as an answer-sheet cell, coloured by the checked status. */
	public static final int STATUS_CELL = 16;

	private static final int COLOR_LINE = 0xFFCCCCCC;
	private static final int COLOR_CHECKED = 0xFF1E88E5;
	private static final int COLOR_RIGHT = 0xFF43A047;
	private static final int COLOR_WRONG = 0xFFE53935;

	private int status = Question.OPTION_NONE;
	private int checkedStatus = Question.STATUS_UNDONE;
	private boolean readOnly;

	public OptionButton(Context context) {
		super(context);
		init();
	}

	public OptionButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setGravity(Gravity.CENTER);
		refresh();
	}

	/** A read-only button does not react to taps. */
	public void setReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
		setClickable(!readOnly);
	}

	public boolean isReadOnly() {
		return readOnly;
	}

	/** Option state ({@link Question#OPTION_NONE} ... {@link Question#OPTION_WRONG}) or {@link #STATUS_CELL}. */
	public void setStatus(int status) {
		this.status = status;
		refresh();
	}

	public int getStatus() {
		return status;
	}

	/** For a cell: {@link Question#STATUS_UNDONE}, {@link Question#STATUS_RIGHT} or {@link Question#STATUS_WRONG}. */
	public void setCheckedStatus(int checkedStatus) {
		this.checkedStatus = checkedStatus;
		refresh();
	}

	private void refresh() {
		int fill;
		int line;
		if (status == STATUS_CELL) {
			switch (checkedStatus) {
				case Question.STATUS_RIGHT:
					fill = COLOR_RIGHT;
					break;
				case Question.STATUS_WRONG:
					fill = COLOR_WRONG;
					break;
				default:
					fill = Color.WHITE;
					break;
			}
			line = fill == Color.WHITE ? COLOR_LINE : fill;
		} else {
			switch (status) {
				case Question.OPTION_CHECKED:
					fill = COLOR_CHECKED;
					break;
				case Question.OPTION_RIGHT:
					fill = COLOR_RIGHT;
					break;
				case Question.OPTION_WRONG:
					fill = COLOR_WRONG;
					break;
				default:
					fill = Color.WHITE;
					break;
			}
			line = fill == Color.WHITE ? COLOR_LINE : fill;
		}
		GradientDrawable bg = new GradientDrawable();
		bg.setShape(GradientDrawable.OVAL);
		bg.setColor(fill);
		bg.setStroke(2, line);
		setBackgroundDrawable(bg);
		setTextColor(fill == Color.WHITE ? 0xFF333333 : Color.WHITE);
	}
}
