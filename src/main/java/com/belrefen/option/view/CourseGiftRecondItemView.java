/*
 * Row view for one course gift record, showing its version, course name and the time it was
 * obtained. The text views are found in onInit and filled in onSetData, which skips anything that
 * is not a GiftInfo.
 */
package com.belrefen.option.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.belrefen.option.model.GiftInfo;
import com.belrefen.util.time.DateFormats;
import com.belrefen.util.ui.view.AbsLinearLayout;
import com.ixberix.tiku.cpa.R;

public class CourseGiftRecondItemView extends AbsLinearLayout {

	private TextView versionText;// 版本
	private TextView courseNameText;// 课程名称
	private TextView timeText;// 获取时间

	public CourseGiftRecondItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onClose() {

	}

	@Override
	protected void onInit() {
		versionText = (TextView) findViewById(R.id.op_tv_invite_version);
		courseNameText = (TextView) findViewById(R.id.op_tv_course_name);
		timeText = (TextView) findViewById(R.id.op_tv_get_course_time);
	}

	@Override
	protected void onSetData(Object obj) {
		if (null == obj || !(obj instanceof GiftInfo)) {
			return;
		}
		GiftInfo info = (GiftInfo) obj;
		versionText.setText(info.getVersion());
		courseNameText.setText(info.getName());
		// The same registration date is formatted twice so that the date (yyyy.MM.dd) sits on one
		// line and the time (HH:mm:ss) on the line below.
		timeText.setText(DateFormats.formatWithPattern(info.getRegDate(), "yyyy.MM.dd") + "\n"
				+ DateFormats.formatWithPattern(info.getRegDate(), "HH:mm:ss"));
	}

}
