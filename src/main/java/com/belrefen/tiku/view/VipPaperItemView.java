/*
 * Shows a paper's name and either its price or an order button, and reports order taps through a
 * MessageListener given by setListener rather than the inherited event listener.
 */
package com.belrefen.tiku.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.belrefen.tiku.R;
import com.belrefen.tiku.model.VipPaper;
import com.belrefen.util.ui.listener.MessageListener;
import com.belrefen.util.ui.view.AbsRelativeLayout;

/**
 * VIP 科目下的试卷列表项
 * 
 */
public class VipPaperItemView extends AbsRelativeLayout implements
		View.OnClickListener {

	private TextView nameText;
	private TextView priceText;
	private View orderButton;
	private VipPaper paper;
	private MessageListener listener;

	public VipPaperItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onInit() {
		nameText = (TextView) findViewById(R.id.tv_paper_name);
		priceText = (TextView) findViewById(R.id.tv_paper_price);
		orderButton = findViewById(R.id.btn_order);
		orderButton.setOnClickListener(this);
	}

	@Override
	protected void onClose() {

	}

	@Override
	protected void onSetData(Object data) {
		paper = (VipPaper) data;
		nameText.setText(paper.name);
		priceText.setText("￥" + paper.price);
		// Orderable papers show the button and hide the price; others show the price, which is
		// filled in either way.
		if (paper.orderable) {
			orderButton.setVisibility(View.VISIBLE);
			priceText.setVisibility(View.GONE);
		} else {
			orderButton.setVisibility(View.GONE);
			priceText.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_order && listener != null) {
			// The bound paper is put on the clicked view's tag so the listener can read it from
			// the view passed with message code 1.
			v.setTag(paper);
			listener.onMessage(v, 1);
		}
	}

	public void setListener(MessageListener listener) {
		this.listener = listener;
	}
}
