/*
 * Shows the details of one PayOrder. onInit looks up each child view once and registers this view
 * as the click listener of the cancel and pay buttons. onSetData then fills those views from the
 * order and flips the ViewFlipper to the page for the order's status. Button clicks and dialog
 * confirmation go to the inherited mUIEventListener as short event codes: 17 for cancel, which
 * carries the bound order, and 16 for pay. onSetData must run after onInit, because it writes to
 * the views that onInit found.
 */
package com.belrefen.order.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.bumptech.glide.Glide;
import com.belrefen.common.util.CommonUtil;
import com.belrefen.common.framework.ConfirmDialog;
import com.belrefen.pay.model.PayOrder;
import com.belrefen.util.ui.view.AbsLinearLayout;
import com.ixberix.tiku.cpa.R;

public class OrderDetailView extends AbsLinearLayout implements OnClickListener, ConfirmDialog.ConfirmListener {

	private TextView orderNumText, orderTimeText, costProduction, preferentialLimit, coupon;

	private TextView courseTitle, orderPrice, invoice, recipientName, phoneNumber, address, zipCode;
	private ImageView courseImage;

	private LinearLayout invoiceLayout;

	private ViewFlipper flipper;

	/**
	 * Holds the order last bound by onSetData and is passed on by the cancel click, so it stays
	 * null until data is set.
	 */
	private PayOrder orderInfo;

	public OrderDetailView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onCancel() {
	}

	@Override
	public void onConfirm(long event, Object... values) {
		// Confirming the dialog sends the same code 17 as the cancel button, but with 0 in place
		// of the order.
		mUIEventListener.update((short) 17, 0);

	}

	public void showContent() {
		// onSetData picks page 0, 1 or 2 from the status, while this forces page 0 whatever the
		// status is.
		flipper.setDisplayedChild(0);
	}

	@Override
	public void onClick(View v) {
		// With no listener set, clicks on either button are ignored.
		if (mUIEventListener != null) {
			switch (v.getId()) {
			case R.id.tv_order_cancel:
				mUIEventListener.update((short) 17, orderInfo);
				break;
			case R.id.tv_order_pay:
				mUIEventListener.update((short) 16, 0);
				break;
			}
		}
	}

	@Override
	protected void onClose() {

	}

	@Override
	protected void onInit() {
		orderNumText = (TextView) findViewById(R.id.tv_order_num);
		orderTimeText = (TextView) findViewById(R.id.tv_order_time);

		courseImage = (ImageView) findViewById(R.id.img_course);
		courseTitle = (TextView) findViewById(R.id.course_title);
		costProduction = (TextView) findViewById(R.id.tv_cost_production);
		preferentialLimit = (TextView) findViewById(R.id.tv_preferential_limited);
		coupon = (TextView) findViewById(R.id.tv_coupon);
		orderPrice = (TextView) findViewById(R.id.tv_order_price);

		invoice = (TextView) findViewById(R.id.tv_invoice);
		phoneNumber = (TextView) findViewById(R.id.tv_phone_number);
		invoiceLayout = (LinearLayout) findViewById(R.id.ll_invoice);
		recipientName = (TextView) findViewById(com.belrefen.tiku.R.id.tv_name);
		address = (TextView) findViewById(R.id.tv_address);
		zipCode = (TextView) findViewById(R.id.tv_zip_code);

		flipper = (ViewFlipper) findViewById(R.id.viewFlipper_order);

		findViewById(R.id.tv_order_cancel).setOnClickListener(this);
		findViewById(R.id.tv_order_pay).setOnClickListener(this);
	}

	@Override
	protected void onSetData(Object data) {
		// data must be a non-null PayOrder: another type throws ClassCastException here, and null
		// fails on the first field read below.
		orderInfo = (PayOrder) data;

		orderNumText.setText(String.format(getResources().getString(R.string.pay_order_number), orderInfo.orderNumber));
		String orderTime = orderInfo.createTime;
		// createTime is read as seconds, so "1500000000" becomes 1500000000000 ms before
		// formatting. An empty value leaves the time text as it was, and a non-numeric one makes
		// Long.valueOf throw NumberFormatException.
		if (CommonUtil.isNotEmpty(orderTime))
			orderTimeText.setText(String.format(getResources().getString(R.string.pay_order_time), CommonUtil.formatTime(Long.valueOf(orderTime) * 1000)));
		// Appending "" passes text instead of null, so a null course name shows as "null".
		courseTitle.setText(orderInfo.courseName + "");
		costProduction.setText("￥" + orderInfo.originalPrice);
		preferentialLimit.setText("-￥" + orderInfo.discount);
		coupon.setText("-￥" + orderInfo.couponPrice);
		orderPrice.setText("￥" + orderInfo.price);

		// With no invoice text the whole invoice block is hidden, and its recipient fields keep
		// whatever they showed before.
		if (CommonUtil.isEmpty(orderInfo.invoice)) {
			invoiceLayout.setVisibility(View.GONE);
		} else {
			invoiceLayout.setVisibility(View.VISIBLE);
			invoice.setText(orderInfo.invoice);
			recipientName.setText(orderInfo.receiverName);
			phoneNumber.setText(orderInfo.phone);
			address.setText(orderInfo.address);
			zipCode.setText(orderInfo.zipCode);
		}

		// The default course image shows until Glide finishes loading the order's image.
		Glide.with(mContext)
				.load(orderInfo.imageUrl).placeholder(R.drawable.ke_img_default)
				.into(courseImage);

		int status = orderInfo.status;
		// statuses other than 0 and 1 share the third page
		status = status == 0 || status == 1 ? status : 2;
		// For example, status 1 shows page 1, while status 3 and status -1 both show page 2.
		flipper.setDisplayedChild(status);

	}
}
