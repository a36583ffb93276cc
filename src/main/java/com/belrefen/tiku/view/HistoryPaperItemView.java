/*
 * Binds a Paper to a row whose buttons depend on its status and forwards button taps to a
 * UIEventListener the owner sets. onFinishInflate must have run before setData, because it looks
 * up every child view. setData can run again on a recycled row and replaces the held paper.
 */
package com.belrefen.tiku.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrefen.tiku.R;
import com.belrefen.tiku.model.Paper;
import com.belrefen.util.ui.event.UIEventListener;

/**
 * One own (free combo) paper. An unfinished paper offers "continue" (event 1); a finished one
 * offers its report (event 2) and a redo (event 3). Each event carries the paper.
 */
public class HistoryPaperItemView extends LinearLayout implements View.OnClickListener {

	private TextView titleText;
	private TextView statusText;
	private TextView continueButton;
	private TextView reportButton;
	private TextView redoButton;
	private Paper paper;
	private UIEventListener uiEventListener;

	public HistoryPaperItemView(Context context) {
		super(context);
	}

	public HistoryPaperItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		titleText = (TextView) findViewById(R.id.tk_tv_paper_title);
		statusText = (TextView) findViewById(R.id.tk_tv_paper_status);
		continueButton = (TextView) findViewById(R.id.tk_continue_btn);
		reportButton = (TextView) findViewById(R.id.tk_report_btn);
		redoButton = (TextView) findViewById(R.id.tk_redo_btn);
		continueButton.setOnClickListener(this);
		reportButton.setOnClickListener(this);
		redoButton.setOnClickListener(this);
	}

	public void setUIEventListener(UIEventListener listener) {
		this.uiEventListener = listener;
	}

	public void setData(Paper paper, int position) {
		this.paper = paper;
		titleText.setText(paper.getTitle());
		// Only status 1 counts as finished. Any other value, including 0 or an unknown code, gets
		// the unfinished label and the continue button.
		boolean finished = paper.getStatus() == 1;
		statusText.setText(finished ? R.string.tk_paper_finished : R.string.tk_paper_unfinished);
		// All three buttons get their visibility set both ways on each call, so a recycled row
		// that showed a finished paper never keeps its report and redo buttons for an unfinished
		// one.
		continueButton.setVisibility(finished ? View.GONE : View.VISIBLE);
		reportButton.setVisibility(finished ? View.VISIBLE : View.GONE);
		redoButton.setVisibility(finished ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(View v) {
		// Taps that come before setData or before a listener is set are dropped without any event.
		if (paper == null || uiEventListener == null) {
			return;
		}
		// The branch is chosen by the clicked view's id. Only the three buttons have a listener
		// here, so exactly one branch matches.
		int id = v.getId();
		if (id == R.id.tk_continue_btn) {
			uiEventListener.update((short) 1, paper);
		} else if (id == R.id.tk_report_btn) {
			uiEventListener.update((short) 2, paper);
		} else if (id == R.id.tk_redo_btn) {
			uiEventListener.update((short) 3, paper);
		}
	}
}
