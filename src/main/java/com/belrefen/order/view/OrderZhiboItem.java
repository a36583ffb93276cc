/*
 * Binds a LiveLesson to a list row. onInit finds the cover, title, time, teacher and price views,
 * and onSetData fills them in. The time text comes from the lesson's getTimeText, the price gets a
 * yuan sign in front, and Glide loads the cover with a loading placeholder.
 */
package com.belrefen.order.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belrefen.util.ui.view.AbsLinearLayout;
import com.belrefen.zhibo.model.LiveLesson;
import com.ixberix.tiku.cpa.R;

/**
 * 直播订单的列表项
 */
public class OrderZhiboItem extends AbsLinearLayout {

	/** 标题图 */
	private ImageView coverImage;
	private TextView titleText;
	private TextView timeText;
	private TextView teacherText;
	private TextView priceText;

	public OrderZhiboItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onClose() {

	}

	@Override
	protected void onInit() {
		coverImage = (ImageView) findViewById(R.id.od_cover_img);
		titleText = (TextView) findViewById(R.id.od_title_text);
		timeText = (TextView) findViewById(R.id.od_time_text);
		teacherText = (TextView) findViewById(R.id.od_teacher_text);
		priceText = (TextView) findViewById(R.id.od_price_text);
	}

	@Override
	protected void onSetData(Object data) {
		// data must be a non-null LiveLesson: another type fails at this cast, and null fails at
		// the first field read.
		LiveLesson course = (LiveLesson) data;
		titleText.setText(course.title);
		timeText.setText(course.getTimeText());
		teacherText.setText(course.teacher);
		priceText.setText("￥" + course.price);
		Glide.with(getContext())
				.load(course.coverUrl).placeholder(com.belrefen.tiku.R.drawable.loading_pic)
				.into(coverImage);
	}

}
