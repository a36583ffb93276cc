/*
 * A lesson row that shows the title, the start time and a rounded status pill. The pill's fill,
 * its stroke and the text color are chosen from the lesson status.
 */
package com.belrefen.zhibo.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.belrefen.common.util.AppConfig;
import com.belrefen.util.ui.view.AbsLinearLayout;
import com.belrefen.zhibo.R;
import com.belrefen.zhibo.model.LiveLesson;

/**
 * 列表的item方式
 */
public final class ListItemView extends AbsLinearLayout {
	private TextView titleView;
	private TextView startTimeView;
	private TextView statusView;
	private View coverView;

	public ListItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 初始化一些对象
	 */
	@Override
	protected void onInit() {
		statusView = (TextView) findViewById(R.id.zb_status_text);
		titleView = (TextView) findViewById(R.id.zb_tv_title);
		startTimeView = (TextView) findViewById(R.id.zb_tv_start_time);
		coverView = findViewById(R.id.zb_cover_img);
	}

	@Override
	protected void onClose() {

	}

	/**
	 * 显示内容
	 */
	@Override
	protected void onSetData(Object data) {
		
		// The data is assumed to be a LiveLesson; nothing checks its type.
		LiveLesson lesson = (LiveLesson) data;
		titleView.setText(lesson.title);
		startTimeView.setText(lesson.getStartTimeText());

		GradientDrawable shape = new GradientDrawable();
		// Falls back to the title view's context when the inherited context is not set.
		if (mContext == null) {
			mContext = titleView.getContext();
		}
		Resources res = mContext.getResources();
		int color_main = res.getColor(R.color.app_main_color);
		int color_normal = res.getColor(R.color.gen_txt_normal_content);
		int color_white = res.getColor(R.color.white);
		// The cover is hidden first and shown only for status 3, so reused rows reset it.
		coverView.setVisibility(View.GONE);
		// 圆角半径
		float radius = 15 * AppConfig.density;
		shape.setCornerRadius(radius);
		if (lesson.status == 3) {
			statusView.setText(R.string.live_goto_live_room);
			coverView.setVisibility(View.VISIBLE);
			shape.setColor(color_main);
			statusView.setTextColor(color_white);
			// For a live lesson, the start time text is replaced by the live label.
			startTimeView.setText(R.string.live_being);
		} else if (lesson.status == 4) {
			statusView.setText(R.string.zb_playback);
			shape.setColor(color_white);
			shape.setStroke(1, color_main);
			statusView.setTextColor(color_main);
		} else if (lesson.status == 6) {
			statusView.setText(R.string.zb_yet_order);
			shape.setColor(color_white);
			shape.setStroke(1, color_normal);
			statusView.setTextColor(color_normal);
		} else {
			statusView.setText(R.string.zb_end);
			shape.setColor(color_white);
			// In this case the stroke is the density truncated to int pixels: 2.75 gives 2.
			shape.setStroke((int) AppConfig.density, color_normal);
			statusView.setTextColor(color_normal);
		}
		statusView.setBackgroundDrawable(shape);
	}

}
