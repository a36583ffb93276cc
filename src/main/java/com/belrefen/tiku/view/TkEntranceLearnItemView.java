/*
 * Shows a description and a content line for an entrance-page item: onSetData takes a String
 * description and resets the content to "--", and setContent later replaces that with styled text.
 */
package com.belrefen.tiku.view;

import android.content.Context;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.widget.TextView;

import com.belrefen.tiku.R;
import com.belrefen.util.ui.view.AbsLinearLayout;

/**
 * 入口页 - 已学习知识点
 * 
 */
public class TkEntranceLearnItemView extends AbsLinearLayout {

	private TextView contentText;
	private TextView describeText;

	public TkEntranceLearnItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onInit() {
		describeText = (TextView) findViewById(R.id.tk_tv_entrance_learn_describe);
		contentText = (TextView) findViewById(R.id.tk_tv_entrance_learn_content);
	}

	@Override
	protected void onClose() {

	}

	@Override
	protected void onSetData(Object data) {
		if (null != data && data instanceof String) {
			contentText.setText("--");
			describeText.setText((String) data);
		}
	}

	public void setContent(SpannableString content) {
		// With this null check, setContent does nothing when it is called before onInit has found
		// the view.
		if (contentText != null) {
			contentText.setText(content);
		}
	}

}
