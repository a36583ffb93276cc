/*
 * Wraps a SeekBar that runs 0..max-min and turns its values to and from the user range [min, max]
 * by adding or subtracting min. The chained setters only store settings; build() clears the layout
 * and creates the value text, the bar with its two-layer track, and a row of equal-width mark
 * cells. Only setProgress reaches an already built bar. Bar callbacks update progress and the
 * text, then pass on to the listener, with onProgressSettled following each release.
 */
package com.belrefen.tiku.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * A seek bar over a range [min, max] with marks under it. Set up with the chained setters, then
 * build(). The value shows above the bar when showProgressText is on; the marks show their labels
 * (or numbers when showMarkText is on). On release the listener hears
 * onProgressSettled with the value.
 */
public class MarkedSeekBar extends LinearLayout implements SeekBar.OnSeekBarChangeListener {

	/**
	 * Lower end of the user range; the bar's own scale starts at 0, so every value crossing to or
	 * from it is shifted by this.
	 */
	private int min;
	private int max = 100;
	private int progress;
	/**
	 * Thickness in dp of the passed part of the track; secondTrackSize is the rest.
	 */
	private int trackSize = 2;
	private int secondTrackSize = 2;
	private boolean showProgressText;
	private boolean showMarkText;
	/**
	 * Paired by index with markLabels; a label missing at an index leaves that mark to
	 * showMarkText.
	 */
	private int[] marks;
	private String[] markLabels;

	private TextView progressText;
	private SeekBar seekBar;
	private LinearLayout markRow;
	private OnProgressChangedListener listener;

	public MarkedSeekBar(Context context) {
		super(context);
		setOrientation(VERTICAL);
	}

	public MarkedSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	/**
	 * Takes effect at the next build(); the stored progress is not re-clamped here.
	 */
	public MarkedSeekBar setRange(int min, int max) {
		this.min = min;
		this.max = max;
		return this;
	}

	public MarkedSeekBar setTrackSize(int dp) {
		this.trackSize = dp;
		return this;
	}

	public MarkedSeekBar setSecondTrackSize(int dp) {
		this.secondTrackSize = dp;
		return this;
	}

	public MarkedSeekBar showProgressText(boolean show) {
		this.showProgressText = show;
		return this;
	}

	public MarkedSeekBar setProgress(int progress) {
		// With range 10..50, setProgress(60) stores 50 and moves the built bar to 40.
		this.progress = Math.max(min, Math.min(max, progress));
		// Before build() there is no bar; build() applies the stored value instead.
		if (seekBar != null) {
			seekBar.setProgress(this.progress - min);
		}
		return this;
	}

	public MarkedSeekBar setMarks(int[] marks, String[] labels) {
		this.marks = marks;
		this.markLabels = labels;
		return this;
	}

	public MarkedSeekBar showMarkText(boolean show) {
		this.showMarkText = show;
		return this;
	}

	public int getProgress() {
		return progress;
	}

	public void setOnProgressChangedListener(OnProgressChangedListener listener) {
		this.listener = listener;
	}

	public MarkedSeekBar build() {
		// Lets build() run again after the settings change without adding duplicate children.
		removeAllViews();
		float density = getResources().getDisplayMetrics().density;
		progressText = new TextView(getContext());
		progressText.setGravity(Gravity.CENTER);
		progressText.setVisibility(showProgressText ? VISIBLE : GONE);
		addView(progressText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		seekBar = new SeekBar(getContext());
		seekBar.setProgressDrawable(trackDrawable(density));
		// Range 10..50 gives a bar maximum of 40.
		seekBar.setMax(max - min);
		seekBar.setProgress(progress - min);
		// Attached after the initial setProgress, so build() itself calls no listener.
		seekBar.setOnSeekBarChangeListener(this);
		addView(seekBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		markRow = new LinearLayout(getContext());
		markRow.setOrientation(HORIZONTAL);
		if (marks != null) {
			for (int i = 0; i < marks.length; i++) {
				TextView mark = new TextView(getContext());
				mark.setGravity(Gravity.CENTER);
				// A label wins when one exists at this index; otherwise the number shows only with
				// showMarkText, and the cell is left blank when neither applies.
				if (markLabels != null && i < markLabels.length) {
					mark.setText(markLabels[i]);
				} else if (showMarkText) {
					mark.setText(String.valueOf(marks[i]));
				}
				markRow.addView(mark, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
			}
		}
		addView(markRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// Text is set even when hidden, so switching the view to visible later shows the current
		// value.
		showProgress();
		return this;
	}

	/** The passed part of the track is trackSize thick, the rest secondTrackSize. */
	private Drawable trackDrawable(float density) {
		GradientDrawable rest = new GradientDrawable();
		rest.setColor(Color.LTGRAY);
		// Width -1 gives no intrinsic width; the height is the dp size in pixels.
		rest.setSize(-1, (int) (secondTrackSize * density));
		GradientDrawable passed = new GradientDrawable();
		passed.setColor(Color.rgb(0x2b, 0x8c, 0xe8));
		passed.setSize(-1, (int) (trackSize * density));
		LayerDrawable layers = new LayerDrawable(new Drawable[] { rest,
				new ClipDrawable(passed, Gravity.LEFT, ClipDrawable.HORIZONTAL) });
		// These ids let the ProgressBar find the background and progress layers.
		layers.setId(0, android.R.id.background);
		layers.setId(1, android.R.id.progress);
		return layers;
	}

	private void showProgress() {
		progressText.setText(String.valueOf(progress));
	}

	@Override
	public void onProgressChanged(SeekBar bar, int value, boolean fromUser) {
		// Back to the user range: bar value 40 with min 10 gives 50.
		progress = value + min;
		showProgress();
		if (listener != null) {
			listener.onProgressChanged(this, progress, fromUser);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar bar) {
		if (listener != null) {
			listener.onStartTrackingTouch(this);
		}
	}

	@Override
	public void onStopTrackingTouch(SeekBar bar) {
		if (listener != null) {
			listener.onStopTrackingTouch(this);
		}
		// Sent after onStopTrackingTouch with the value reached at release.
		if (listener != null) {
			listener.onProgressSettled(this, progress);
		}
	}

	public interface OnProgressChangedListener {
		void onStartTrackingTouch(MarkedSeekBar seekBar);

		void onProgressChanged(MarkedSeekBar seekBar, int progress, boolean fromUser);

		void onStopTrackingTouch(MarkedSeekBar seekBar);

		void onProgressSettled(MarkedSeekBar seekBar, int progress);
	}
}
