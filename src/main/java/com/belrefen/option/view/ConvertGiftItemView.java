/*
 * Row view that shows a gift's name on a rounded background whose colours reflect the gift's
 * state. onInit looks up the text view once. onSetData restyles it for each GiftInfo and ignores
 * any other object.
 */
package com.belrefen.option.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.belrefen.app.AppEnvironment;
import com.belrefen.option.model.GiftInfo;
import com.belrefen.util.ui.view.AbsLinearLayout;
import com.ixberix.tiku.cpa.R;

public class ConvertGiftItemView extends AbsLinearLayout {

	private TextView nameText;

	public ConvertGiftItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onClose() {

	}

	@Override
	protected void onInit() {
		nameText = (TextView) findViewById(R.id.op_tv_gift_name);
	}

	@Override
	protected void onSetData(Object obj) {
		if (null == obj || !(obj instanceof GiftInfo)) {
			return;
		}
		GiftInfo info = (GiftInfo) obj;
		nameText.setText(info.getName());
		Resources res = getResources();
		GradientDrawable bg = new GradientDrawable();
		// The radius is 10 scaled by screen density, e.g. 20 px at density 2.0.
		bg.setCornerRadius(10 * AppEnvironment.density);
		int white = res.getColor(com.belrefen.faq.R.color.white);

		// -3947581 为灰色 0xFFC3C3C3
		if (info.getCount() != 1) {
			bg.setColor(-3947581);
			nameText.setTextColor(white);
		} else if (!info.isChecked()) {
			// The stroke width is 1 raw pixel and is not scaled by density.
			bg.setStroke(1, -3947581);
			nameText.setTextColor(-3947581);
		} else {
			bg.setColor(res.getColor(com.belrefen.faq.R.color.app_main_color));
			nameText.setTextColor(white);
		}
		nameText.setBackgroundDrawable(bg);
	}

}
