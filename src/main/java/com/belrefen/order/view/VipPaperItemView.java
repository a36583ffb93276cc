/*
 * Renders one paper row: the name, and either an order button or the price depending on canOrder.
 * A tap on the order button puts the bound PaperInfo in the button's tag and reports action type 1
 * to the listener set with setActionListener, and VipFragment.onChildAction reads the item from
 * that tag.
 */
package com.belrefen.order.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.belrefen.order.model.PaperInfo;
import com.belrefen.util.ui.listener.OnItemActionListener;
import com.belrefen.util.ui.view.AbsRelativeLayout;
import com.ixberix.tiku.cpa.R;

/** 点播列表项 */
public class VipPaperItemView extends AbsRelativeLayout implements
		View.OnClickListener {

	private TextView nameText, priceText;
	private View orderButton;
	private OnItemActionListener listener;
	private PaperInfo data;

	public VipPaperItemView(Context c, AttributeSet attrs) {
		super(c, attrs);
	}

	public void setActionListener(OnItemActionListener l) {
		listener = l;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id != R.id.btn_order) {
			return;
		}
		if (listener != null) {
			// Set at click time, so the listener gets the item this row is bound to now; without a
			// listener the tap does nothing.
			v.setTag(data);
			listener.onChildAction(v, 1);
		}
	}

	@Override
	protected void initViews() {
		nameText = (TextView) findViewById(R.id.tv_paper_name);
		priceText = (TextView) findViewById(R.id.tv_paper_price);
		orderButton = findViewById(R.id.btn_order);
		orderButton.setOnClickListener(this);
	}

	@Override
	protected void bindData(Object tag) {
		// The tag must be a PaperInfo, or the cast throws ClassCastException.
		data = (PaperInfo) tag;
		nameText.setText(data.name);
		priceText.setText("\uffe5" + data.price);
		// Both visibilities are set in each branch so a row bound again with other data shows the
		// right view.
		if (data.canOrder) {
			// 可订购时显示订购按钮，隐藏价格
			orderButton.setVisibility(View.VISIBLE);
			priceText.setVisibility(View.GONE);
		} else {
			orderButton.setVisibility(View.GONE);
			priceText.setVisibility(View.VISIBLE);
		}

	}

	@Override
	protected void recycle() {

	}
}
