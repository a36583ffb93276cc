/*
 * Shows either a parent order or one of its paper orders in the same row. A ParentOrder flips the
 * ViewFlipper to page 0, and anything else is cast to PaperOrder and shown on page 1. For a paper
 * order, the status decides which buttons appear, and each visible button gets a new
 * OrderClickListener holding the order and an action code. A click stores the order in the clicked
 * view's tag, then passes the view and the code to the listener given to setViewEventListener; if
 * none is set, clicks do nothing.
 */
package com.belrefen.order.view;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.belrefen.order.model.PaperOrder;
import com.belrefen.order.model.ParentOrder;
import com.belrefen.util.ui.listener.MessageListener;
import com.belrefen.util.ui.view.AbsRelativeLayout;
import com.belrefen.util.ui.view.RoundRectButton;
import com.ixberix.tiku.cpa.R;

public class PaperOrderItem extends AbsRelativeLayout {

	private TextView parentTitle;

	private TextView parentPrice;

	private TextView sonTitle;
	private RoundRectButton reportButton, startButton;
	private ImageButton startImage;
	private ViewFlipper flipper;
	private MessageListener viewEventListener;

	public PaperOrderItem(Context context) {
		super(context);
	}

	public PaperOrderItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * All three controls are hidden first so that a row bound again keeps none from an earlier
	 * order; each branch then shows only its own.
	 */
	private void bindOrderItem(PaperOrder order) {
		flipper.setDisplayedChild(1);
		sonTitle.setText(order.getTitle());

		reportButton.setVisibility(View.GONE);
		startButton.setVisibility(View.GONE);
		startImage.setVisibility(View.GONE);

		Resources res = getContext().getResources();
		if (order.getStatus() == 1) {
			// 已提交，显示报告与重做
			reportButton.setVisibility(View.VISIBLE);
			startButton.setVisibility(View.VISIBLE);

			reportButton.setText(res.getString(R.string.tk_report));
			startButton.setText(res.getString(R.string.tk_redo));

			// Action codes are 2 for report, 4 for redo, 8 for continue and 1 for start, and the
			// receiver gets one of them through onViewEvent.
			reportButton.setOnClickListener(new OrderClickListener(order, 2));
			startButton.setOnClickListener(new OrderClickListener(order, 4));
		} else if (order.getStatus() == 0) {
			// 保存，显示继续做题
			startButton.setVisibility(View.VISIBLE);
			startButton.setText(res.getString(R.string.tk_continue));

			startButton.setOnClickListener(new OrderClickListener(order, 8));
		} else {
			// 未做，显示”开始做题“按钮
			startImage.setVisibility(View.VISIBLE);

			startImage.setOnClickListener(new OrderClickListener(order, 1));
		}
	}

	private void bindParentItem(ParentOrder parent) {
		flipper.setDisplayedChild(0);
		parentTitle.setText(parent.getTitle());
		parentPrice.setText("￥" + parent.getPrice());
	}

	@Override
	protected void onInit() {
		flipper = (ViewFlipper) findViewById(R.id.od_flipper);
		parentTitle = (TextView) findViewById(R.id.od_parent_title);
		parentPrice = (TextView) findViewById(R.id.od_parent_price);
		sonTitle = (TextView) findViewById(R.id.od_son_title_text);
		reportButton = (RoundRectButton) findViewById(R.id.od_report_btn);
		startButton = (RoundRectButton) findViewById(R.id.od_start_btn);
		startImage = (ImageButton) findViewById(R.id.od_start_img);

		// These colours are set once here, and binding never changes them.
		reportButton.setBgColor(0xFFA4D077);
		startButton.setBgColor(0xFF88CDDD);

	}

	@Override
	protected void onSetData(Object data) {
		if (data instanceof ParentOrder) {
			bindParentItem((ParentOrder) data);
		} else {
			// Any data that is not a ParentOrder is cast to PaperOrder, so other types throw
			// ClassCastException.
			bindOrderItem((PaperOrder) data);
		}
	}

	@Override
	protected void onClose() {

	}

	class OrderClickListener implements OnClickListener {
		public OrderClickListener(PaperOrder order, int action) {
			this.orderInfo = order;
			this.action = action;

		}

		private PaperOrder orderInfo;
		private int action;

		@Override
		public void onClick(View v) {
			if (viewEventListener != null) {
				// The order goes into the view's tag before the callback, so the receiver can read
				// it back from the view it is given.
				v.setTag(orderInfo);
				viewEventListener.onViewEvent(v, action);
			}
		}

	}

	public void setViewEventListener(MessageListener listener) {
		this.viewEventListener = listener;
	}
}
