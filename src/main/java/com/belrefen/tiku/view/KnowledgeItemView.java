/*
 * Renders a knowledge point as a title beside a round colored tag, and reports taps on its
 * optional button to the inherited event listener with code 1 and the bound point. The tag color
 * cycles through a fixed five-entry palette by row position.
 */
package com.belrefen.tiku.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belrefen.tiku.R;
import com.belrefen.tiku.model.Knowledge;
import com.belrefen.util.ui.view.AbsLinearLayout;

/**
 * <h3>Description</h3><br />
 * 学习类型对应的 View
 * 
 */
public class KnowledgeItemView extends AbsLinearLayout implements
		View.OnClickListener {

	protected Knowledge.Point item;
	protected TextView titleText;
	private static final int[] tagColors = new int[] { 0xffffffff, 0xffdcceff,
			0xffc5adfe, 0xffb494fc, 0xffa17df2 };

	private Button button;

	private View tagView;

	public KnowledgeItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onInit() {
		tagView = findViewById(R.id.tk_item_tag);
		titleText = (TextView) findViewById(R.id.tk_knowledge_title_text);
		button = (Button) findViewById(R.id.tk_knowledge_btn);
		// The layout may lack the button, so the click listener is attached only when it is found.
		if (button != null)
			button.setOnClickListener(this);
	}

	@Override
	protected void onClose() {

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tk_knowledge_btn && mUIEventListener != null) {
			mUIEventListener.update((short) 1, item);
		}
	}

	protected void onSetData(Object data) {
		item = (Knowledge.Point) data;
		GradientDrawable gd = new GradientDrawable();
		gd.setShape(GradientDrawable.OVAL);
		// Positions 0, 5, 10 and so on also get a 3 px border in the last palette color; position
		// 7 gives 7 % 5 = 2, the third color, with no border. A fresh drawable each time keeps a
		// reused row from carrying an earlier border.
		if (mPosition % tagColors.length == 0) {
			gd.setStroke(3, tagColors[tagColors.length - 1]); // 设置边框的粗细和颜色
		}
		gd.setColor(tagColors[mPosition % tagColors.length]);
		gd.setCornerRadius(4F);
		tagView.setBackgroundDrawable(gd);
		titleText.setText(item.getTitle());
	}

}
