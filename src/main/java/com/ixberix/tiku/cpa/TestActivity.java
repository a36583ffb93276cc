package com.ixberix.tiku.cpa;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ScrollView;

public class TestActivity extends Activity {

	ScrollView sc;
	LinearLayout ll;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac);
		sc = (ScrollView) findViewById(R.id.sc);
		ll = (LinearLayout) findViewById(R.id.ll);

		// 滑动到底部
		sc.post(new Runnable() {

			@Override
			public void run() {
				// This runs from the view's queue, after the first layout pass, so the
				// ScrollView knows its content height before scrolling down.
				sc.fullScroll(ScrollView.FOCUS_DOWN);
			}
		});
	}

}
