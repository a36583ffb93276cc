/*
 * Binds a PlayingItem into one list row. onInit looks up the four text views once, and onSetData
 * runs on each bind: it sets the title and time range, pads the row index to two digits, colours
 * the row by state, and swaps the index for a live marker on the first row of a live item.
 */
package com.belrefen.zhibo.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.belrefen.common.util.AppUtil;
import com.belrefen.util.ui.view.AbsRelativeLayout;
import com.belrefen.zhibo.R;
import com.belrefen.zhibo.model.PlayingItem;

public class PlayinglistItemGroup extends AbsRelativeLayout {

	public PlayinglistItemGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private TextView indexText;
	private TextView titleText;
	private TextView timeText;
	private TextView statusText;

	@Override
	protected void onInit() {
		indexText = (TextView) findViewById(R.id.zbIndexJie);
		titleText = (TextView) findViewById(R.id.zbCourseTitle);
		timeText = (TextView) findViewById(R.id.zbDateTime);
		statusText = (TextView) findViewById(R.id.zbItemStatus);
	}

	@Override
	protected void onSetData(Object value) {
		PlayingItem pi = (PlayingItem) value;
		titleText.setText(pi.getTitle());

		// The start shows month, day and time, the end only the time.
		timeText.setText(AppUtil.formatDate(pi.getStartTime(), "MM-dd HH:mm")
				+ " - " + AppUtil.formatDate(pi.getEndTime(),
						"HH:mm"));

		// position comes from the base class; a single digit is padded, so 7 becomes "07" while 12
		// stays as it is.
		indexText.setText("" + position);
		String text = indexText.getText().toString();
		// 序号补齐两位
		if (text != null && text.length() == 1) {
			indexText.setText("0" + text);
		}
		// States 1, 2, 3, 6 and 7 get dark text and a filled circle; every other state gets grey
		// text and an outlined circle.
		switch (pi.getState()) {
		case 1:
		case 2:
		case 6:
		case 7:
		case 3:
			titleText.setTextColor(Color.parseColor("#515151"));
			timeText.setTextColor(Color.parseColor("#515151"));
			indexText.setBackgroundResource(R.drawable.circle_solid);
			indexText.setTextColor(getResources().getColor(R.color.white));
			break;
		default:
			titleText.setTextColor(Color.parseColor("#C7C7C7"));
			timeText.setTextColor(Color.parseColor("#C7C7C7"));
			indexText.setBackgroundResource(R.drawable.circle_stroke);
			indexText.setTextColor(Color.parseColor("#C4C4C4"));
			break;
		}

		// Only visibility is decided here; the status text itself is not set in this method.
		if(TextUtils.isEmpty(pi.getStatusText())){
			statusText.setVisibility(View.GONE);
		}else{
			statusText.setVisibility(View.VISIBLE);
		}
		
		// For a live item in the first row, the number is cleared and the background alone marks
		// it: started items get the living image, others the start image. 1000L makes the product
		// long arithmetic.
		if (pi.isLive() && position == 0) {
			indexText.setText("");
			// 开始时间以秒为单位
			if(pi.getStartTime() * 1000L <= System.currentTimeMillis()){
				indexText.setBackgroundResource(R.drawable.zb_detail_living);
			}else{
				indexText.setBackgroundResource(R.drawable.zb_detail_live_start);				
			}
		}
	}

	@Override
	protected void onClose() {
	}
}
