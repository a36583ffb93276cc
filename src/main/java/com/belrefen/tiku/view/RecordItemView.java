/*
 * Fills a list row from a Question. It keeps no state between binds and sends no events, so all
 * input arrives through setData after inflation.
 */
package com.belrefen.tiku.view;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrefen.tiku.R;
import com.belrefen.tiku.cache.HtmlCache;
import com.belrefen.tiku.model.Question;

/**
 * One row of the wrong / favourite question list: number, type label and the question's text.
 */
public class RecordItemView extends LinearLayout {

	private TextView indexText;
	private TextView typeText;
	private TextView titleText;

	public RecordItemView(Context context) {
		super(context);
	}

	public RecordItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		indexText = (TextView) findViewById(R.id.tk_tv_record_index);
		typeText = (TextView) findViewById(R.id.tk_tv_record_type);
		titleText = (TextView) findViewById(R.id.tk_tv_record_title);
	}

	public void setData(Question question, int position) {
		// Numbers count from 1: position 0 shows "1".
		indexText.setText(String.valueOf(position + 1));
		typeText.setText(HtmlCache.typeLabel(question.getType()));
		String title = question.getTitle();
		// The title is HTML. It is flattened to plain text and trimmed at both ends, and a null
		// title shows as empty text.
		titleText.setText(title == null ? "" : Html.fromHtml(title).toString().trim());
	}
}
