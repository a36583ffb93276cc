/*
 * Renders one PayOrder as a list row. onSetData fills in the course name and price, then styles
 * the row by status: 0 is cancelled, 1 is unpaid with the pay/cancel group shown, and any other
 * value is paid. Clicks are forwarded to mUIEventListener as codes 253 (row), 252 (pay) and 251
 * (cancel) with the order, and 250 (contact) without it. onInit must run first, because it finds
 * the views and registers this view as their click listener.
 */
package com.belrefen.order.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belrefen.pay.model.PayOrder;
import com.belrefen.util.ui.view.AbsLinearLayout;
import com.ixberix.tiku.cpa.CpaApplication;
import com.ixberix.tiku.cpa.R;

public class OrderKeItemView extends AbsLinearLayout implements OnClickListener {

	private TextView courseName, realPrice, payText, statusText;
	private View notPayGroup;
	private ImageView courseImage;
	/**
	 * Stays null until a PayOrder is bound, and while it is null the row, pay and cancel clicks
	 * send nothing.
	 */
	private PayOrder orderInfo;

	public OrderKeItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 显示已支付成功之后的UI
	 */
	public void showPaySuccess() {
		// Hides the unpaid action group and shows the status label in its place; showCancelled
		// does the same with a different label colour and text.
		notPayGroup.setVisibility(View.GONE);
		statusText.setVisibility(View.VISIBLE);
		statusText.setTextColor(0xFFFE3E3D);
		statusText.setText(R.string.order_pay_success);
		realPrice.setTextColor(0xFFFE3E3D);
		payText.setText(R.string.order_txt_net_pay);
	}

	/**
	 * 显示已取消时UI
	 */
	public void showCancelled() {
		notPayGroup.setVisibility(View.GONE);
		statusText.setVisibility(View.VISIBLE);
		statusText.setTextColor(0xFFA3A3A3);
		statusText.setText(R.string.order_yet_cancel);
		realPrice.setTextColor(0xFFFE3E3D);
		payText.setText(R.string.order_txt_need_pay);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ll_order_item:
				// Needs both a listener and a bound order, whereas contact-us below needs only the
				// listener.
				if (mUIEventListener != null && orderInfo != null) {
					mUIEventListener.update((short) 253, orderInfo);
				}
				break;
			case R.id.order_tv_pay:
				if (mUIEventListener != null && orderInfo != null) {
					mUIEventListener.update((short) 252, orderInfo);
				}
				break;
			case R.id.order_tv_cancel:
				if (mUIEventListener != null && orderInfo != null) {
					mUIEventListener.update((short) 251, orderInfo);
				}
				break;
			case R.id.order_tv_contact_us:
				if (mUIEventListener != null) {
					mUIEventListener.update((short) 250);
				}
				break;
		}
	}

	@Override
	protected void onClose() {

	}

	@Override
	protected void onInit() {
		courseName = (TextView) findViewById(R.id.order_tv_courseName);
		realPrice = (TextView) findViewById(R.id.order_tv_real_price);
		payText = (TextView) findViewById(R.id.order_tv_txt_pay);
		statusText = (TextView) findViewById(R.id.order_tv_status);
		notPayGroup = findViewById(R.id.order_not_pay_group);
		courseImage = (ImageView) findViewById(R.id.order_iv_course);
		findViewById(R.id.order_tv_contact_us).setOnClickListener(this);
		findViewById(R.id.order_tv_cancel).setOnClickListener(this);
		findViewById(R.id.order_tv_pay).setOnClickListener(this);
		findViewById(R.id.ll_order_item).setOnClickListener(this);
	}

	@Override
	protected void onSetData(Object data) {
		// Null or non-PayOrder data is ignored, so the row keeps showing whatever was bound
		// before.
		if (data == null || !(data instanceof PayOrder))
			return;
		orderInfo = (PayOrder) data;
		courseName.setText(orderInfo.courseName);
		realPrice.setText(orderInfo.price + "");
		// The default case is listed first, but Java still matches 0 and 1 to their own cases, so
		// only other values reach showPaySuccess.
		switch (orderInfo.status) {
			default:
				showPaySuccess();
				break;
			case 0:
				showCancelled();
				break;
			case 1:// 未支付
				// Unpaid rows show the action group and hide the status label, which undoes what
				// the other two states set when the row is bound again.
				notPayGroup.setVisibility(View.VISIBLE);
				statusText.setVisibility(View.GONE);
				realPrice.setTextColor(0xFFFE3E3D);
				payText.setText(R.string.order_txt_need_pay);
				break;
		}
		// Glide uses the view's own context when it has one, and otherwise the application
		// context.
		if (courseImage.getContext() != null){
			Glide.with(courseImage.getContext())
					.load(orderInfo.imageUrl).placeholder(R.drawable.ke_img_default)
					.into(courseImage);
		} else {
			Glide.with(CpaApplication.getInstance().getApplicationContext())
					.load(orderInfo.imageUrl).placeholder(R.drawable.ke_img_default)
					.into(courseImage);
		}

	}

}
