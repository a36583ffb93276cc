/*
 * Renders one live-list row from a ZhiboInfo: the title, the price with a yen sign, teacher and
 * time text placed into format string resources, and a cover image that Glide loads behind a
 * loading placeholder.
 */
package com.belrefen.order.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belrefen.order.model.ZhiboInfo;
import com.belrefen.util.ui.view.AbsRelativeLayout;
import com.ixberix.tiku.cpa.R;

public class VipZhiboItemView extends AbsRelativeLayout {

	private TextView titleText, priceText, timeText, teacherText;
	private ImageView coverImage;

	private ZhiboInfo data;

	public VipZhiboItemView(Context c, AttributeSet attrs) {
		super(c, attrs);
	}

	@Override
	protected void initViews() {
		titleText = (TextView) findViewById(R.id.tv_title);
		priceText = (TextView) findViewById(R.id.tv_price);
		teacherText = (TextView) findViewById(R.id.tv_teacher);
		timeText = (TextView) findViewById(R.id.tv_time);
		coverImage = (ImageView) findViewById(R.id.img_zhibo_bg);
	}

	@Override
	protected void bindData(Object tag) {
		data = (ZhiboInfo) tag;
		titleText.setText(data.title);
		priceText.setText("\uffe5"+data.price);
		// The teacher name and the text from getTimeText are each inserted into a format string
		// resource rather than shown raw.
		teacherText.setText(context.getString(com.belrefen.tiku.R.string.tk_vip_zhibo_teacher, data.teacher));

		String stateStr = data.getTimeText();
		stateStr = context.getString(com.belrefen.tiku.R.string.tk_vip_zhibo_time, stateStr);
		timeText.setText(stateStr);
		Glide.with(context).load(data.imageUrl).placeholder(cn.udesk.R.drawable.loading_pic).into(coverImage);
	}

	@Override
	protected void recycle() {

	}
}
