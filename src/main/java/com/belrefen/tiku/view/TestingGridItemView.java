/*
 * Draws one numbered dot in a paper's grid, labeled with its 1-based position and styled by the
 * paper's grasp status.
 */
package com.belrefen.tiku.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrefen.common.util.AppConfig;
import com.belrefen.tiku.R;
import com.belrefen.tiku.model.TestingPaper;
import com.belrefen.util.ui.view.AbsRelativeLayout;

/**
 * 试卷小题
 * 
 */
public class TestingGridItemView extends AbsRelativeLayout {

	public TestingGridItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public TestingGridItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TestingGridItemView(Context context) {
		super(context);
	}

	private TextView dotText;

	@Override
	protected void onInit() {
		dotText = (TextView) findViewById(R.id.tk_item_dot);
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onSetData(Object data) {
		TestingPaper item = (TestingPaper) data;
		dotText.setText(getPosition() + 1 + "");

		// Status 1 uses a drawable resource with white text and a 24 dp size, which is 48 px at
		// density 2.
		if (1 == item.getGraspStatus()) { // 已选中
			dotText.setTextColor(getResources().getColor(R.color.white));
			dotText.setBackgroundResource(R.drawable.dot_btn_bg_blue);
			dotText.setWidth((int) (24 * AppConfig.density));
			dotText.setHeight((int) (24 * AppConfig.density));
			RelativeLayout.LayoutParams paramlp = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			// Both branches set a right margin of 15 raw pixels, not scaled by density, and
			// replace any earlier layout params.
			paramlp.rightMargin = 15;
			dotText.setLayoutParams(paramlp);
		} else { // 未选中
			// mutate() gives this view its own drawable state, so changing shape, size and stroke
			// here does not alter other users of the same resource.
			GradientDrawable gd = (GradientDrawable) getResources()
					.getDrawable(R.drawable.tk_shape_tag_corner_bg).mutate();
			// 设置为椭圆
			gd.setShape(GradientDrawable.OVAL);
			// The oval is 24 dp square in pixels, the same size as the selected dot, with a 2 px
			// main-color border.
			gd.setSize((int) (24 * AppConfig.density),
					(int) (24 * AppConfig.density));
			// 设置边框
			gd.setStroke(2, getResources().getColor(R.color.app_main_color));

			dotText.setBackgroundDrawable(gd);
			dotText.setTextColor(getResources().getColor(R.color.app_main_color));
			RelativeLayout.LayoutParams layoutparams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			layoutparams.rightMargin = 15;
			dotText.setLayoutParams(layoutparams);
		}
	}

	@Override
	protected void onClose() {
	}

}
