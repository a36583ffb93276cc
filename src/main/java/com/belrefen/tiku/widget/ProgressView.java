/*
 * Compound view that inflates its own layout into itself and keeps a circular progress view and a
 * score label in step: setProgress passes the value to the circle and shows it as text.
 */
package com.belrefen.tiku.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrefen.tiku.R;

public class ProgressView extends RelativeLayout {
	private CircleProgressView circleView;
	private TextView scoreText;

	public ProgressView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public ProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ProgressView(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater.from(context).inflate(R.layout.tk_view_progress, this);
		circleView = (CircleProgressView) findViewById(R.id.tk_circle_progress_view);
		scoreText = (TextView) findViewById(R.id.tk_score_text);
		scoreText.setText("0");
	}
	
	/**
	 * Changes only the label; the next setProgress replaces this text.
	 */
	public void setScoreText(String text) {
		scoreText.setText(text);
	}

	public void setProgress(float progress) {
		circleView.setProgress(progress);
		scoreText.setText(formatScore(progress));
	}

	private String formatScore(float score) {
		// Whole numbers print without a fraction: 85.0 gives equal ceil and floor of 85 and shows
		// 85, while 85.5 gives 86 and 85 and shows 85.5.
		int maxScore = (int) Math.ceil(score);
		int minScore = (int) Math.floor(score);
		if (maxScore == minScore) {
			return String.valueOf(minScore);
		} else {
			return String.valueOf(score);
		}
	}
}
