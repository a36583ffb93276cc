/*
 * Single-button alert: bindIntent wires the done button, hides the close view and applies the
 * optional BTN_DONE and HILITE texts, and listener events carry dialogType 2.
 */
package com.belrefen.common.ui.dialog;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.belrefen.common.R;

public final class AlertDialogView extends DefaultDialogView {

	private TextView confirmButton;
	private TextView highlightView;

	public AlertDialogView(Context context, AttributeSet attrs) {
		super(context, attrs);
		dialogType = 2;
	}

	@Override
	public final void resetViews() {
		confirmButton = null;
	}

	@Override
	protected final void bindIntent(Intent data) {
		confirmButton = (TextView) findViewById(R.id.btn_done);
		confirmButton.setOnClickListener(this);
		// This overrides the timeout that setData has just set, because setData calls bindIntent
		// last. With zero, isTimedOut turns true after the first millisecond, so a backdrop tap or
		// a back press closes the alert almost at once.
		timeout = 0;

		View closeView = findViewById(R.id.gen_close);
		if (closeView != null) {
			closeView.setVisibility(GONE);
		}
		String done = data.getStringExtra("BTN_DONE");
		if (done != null) {
			confirmButton.setText(done);
		}
		final String highline = data.getStringExtra("HILITE");
		if (highline != null) {
			highlightView = (TextView) findViewById(R.id.tv_hiline);
			highlightView.setText(highline);
		}
	}
}
