/*
 * Extends the knowledge item so the title is preceded by a percentage line computed from the
 * point's count and total.
 */
package com.belrefen.tiku.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * <h3>Description</h3><br />
 * 知识点专项 item view（占比显示的样式）
 * 
 */
public class KnowledgePercentItemView extends KnowledgeItemView {

	public KnowledgePercentItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onSetData(Object data) {
		super.onSetData(data);
		if (item != null) {
			if (0 == item.getCount()) {
				titleText.setText("0%\n" + item.getTitle());
			} else {
				// Integer math truncates: a count of 2 out of a total of 3 gives 200 / 3 = 66,
				// shown as 66% above the title.
				titleText.setText((item.getCount() * 100 / item.getTotal()) + "%\n"
						+ item.getTitle());
			}
		}

	}

}
