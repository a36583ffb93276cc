package com.belrefen.tiku.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrefen.tiku.R;
import com.belrefen.tiku.model.MockPaper;
import com.belrefen.util.ui.event.UIEventListener;

/**
 * One cell of the two-column mock paper grid: title, the student's state on the paper and, once
 * finished, the score. A tap on the cell sends event 130 (take the paper); a tap on the score of a
 * finished paper sends event 1311 (open its report). Cells of the last row draw no bottom line.
 */
public class PaperCellGroup extends LinearLayout implements View.OnClickListener {

	private static final int COLUMNS = 2;

	private TextView titleText;
	private TextView stateText;
	private TextView scoreText;
	private View bottomLine;
	private int count;
	private MockPaper paper;
	private UIEventListener uiEventListener;

	public PaperCellGroup(Context context) {
		super(context);
	}

	public PaperCellGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		titleText = (TextView) findViewById(R.id.tk_tv_mock_title);
		stateText = (TextView) findViewById(R.id.tk_tv_mock_state);
		scoreText = (TextView) findViewById(R.id.tk_tv_mock_score);
		bottomLine = findViewById(R.id.tk_vw_line);
		setOnClickListener(this);
		scoreText.setOnClickListener(this);
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setUIEventListener(UIEventListener listener) {
		this.uiEventListener = listener;
	}

	public void setData(MockPaper paper, int position) {
		this.paper = paper;
		titleText.setText(paper.paperTitle);
		int lastRowStart = count - 1 - (count - 1) % COLUMNS;
		bottomLine.setVisibility(position >= lastRowStart ? View.GONE : View.VISIBLE);
		if (paper.stuStatus == MockPaper.STATE_FINISH) {
			stateText.setText(R.string.tk_paper_finished);
			scoreText.setVisibility(View.VISIBLE);
			scoreText.setText(getContext().getString(R.string.tk_mock_score, paper.stuScore));
		} else {
			stateText.setText(paper.stuStatus == MockPaper.STATE_CONTINUE ? R.string.tk_paper_unfinished
					: R.string.tk_paper_new);
			scoreText.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		if (paper == null || uiEventListener == null) {
			return;
		}
		if (v == scoreText) {
			uiEventListener.update((short) 1311, paper);
		} else {
			uiEventListener.update((short) 130, paper);
		}
	}
}
