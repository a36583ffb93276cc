/*
 * Shows one exam history entry as a title plus action buttons chosen by the entry's status, and
 * forwards redo and continue taps to the inherited event listener. onSetData writes to the views
 * that onInit looks up, so onInit has to run first; onInit also styles the buttons once. Status 0
 * shows the continue button and the unfinished marker, and any other status shows redo and report.
 * Redo and continue taps send event codes 100 and 102 with the item last passed to onSetData.
 */
package com.belrefen.tiku.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.belrefen.common.util.AppConfig;
import com.belrefen.tiku.R;
import com.belrefen.tiku.model.ExamHistory;
import com.belrefen.util.ui.view.AbsLinearLayout;
import com.belrefen.util.ui.view.RoundRectButton;

/**
 * <h3>Description</h3><br />
 * 考试列表项
 * 
 */
public class ExamHistoryGroupItemView extends AbsLinearLayout implements
		View.OnClickListener {

	private TextView paperTitle, unfinishedButton,
			/** 再做一次 */
			redoButton;
	
	/**
	 * Entry last bound by onSetData and sent with click events, so it is null until data has been
	 * set.
	 */
	private ExamHistory item;
	private RoundRectButton continueButton;
	private RoundRectButton reportButton;
	
	private int mainColor;

	public ExamHistoryGroupItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onInit() {
		paperTitle = (TextView) findViewById(R.id.tk_paper_title);
		redoButton = (TextView) findViewById(R.id.tk_redo_btn);
		continueButton = (RoundRectButton) findViewById(R.id.tk_continue_btn);
		reportButton = (RoundRectButton) findViewById(R.id.tk_repot_btn);
		unfinishedButton = (TextView) findViewById(R.id.tk_unfinished_btn);
		
		reportButton.setBgColor(getResources().getColor(R.color.app_main_color));
		reportButton.setCorner(12);
		
		mainColor = getResources().getColor(R.color.app_main_color);
		// The redo button gets a white rounded background with a border one density unit wide in
		// the main color, built in code; at density 2 the corner radius is 24 px and the border 2
		// px.
		GradientDrawable gd = new GradientDrawable();
		gd.setColor(getResources().getColor(R.color.white));
		// 设置矩形圆角角度
		gd.setCornerRadius(12 * AppConfig.density);
		// 设置边框
		gd.setStroke((int)AppConfig.density, mainColor);

		redoButton.setBackgroundDrawable(gd);
		redoButton.setOnClickListener(this);
		
		continueButton.setCorner(12);
		continueButton.setBgColor(mainColor);
		continueButton.setOnClickListener(this);
	}

	@Override
	protected void onClose() {

	}

	/**
	 * Only redo and continue are wired to this listener in onInit, and a tap is dropped when no
	 * event listener is set.
	 */
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.tk_redo_btn) {
			if (mUIEventListener != null) {
				mUIEventListener.update((short) 100, item);
			}
		} else if (id == R.id.tk_continue_btn) {
			if (mUIEventListener != null) {
				mUIEventListener.update((short) 102, item);
			}
		}

	}

	@Override
	protected void onSetData(Object data) {
		item = (ExamHistory) data;
		paperTitle.setText(item.getTitle());
		
		int status = item.getStatus();
		
		// The two pairs are exclusive: status 0 shows continue and unfinished, and any other
		// value, for example 1, shows redo and report.
		redoButton.setVisibility(0 == status ? View.GONE : View.VISIBLE);
		reportButton.setVisibility(0 == status ? View.GONE : View.VISIBLE);
		continueButton.setVisibility(0 == status ? View.VISIBLE : View.GONE);
		unfinishedButton.setVisibility(0 == status ? View.VISIBLE : View.GONE);
	}

}
