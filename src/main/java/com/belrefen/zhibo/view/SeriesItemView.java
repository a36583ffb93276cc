/*
 * A numbered row for one unit of a series course. It shows a two-digit index, the time range, and
 * colors that mark active or inactive statuses. The first row can swap its index for a live or
 * start icon.
 */
package com.belrefen.zhibo.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.belrefen.common.util.CommonUtil;
import com.belrefen.util.ui.view.AbsLinearLayout;
import com.belrefen.zhibo.R;
import com.belrefen.zhibo.model.LiveLesson;

/**
 * 系列课单元列表
 */
public class SeriesItemView extends AbsLinearLayout {
	private TextView indexView;
	private TextView titleView;
	private TextView dateTimeView;
	private TextView statusView;

	public SeriesItemView(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	@Override
	protected void onInit() {

		indexView = (TextView) findViewById(R.id.zbIndexJie);
		titleView = (TextView) findViewById(R.id.zbCourseTitle);
		dateTimeView = (TextView) findViewById(R.id.zbDateTime);
		statusView = (TextView) findViewById(R.id.zbItemStatus);
	}

	@Override
	protected void onClose() {

	}

	@Override
	protected void onSetData(Object data) {
		LiveLesson lesson = (LiveLesson) data;
		titleView.setText(lesson.title);
		StringBuilder builder = new StringBuilder();
		// Times are multiplied by 1000 before formatting, so they are treated as seconds. The end
		// time shows only hours and minutes.
		builder.append(CommonUtil.formatTime(lesson.startTime * 1000, "MM-dd HH:mm"));
		builder.append(" - ");
		builder.append(CommonUtil.formatTime(lesson.endTime * 1000, "HH:mm"));
		dateTimeView.setText(builder.toString());

		indexView.setText(String.valueOf(lesson.index));
		String index = indexView.getText().toString();
		// Pads single-digit indexes, so 7 becomes "07" and 12 is left as it is.
		if (null != index && index.length() == 1) {
			index = "0" + index;
			indexView.setText(index);
		}
		int status = lesson.status;
		// Statuses 1, 2, 3, 6 and 7 use dark text and a solid circle. All other statuses are
		// greyed out with an outlined circle.
		if (status == 1
				|| status == 2
				|| status == 6
				|| status == 7
				|| status == 3) {
			titleView.setTextColor(Color.parseColor("#515151"));
			dateTimeView.setTextColor(Color.parseColor("#515151"));
			indexView.setBackgroundResource(R.drawable.circle_solid);
			indexView.setTextColor(getResources().getColor(R.color.white));
		} else {
			titleView.setTextColor(Color.parseColor("#C7C7C7"));
			dateTimeView.setTextColor(Color.parseColor("#C7C7C7"));
			indexView.setBackgroundResource(R.drawable.circle_stroke);
			indexView.setTextColor(Color.parseColor("#C4C4C4"));
		}

		if (status == 4) {
			statusView.setVisibility(View.VISIBLE);
		} else {
			statusView.setVisibility(View.GONE);
		}
		// When the lesson asks for it at position 0, the number is cleared and an icon is shown
		// instead: the live icon for status 3, otherwise the start icon.
		if (lesson.highlightFirst && mPosition == 0) {
			indexView.setText("");
			if (status == 3)
				indexView.setBackgroundResource(R.drawable.zb_detail_living);
			else
				indexView.setBackgroundResource(R.drawable.zb_detail_live_start);
		}
	}
}
