/*
 * Binds a question tag to a single text view, showing the tag content or an empty string. onInit
 * must run first, since it finds the text view that onSetData writes to.
 */
package com.belrefen.tiku.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.belrefen.common.util.CommonUtil;
import com.belrefen.tiku.R;
import com.belrefen.tiku.model.Question;
import com.belrefen.util.ui.view.AbsLinearLayout;

public class TagItemView extends AbsLinearLayout {

	private TextView tagContent;

	public TagItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public TagItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TagItemView(Context context) {
		super(context);
	}

	@Override
	protected void onInit() {
		tagContent = (TextView) findViewById(R.id.tk_tag_content);
	}

	@Override
	protected void onClose() {

	}

	@Override
	protected void onSetData(Object data) {
		// The data is cast directly, so callers must pass a Question.Tag, and any other type
		// throws ClassCastException.
		Question.Tag item = (Question.Tag) data;
		// Empty content clears the text, so the view shows nothing from an earlier tag.
		if (!CommonUtil.isEmpty(item.getContent()))
			tagContent.setText(item.getContent());
		else
			tagContent.setText("");
	}

}
