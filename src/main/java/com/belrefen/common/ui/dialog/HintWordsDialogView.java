/*
 * Hint dialog that keeps the base behaviour and only restyles its body: bindIntent gives gp_body a
 * rounded background with a 10dp corner radius, for example 20 px at density 2.
 */
package com.belrefen.common.ui.dialog;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.belrefen.app.AppEnvironment;
import com.belrefen.common.R;

/**
 * 见词状义HalfDialog
 */
public class HintWordsDialogView extends DefaultDialogView {

	public HintWordsDialogView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override protected void bindIntent(Intent data) {
		super.bindIntent(data);
		View child = findViewById(R.id.gp_body);
		// mutate() gives this view its own drawable state, so changing the radius does not alter
		// other users of the same resource.
		GradientDrawable gradientDrawable = (GradientDrawable) getResources().getDrawable(R.drawable.gen_maincolor_20dp).mutate();
		gradientDrawable.setCornerRadius(AppEnvironment.density * 10.0F);
		child.setBackgroundDrawable(gradientDrawable);
	}
}
