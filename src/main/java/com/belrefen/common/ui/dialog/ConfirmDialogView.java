/*
 * Two-button confirm dialog built on the base view: bindIntent shows an optional HILITE line,
 * wires confirm and cancel, and relabels them from BTN_YES and BTN_NO. Confirm dispatches -1021
 * before finishing the activity, while cancel finishes first and then dispatches -1023, both with
 * dialogType 1.
 */
package com.belrefen.common.ui.dialog;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.widget.TextView;

import com.belrefen.common.R;

public final class ConfirmDialogView extends DefaultDialogView {

	private TextView highlightView;
	private TextView confirmButton;
	private TextView cancelButton;

	public ConfirmDialogView(Context context, AttributeSet attrs) {
		super(context, attrs);
		dialogType = 1;
	}

	@Override
	public final void resetViews() {
		highlightView = null;
		confirmButton = null;
		cancelButton = null;
	}

	@Override
	protected final void bindIntent(Intent data) {
		final String highline = data.getStringExtra("HILITE");
		if (highline != null) {
			highlightView = (TextView) findViewById(R.id.tv_hiline);
			highlightView.setText(highline);
			highlightView.setVisibility(VISIBLE);
		}
		confirmButton = (TextView) findViewById(R.id.btn_confirm);
		confirmButton.setOnClickListener(this);
		String done = data.getStringExtra("BTN_YES");
		if (done != null) {
			confirmButton.setText(done);
		}
		cancelButton = (TextView) findViewById(R.id.btn_cancel);
		cancelButton.setOnClickListener(this);
		done = data.getStringExtra("BTN_NO");
		if (done != null) {
			cancelButton.setText(done);
		}
	}

	/**
	 * 始终视为已超时
	 */
	@Override
	public final boolean isTimedOut() {
		// canGoBack, backdrop taps and the close button all rely on isTimedOut, so this dialog can
		// be dismissed by any of them at any moment, regardless of the TIME extra.
		return true;
	}
}
