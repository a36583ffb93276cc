/*
 * Displays one exam history row with a title and then either a formatted time or a status image,
 * depending on the entry's status. onInit looks up the three views, and onSetData fills them from
 * an ExamHistory.
 */
package com.belrefen.tiku.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrefen.common.util.CommonUtil;
import com.belrefen.tiku.R;
import com.belrefen.tiku.model.ExamHistory;
import com.belrefen.util.ui.view.AbsLinearLayout;

/**
 * <h3>Description</h3><br />
 * 考试列表项
 * 
 */
public class ExamHistoryItem extends AbsLinearLayout {

	private TextView titleText, timeText;
	private ImageView statusImage;

	public ExamHistoryItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ExamHistoryItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ExamHistoryItem(Context context) {
		super(context);
	}

	@Override
	protected void onInit() {
		statusImage = (ImageView) findViewById(R.id.tk_exam_status_img);
		titleText = (TextView) findViewById(R.id.tk_exam_title_text);
		timeText = (TextView) findViewById(R.id.tk_exam_time_text);
	}

	@Override
	protected void onClose() {

	}

	@Override
	protected void onSetData(Object data) {
		ExamHistory item = (ExamHistory) data;
		titleText.setText(item.getTitle());
		// Status 1 hides the image and shows the formatted time; every other status shows the
		// image and blanks the time, so a reused row keeps no earlier time.
		if (1 == item.getStatus()) {
			statusImage.setVisibility(View.GONE);
			timeText.setText(CommonUtil.formatTime(item.getTime()));
		} else {
			statusImage.setVisibility(View.VISIBLE);
			timeText.setText("");
		}
	}

}
