package com.belrefen.util.ui.zoom;

import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 按下缩放: views added here shrink a little while pressed and spring back when released.
 * add() collects views; apply() sets the effect on them and empties the list.
 */
public class ZoomHelper implements View.OnTouchListener {

	private static final float PRESSED_SCALE = 0.95f;
	private static ZoomHelper instance;

	private final List<View> views = new ArrayList<>();

	public static synchronized ZoomHelper getInstance() {
		if (instance == null) {
			instance = new ZoomHelper();
		}
		return instance;
	}

	public ZoomHelper add(View view) {
		if (view != null) {
			views.add(view);
		}
		return this;
	}

	public void apply() {
		for (View view : views) {
			view.setOnTouchListener(this);
		}
		views.clear();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				v.animate().scaleX(PRESSED_SCALE).scaleY(PRESSED_SCALE).setDuration(100).start();
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				v.animate().scaleX(1f).scaleY(1f).setDuration(100).start();
				break;
		}
		// The touch goes on to the view, so clicks and text input work as before.
		return false;
	}
}
