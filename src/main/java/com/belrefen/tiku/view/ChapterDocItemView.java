/*
 * Shows a Chapter's title in a single text view; data must be a Chapter, because onSetData casts
 * it without a check.
 */
package com.belrefen.tiku.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.belrefen.tiku.R;
import com.belrefen.tiku.model.Chapter;
import com.belrefen.util.ui.view.AbsLinearLayout;

public class ChapterDocItemView extends AbsLinearLayout{

	private TextView docTitle;
	
	public ChapterDocItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onClose() {
		
	}

	@Override
	protected void onInit() {
		docTitle = (TextView) findViewById(R.id.tk_doc_title);
	}

	@Override
	protected void onSetData(Object data) {
		Chapter chapter = (Chapter) data;
		docTitle.setText(chapter.getTitle());
	}


}
