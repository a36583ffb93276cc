/*
 * Extends ViewPager to page forward every 3 seconds and to paint one dot per real item over its
 * pages. startAutoRoll sets the rolling flag and posts rollTask on the main looper. The task
 * advances one page, wrapping to 0 after the last, and reposts itself until stopAutoRoll clears
 * the flag. Touches, detaching and reattaching cancel or repost the task without changing the
 * flag. The real item count comes from LoopPagerAdapter when that adapter is used, and from the
 * adapter's count otherwise.
 */
package com.belrefen.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.belrefen.learn.adapter.LoopPagerAdapter;

/**
 * 轮播图: 定时翻到下一页, 可循环 (配合 LoopPagerAdapter 的循环页数), 并在页面上画圆点指示器.
 * 指示器距顶部的距离以 dp 计. 手指按住时暂停, 松开后继续.
 */
public class CarouselViewPager extends ViewPager {

	private static final long ROLL_INTERVAL = 3000;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private boolean circulation;
	private boolean rolling;
	private int indicatorTopMargin = 100;

	private final Runnable rollTask = new Runnable() {
		@Override
		public void run() {
			if (!rolling) {
				return;
			}
			PagerAdapter adapter = getAdapter();
			int count = adapter == null ? 0 : adapter.getCount();
			// Paging needs at least two pages and at least two real items; otherwise the task only
			// reposts itself.
			if (count > 1 && getRealCount() > 1) {
				int next = getCurrentItem() + 1;
				if (next >= count) {
					next = 0;
				}
				setCurrentItem(next, true);
			}
			handler.postDelayed(this, ROLL_INTERVAL);
		}
	};

	public CarouselViewPager(Context context) {
		this(context, null);
	}

	public CarouselViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
	}

	/**
	 * 循环滚动: 最后一页之后接第一页
	 */
	public void setIsCirculationRoll(boolean circulation) {
		// The flag is only read in setAdapter, so it must be set before the adapter for the start
		// page to be centred.
		this.circulation = circulation;
	}

	@Override
	public void setAdapter(PagerAdapter adapter) {
		super.setAdapter(adapter);
		int real = getRealCount();
		if (circulation && real > 1 && adapter != null && adapter.getCount() > real) {
			// 从中间开始, 两个方向都能一直滑; 对齐到第一项. 只有一项时停在第 0 页
			int middle = adapter.getCount() / 2;
			// Example: 1000 pages and 3 real items give middle 500; 500 % 3 is 2, so the pager
			// starts on page 498, which is a multiple of 3.
			setCurrentItem(middle - middle % real, false);
		}
	}

	public void startAutoRoll() {
		if (rolling) {
			return;
		}
		rolling = true;
		handler.removeCallbacks(rollTask);
		handler.postDelayed(rollTask, ROLL_INTERVAL);
	}

	public void stopAutoRoll() {
		rolling = false;
		handler.removeCallbacks(rollTask);
	}

	public void startRoll() {
		startAutoRoll();
	}

	public void stopRoll() {
		stopAutoRoll();
	}

	public int getIndicatorTopMargin() {
		return indicatorTopMargin;
	}

	public void setIndicatorTopMargin(int dp) {
		indicatorTopMargin = dp;
		invalidate();
	}

	private int getRealCount() {
		PagerAdapter adapter = getAdapter();
		if (adapter == null) {
			return 0;
		}
		if (adapter instanceof LoopPagerAdapter) {
			return ((LoopPagerAdapter) adapter).getRealCount();
		}
		return adapter.getCount();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (rolling) {
			int action = ev.getActionMasked();
			if (action == MotionEvent.ACTION_DOWN) {
				// A finger down cancels the pending step. Up or cancel restarts a full interval,
				// so the page never flips right after release.
				handler.removeCallbacks(rollTask);
			} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
				handler.removeCallbacks(rollTask);
				handler.postDelayed(rollTask, ROLL_INTERVAL);
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onDetachedFromWindow() {
		// Only the posted task is dropped; rolling stays set, so onAttachedToWindow can resume the
		// cycle.
		handler.removeCallbacks(rollTask);
		super.onDetachedFromWindow();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (rolling) {
			handler.removeCallbacks(rollTask);
			handler.postDelayed(rollTask, ROLL_INTERVAL);
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		int real = getRealCount();
		if (real <= 1) {
			return;
		}
		float density = getResources().getDisplayMetrics().density;
		float radius = 3 * density;
		float gap = 8 * density;
		// The margin is in dp and is clamped so that the whole dot stays inside the view height.
		float y = indicatorTopMargin * density;
		y = Math.max(radius, Math.min(getHeight() - radius, y));
		float totalWidth = (real - 1) * (gap + 2 * radius);
		// ViewPager scrolls its content, so adding scrollX keeps the dots fixed on screen. Example
		// at density 2 with 3 items: radius 6, gap 16, spacing 28, total width 56. A width of 720
		// then gives startX = scrollX + 332.
		float startX = getScrollX() + (getWidth() - totalWidth) / 2f;
		// Taking the page modulo the real count matches the centred start page, which is a
		// multiple of that count.
		int selected = getCurrentItem() % real;
		for (int i = 0; i < real; i++) {
			dotPaint.setColor(i == selected ? 0xFFFFFFFF : 0x80FFFFFF);
			canvas.drawCircle(startX + i * (gap + 2 * radius), y, radius, dotPaint);
		}
	}
}
