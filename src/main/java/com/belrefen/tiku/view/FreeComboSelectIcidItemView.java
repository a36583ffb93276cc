package com.belrefen.tiku.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.belrefen.tiku.R;
import com.belrefen.tiku.model.Category;
import com.belrefen.util.ui.view.AbsLinearLayout;

/**
 * Row of the category picker for a free combo paper: the category title and a check that a tap
 * on the row toggles. The choice is kept on the Category itself.
 */
public class FreeComboSelectIcidItemView extends AbsLinearLayout<Category> implements View.OnClickListener {

	private TextView titleText;
	private CheckBox checkBox;
	private Category category;

	public FreeComboSelectIcidItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onInit() {
		titleText = (TextView) findViewById(R.id.tk_fc_icid_title);
		checkBox = (CheckBox) findViewById(R.id.tk_fc_icid_check);
		// The row handles the tap, so the box itself only shows the state.
		checkBox.setClickable(false);
		setOnClickListener(this);
	}

	@Override
	protected void onSetData(Category data) {
		category = data;
		titleText.setText(data.getTitle());
		checkBox.setChecked(data.isSelected());
	}

	@Override
	public void onClick(View v) {
		if (category == null) {
			return;
		}
		category.setSelected(!category.isSelected());
		checkBox.setChecked(category.isSelected());
	}

	@Override
	protected void onClose() {

	}
}
