/*
 * Builds the cells anew on each bindQuestions call, so setShowAnswer and setUndoAsWrong must be
 * set before binding to take effect. Changing them afterwards leaves existing cells as they are.
 * Each cell carries its Question as a tag, and onClick reads it to write the shared ExamSession
 * singleton before it fires the event, so the jump target is already stored when the listener
 * runs.
 */
package com.belrefen.tiku.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrefen.tiku.R;
import com.belrefen.tiku.adapter.ExamSession;
import com.belrefen.tiku.cache.HtmlCache;
import com.belrefen.tiku.model.Question;
import com.belrefen.tiku.widget.OptionButton;
import com.belrefen.util.ui.event.UIEventListener;

import java.util.List;

/**
 * One row of the answer sheet list: the label of a question type and a cell per question of that
 * type. A tap on a cell stores the question's list index as the session's jumpIndex and sends
 * event 129, which takes the question screen to that question.
 */
public class SubmitListItemView extends LinearLayout implements View.OnClickListener {

	/**
	 * Each row holds five square 40dp cells with an 8dp margin on every side.
	 */
	private static final int COLUMNS = 5;
	private static final int CELL_DP = 40;
	private static final int MARGIN_DP = 8;

	private boolean showAnswer;
	private boolean undoAsWrong;
	private UIEventListener uiEventListener;
	private TextView titleText;
	private GridLayout cellGrid;

	public SubmitListItemView(Context context) {
		super(context);
	}

	public SubmitListItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		titleText = (TextView) findViewById(R.id.tk_tv_title);
		cellGrid = (GridLayout) findViewById(R.id.tk_submit_grid);
		// The column count is set in code, so 12 questions wrap into rows of 5, 5 and 2.
		cellGrid.setColumnCount(COLUMNS);
	}

	public void setUIEventListener(UIEventListener listener) {
		this.uiEventListener = listener;
	}

	public void setShowAnswer(boolean showAnswer) {
		this.showAnswer = showAnswer;
	}

	public void setUndoAsWrong(boolean undoAsWrong) {
		this.undoAsWrong = undoAsWrong;
	}

	/**
	 * A null list leaves the row with its label only.
	 */
	public void bindQuestions(List<Question> questions, int type) {
		titleText.setText(HtmlCache.typeLabel(type));
		// Cleared before the null check, so a recycled row never keeps cells from an earlier
		// binding.
		cellGrid.removeAllViews();
		if (questions == null) {
			return;
		}
		float density = getResources().getDisplayMetrics().density;
		// dp is converted to pixels and truncated. At density 2.5, 40dp gives 100px and 8dp gives
		// 20px; at density 1.5, 8dp gives 12px.
		int size = (int) (CELL_DP * density);
		int margin = (int) (MARGIN_DP * density);
		for (Question question : questions) {
			OptionButton cell = new OptionButton(getContext());
			cell.setReadOnly(true);
			// The label is the question's list index plus one, so index 0 shows 1. The number
			// follows the whole list, not the cell's place in this row.
			cell.setText(String.valueOf(question.getIndexInList() + 1));
			if (showAnswer) {
				cell.setStatus(OptionButton.STATUS_CELL);
				// With answers shown, a done question shows its graded status. An undone one shows
				// wrong when undoAsWrong is set, and undone otherwise.
				cell.setCheckedStatus(question.isDone() ? question.getCheckedStatus()
						: (undoAsWrong ? Question.STATUS_WRONG : Question.STATUS_UNDONE));
			} else {
				cell.setStatus(question.isDone() ? Question.OPTION_CHECKED : Question.OPTION_NONE);
			}
			cell.setTag(question);
			cell.setOnClickListener(this);
			GridLayout.LayoutParams lp = new GridLayout.LayoutParams();
			lp.width = size;
			lp.height = size;
			lp.setMargins(margin, margin, margin, margin);
			cellGrid.addView(cell, lp);
		}
	}

	@Override
	public void onClick(View v) {
		// The tag is set on every cell in bindQuestions, and only those cells call this listener.
		Question question = (Question) v.getTag();
		ExamSession.getInstance().jumpIndex = question.getIndexInList();
		if (uiEventListener != null) {
			uiEventListener.update((short) 129);
		}
	}
}
