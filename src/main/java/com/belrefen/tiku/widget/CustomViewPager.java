/*
 * Records the X of each touch-down and, on touch-up, compares the horizontal travel with a 48 dp
 * slop. A leftward swipe on the last page reports EDGE_END, and a rightward swipe on the first
 * page reports EDGE_START. Both touch methods always hand the event on to ViewPager, so normal
 * paging is unchanged.
 */
package com.belrefen.tiku.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Question pager that reports a swipe past its last page (edge 2) or before its first page
 * (edge 1) to an {@link OnEdgeTouchListener}.
 */
public class CustomViewPager extends ViewPager {

	/** Edge before the first page. */
	public static final int EDGE_START = 1;
	/** Edge after the last page. */
	public static final int EDGE_END = 2;

	public interface OnEdgeTouchListener {
		void onEdgeTouch(CustomViewPager view, int edge);
	}

	public interface OnCustomPagerListener {
	}

	private static final int EDGE_SLOP_DP = 48;

	private OnEdgeTouchListener edgeTouchListener;
	private float downX;

	public CustomViewPager(Context context) {
		super(context);
	}

	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnEdgeTouchListener(OnEdgeTouchListener listener) {
		this.edgeTouchListener = listener;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			// When a child consumes the down event, onTouchEvent never sees it, so the start X
			// must be caught here as well.
			downX = ev.getX();
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
		} else if (ev.getActionMasked() == MotionEvent.ACTION_UP && edgeTouchListener != null
				&& getAdapter() != null && getAdapter().getCount() > 0) {
			// Reached only with a listener and a non-empty adapter, so last below is at least 0;
			// at density 2 the slop is 96 px.
			float slop = EDGE_SLOP_DP * getResources().getDisplayMetrics().density;
			float dx = ev.getX() - downX;
			int last = getAdapter().getCount() - 1;
			// Finger moving left gives a negative dx: down at 500, up at 380 is -120, beyond -96,
			// so on the last page this reports EDGE_END.
			if (dx < -slop && getCurrentItem() == last) {
				edgeTouchListener.onEdgeTouch(this, EDGE_END);
			} else if (dx > slop && getCurrentItem() == 0) {
				edgeTouchListener.onEdgeTouch(this, EDGE_START);
			}
		}
		return super.onTouchEvent(ev);
	}
}
