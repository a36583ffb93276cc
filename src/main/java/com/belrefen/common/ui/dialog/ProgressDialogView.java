/*
 * Progress dialog that puts a spinning SpinnerDrawable above the content text: bindIntent creates
 * and starts it, and onDetachedFromWindow stops it.
 */
package com.belrefen.common.ui.dialog;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.widget.TextView;

import com.belrefen.common.R;
import com.belrefen.view.drawable.SpinnerDrawable;

public class ProgressDialogView extends DefaultDialogView {

	private SpinnerDrawable spinner;

	public ProgressDialogView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void bindIntent(Intent data) {
		super.bindIntent(data);
		spinner = new SpinnerDrawable();
		// setCompoundDrawables draws with the drawable's own bounds, so a 100 by 100 pixel box is
		// set before the spinner is attached.
		spinner.setBounds(0, 0, 100, 100);
		int spinnerHarfSize = getResources().getColor(R.color.app_main_color_press);
		spinner.setColor(spinnerHarfSize);
		contentView = (TextView) findViewById(R.id.tv_content);
		contentView.setCompoundDrawables(null, spinner, null, null);
		contentView.setBackgroundColor(0);
		spinner.start();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// spinner stays null if bindIntent never ran, hence the check.
		if (spinner != null) {
			spinner.stop();
		}
	}
}
