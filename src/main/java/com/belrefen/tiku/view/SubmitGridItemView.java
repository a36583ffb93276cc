package com.belrefen.tiku.view;

import android.content.Context;
import android.util.AttributeSet;

import com.belrefen.tiku.model.Question;
import com.belrefen.tiku.widget.OptionButton;

/**
 * One cell of the answer sheet grid: the question's number, coloured by its state. Without
 * showAnswer a done question shows as checked and an undone one as blank; with showAnswer it
 * shows right or wrong, and undoAsWrong counts an undone question as wrong. The cell's layout
 * (tk_item_submit_grid) holds the OptionButton tk_item_option.
 */
public class SubmitGridItemView extends SubmitGridItemViewNew {

	private boolean showAnswer;
	private boolean undoAsWrong;
	private boolean showPosition;

	public SubmitGridItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SubmitGridItemView(Context context) {
		super(context);
	}

	public void setShowAnswer(boolean showAnswer) {
		this.showAnswer = showAnswer;
	}

	public void setUndoAsWrong(boolean undoAsWrong) {
		this.undoAsWrong = undoAsWrong;
	}

	public void setShowPosition(boolean showPosition) {
		this.showPosition = showPosition;
	}

	/**
	 * The number is the position in the list, or the question's own list index when
	 * showPosition is off and the index is set.
	 */
	public void bindQuestion(Question question, int position) {
		int number = position;
		if (!showPosition && question.getIndexInList() >= 0) {
			number = question.getIndexInList();
		}
		setData(question, number);
		if (showAnswer) {
			getOptionButton().setStatus(OptionButton.STATUS_CELL);
			getOptionButton().setCheckedStatus(question.isDone() ? question.getCheckedStatus()
					: (undoAsWrong ? Question.STATUS_WRONG : Question.STATUS_UNDONE));
		} else {
			// Before grading a done question only shows as checked.
			getOptionButton().setStatus(question.isDone() ? Question.OPTION_CHECKED : Question.OPTION_NONE);
		}
	}
}
