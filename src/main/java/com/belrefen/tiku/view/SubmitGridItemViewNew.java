/*
 * Shows one cell of an answer-sheet grid as a read-only option button numbered by position, with
 * its checked look taken from the question's state.
 */
package com.belrefen.tiku.view;

import android.content.Context;
import android.util.AttributeSet;

import com.belrefen.tiku.R;
import com.belrefen.tiku.model.Question;
import com.belrefen.tiku.widget.OptionButton;
import com.belrefen.util.ui.view.AbsRelativeLayout;

/**
 * 交卷UI
 * 
 */
public class SubmitGridItemViewNew extends AbsRelativeLayout {

	private OptionButton optionButton;

	public SubmitGridItemViewNew(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SubmitGridItemViewNew(Context context) {
		super(context);
	}

	public SubmitGridItemViewNew(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onInit() {
		optionButton = (OptionButton) findViewById(R.id.tk_item_option);
		optionButton.setReadOnly(true);
	}

	@Override
	protected void onSetData(Object data) {
		Question item = (Question) data;
		// Ids above 0 show a number, e.g. position 0 shows 1; any other id gives an ellipsis cell
		// on a white background.
		if (item.getId() > 0) {
			optionButton.setText((position + 1) + "");
			optionButton.setStatus(16);

			// Unanswered questions pass checked status 0, and answered ones pass their own checked
			// status.
			int draw = 0;
			if (item.isDone()) { // 已做
				draw = item.getCheckedStatus();
			}

			optionButton.setCheckedStatus(draw);
		} else {
			optionButton.setText("…");
			optionButton.setBackgroundResource(R.color.white);
		}
	}

	protected OptionButton getOptionButton() {
		return optionButton;
	}

	@Override
	protected void onClose() {
		
	}

}
