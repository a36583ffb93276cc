/*
 * Binds a ChapterCategory to a list row. onSetData sets the title, a percent, the topic count with
 * a 题 suffix, and a study-progress block that shows only when the study percent is positive. If a
 * title was given earlier through setTitleTv, the row whose category title equals it is marked as
 * selected.
 */
package com.belrefen.tiku.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrefen.tiku.R;
import com.belrefen.util.AppState;
import com.belrefen.tiku.model.ChapterCategory;
import com.belrefen.util.ui.view.AbsLinearLayout;

public class CatItemView extends AbsLinearLayout {

	/**
	 * Null until setTitleTv is called, and while it is null onSetData leaves the container's
	 * selected state untouched.
	 */
	private String selectedTitle;
	private TextView titleText, chapterNumText, percentText, studyPercentText;
	private ProgressBar progressBar;
	private RelativeLayout rateLayout;
	private LinearLayout container;
	public CatItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onClose() {

	}

	@Override
	protected void onInit() {
		container = (LinearLayout) findViewById(R.id.ll);
		titleText = (TextView) findViewById(R.id.tk_cat_title);
		percentText=(TextView) findViewById(R.id.tk_percent_text);
		rateLayout = (RelativeLayout) findViewById(R.id.tk_rate_layout);
		progressBar = (ProgressBar) findViewById(R.id.tk_study_percent_progress);
		studyPercentText = (TextView) findViewById(R.id.tk_study_percent_text);
		chapterNumText = (TextView) findViewById(R.id.tk_chapter_num_text);
	}

	public void setTitleTv(String tv){
		selectedTitle = tv;
	}
	@Override
	protected void onSetData(Object data) {
		ChapterCategory cat = (ChapterCategory) data;
		// The comparison is exact and case-sensitive, and any other title clears the selection.
		if (selectedTitle != null){
			if (selectedTitle.equals(cat.getTitle())){
				container.setSelected(true);
			} else {
				container.setSelected(false);
			}
		}
		titleText.setText(cat.getTitle());
		percentText.setText(cat.getPercent()+"%");
		chapterNumText.setText(cat.getTopicCount()+"题");
		// For example, 40 sets the bar to 40 and shows "40%", while 0 or a negative value hides
		// the block and leaves the bar and text as they were.
		int percent = cat.getStudyPercent();
		if (percent > 0) {
			// exam type 11 hides the study progress
			if (AppState.getInstance().examType == 11) {
				rateLayout.setVisibility(View.INVISIBLE);
			} else {
				rateLayout.setVisibility(View.VISIBLE);
			}
			progressBar.setProgress(percent);
			studyPercentText.setText(percent + "%");

		} else {
			rateLayout.setVisibility(View.INVISIBLE);
		}
		}

}
