/*
 * Builds one equal-width TextView per string and keeps exactly one of them selected through the
 * view selected state. Each child's tag holds its index, so onClick maps a tap back to a position.
 * setTexts replaces all options and resets the selection to index 0 without calling the listener;
 * only taps notify it.
 */
package com.belrefen.tiku.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of exclusive text options. The first option starts selected; a tap on another option
 * selects it and tells the listener its index.
 */
public class ComboGroup extends LinearLayout implements View.OnClickListener {

	private OnSelectedChangedListener listener;
	private int selectedIndex;

	public ComboGroup(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
	}

	public ComboGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	public void setTexts(String[] texts) {
		removeAllViews();
		int pad = (int) (8 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < texts.length; i++) {
			TextView option = new TextView(getContext());
			option.setText(texts[i]);
			option.setGravity(Gravity.CENTER);
			option.setPadding(pad, pad, pad, pad);
			// Read back in onClick as the option's index.
			option.setTag(i);
			option.setOnClickListener(this);
			// Width 0 with weight 1 gives every option an equal share of the row.
			addView(option, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
		// Runs even for an empty array, leaving selectedIndex at 0 with no children.
		select(0);
	}

	public void setOnSelectedChangedListener(OnSelectedChangedListener listener) {
		this.listener = listener;
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}

	private void select(int index) {
		selectedIndex = index;
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setSelected(i == index);
		}
	}

	@Override
	public void onClick(View v) {
		int index = (Integer) v.getTag();
		// A tap on the option already chosen changes nothing and does not call the listener.
		if (index == selectedIndex) {
			return;
		}
		select(index);
		if (listener != null) {
			listener.onSelectedChanged(this, index);
		}
	}

	public interface OnSelectedChangedListener {
		void onSelectedChanged(ComboGroup view, int index);
	}
}
