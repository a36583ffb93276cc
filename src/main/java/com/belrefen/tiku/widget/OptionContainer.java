package com.belrefen.tiku.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import com.belrefen.tiku.model.Question;

/**
 * Row of option buttons under a choice question: A, B, C ... or true/false (A true, B false).
 * Taps check the options (one at a time in single selection) and report the answer as option
 * letters, e.g. "AC".
 */
public class OptionContainer extends LinearLayout implements View.OnClickListener {

	public interface OnCheckedChangedListener {
		void onCheckedChanged(OptionContainer container, String answer);
	}

	private static final int BUTTON_DP = 40;
	private static final int MARGIN_DP = 8;

	private boolean singleSelection;
	private OnCheckedChangedListener listener;

	public OptionContainer(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
	}

	public OptionContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	public void setOnCheckedChangedListener(OnCheckedChangedListener listener) {
		this.listener = listener;
	}

	public void setSingleSelection(boolean singleSelection) {
		this.singleSelection = singleSelection;
	}

	/** Adds count letter options, A first. */
	public void addOptions(int count) {
		for (int i = 0; i < count; i++) {
			addOption(String.valueOf((char) ('A' + i)));
		}
	}

	/** Adds the true (A) and false (B) options. */
	public void addJudgeOptions() {
		addOption("对");
		addOption("错");
	}

	private void addOption(String text) {
		OptionButton button = new OptionButton(getContext());
		button.setText(text);
		button.setOnClickListener(this);
		int size = dp(BUTTON_DP);
		LayoutParams lp = new LayoutParams(size, size);
		lp.leftMargin = lp.rightMargin = dp(MARGIN_DP);
		addView(button, lp);
	}

	private int dp(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				getResources().getDisplayMetrics());
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setEnabled(enabled);
		}
	}

	/** Shows which options the user checked, e.g. from {@link Question#getCheckedOptions()}. */
	public void setUserOptionStatus(boolean[] checked) {
		for (int i = 0; i < getChildCount(); i++) {
			boolean on = checked != null && i < checked.length && checked[i];
			((OptionButton) getChildAt(i)).setStatus(on ? Question.OPTION_CHECKED : Question.OPTION_NONE);
		}
	}

	/** Shows the graded options, e.g. from {@link Question#getResultOptions()}. */
	public void setResultOptionStatus(int[] status) {
		for (int i = 0; i < getChildCount(); i++) {
			int s = status != null && i < status.length ? status[i] : Question.OPTION_NONE;
			((OptionButton) getChildAt(i)).setStatus(s);
		}
	}

	@Override
	public void onClick(View v) {
		if (!isEnabled()) {
			return;
		}
		OptionButton clicked = (OptionButton) v;
		boolean wasChecked = clicked.getStatus() == Question.OPTION_CHECKED;
		if (singleSelection) {
			for (int i = 0; i < getChildCount(); i++) {
				((OptionButton) getChildAt(i)).setStatus(Question.OPTION_NONE);
			}
		}
		clicked.setStatus(wasChecked ? Question.OPTION_NONE : Question.OPTION_CHECKED);
		if (listener != null) {
			listener.onCheckedChanged(this, getAnswer());
		}
	}

	/** Letters of the checked options in order, "" when none. */
	private String getAnswer() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < getChildCount(); i++) {
			if (((OptionButton) getChildAt(i)).getStatus() == Question.OPTION_CHECKED) {
				sb.append((char) ('A' + i));
			}
		}
		return sb.toString();
	}
}
