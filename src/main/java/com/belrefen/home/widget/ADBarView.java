/*
 * Banner carousel: a ViewPager filling the view, with a bottom-right row of dot indicators on top
 * and an advance every 3 seconds. setAdapter resets the pager and dots, reads the real page count
 * from the adapter, builds dots when there is more than one page and, unless circulation mode is
 * set, starts auto play. Auto play posts this view as a Runnable that moves to the next item and
 * posts itself again. A touch stops it and a lift or cancel starts it again. Each page change
 * recolours the dots and passes the real index, taken modulo the page count, to the UI listener.
 */
package com.belrefen.home.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.belrefen.home.adapter.BannerAdapter;
import com.belrefen.util.DensityUtil;
import com.belrefen.util.ui.event.UIEventListener;

/**
 * 广告条
 */
public class ADBarView extends RelativeLayout implements ViewPager.OnPageChangeListener, Runnable {

    /**
     * 实际上的页数
     */
    private int pageCount;

    private ViewPager pager;

    /**
     * 指示点布局
     */
    private LinearLayout indicatorLayout;

    private Context context;

    private UIEventListener uiListener;

    /**
     * When true, neither setAdapter nor a touch release starts auto play.
     */
    private boolean circulation;

    private BannerAdapter adapter;

    /**
     * Prevents the runnable from being posted twice: start only posts when this is false, and stop
     * only removes when it is true.
     */
    private boolean autoPlaying;

    /**
     * Stored here and applied to the pager, because setOnTouchListener is overridden to save it
     * instead of attaching it to this layout.
     */
    private OnTouchListener onTouchListener;

    private void init(Context context) {
        this.context = context;

        pager = new ViewPager(context);

        if (onTouchListener != null) {
            pager.setOnTouchListener(onTouchListener);
        }

        pager.addOnPageChangeListener(this);

        LayoutParams params = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        this.addView(pager, params);

        indicatorLayout = new LinearLayout(context);
        params = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        // The dots sit 15dp above the bottom edge and 15dp from the right edge, aligned to the
        // right.
        params.bottomMargin = DensityUtil.dip2px(this.context, 15);
        params.rightMargin = DensityUtil.dip2px(this.context, 15);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        indicatorLayout.setOrientation(LinearLayout.HORIZONTAL);
        indicatorLayout.setGravity(Gravity.RIGHT);
        this.addView(indicatorLayout, params);
    }

    public ADBarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public ADBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ADBarView(Context context) {
        super(context);
        init(context);
    }

    private boolean canAutoPlay() {
        // Auto play needs more than one real data item and must not already be running.
        return !autoPlaying && getAdapter() != null && getAdapter().getDataCount() > 1;
    }

    public void reset() {
        // reset does not stop auto play, but once the pager has no adapter, run stops posting
        // itself.
        adapter = null;
        pager.setAdapter(null);
        indicatorLayout.removeAllViews();
        pageCount = 0;
    }

    /**
     * 开始自动播放
     */
    public void startAutoPlay() {
        if (canAutoPlay()) {
            autoPlaying = true;
            // The first advance happens 3000 ms after start.
            postDelayed(this, 3000);
        }
    }

    /**
     * 停止自动播放
     */
    public void stopAutoPlay() {
        if (autoPlaying) {
            autoPlaying = false;
            removeCallbacks(this);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Down or move pauses auto play; up or cancel resumes it unless circulation is set. The
        // event still goes to super, so the pager scrolls normally.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                stopAutoPlay();
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (!circulation) {
                    startAutoPlay();
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    public BannerAdapter getAdapter() {
        return adapter;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the posted loop so it does not keep running after the view leaves the window.
        stopAutoPlay();
        super.onDetachedFromWindow();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int index) {

        // 改变指示点显示
        for (int i = 0; i < pageCount; i++) {
            ImageView v = (ImageView) indicatorLayout.getChildAt(i);
            if (v != null) {
                GradientDrawable smallPoint = (GradientDrawable) v.getDrawable();
                if (smallPoint != null) {
                    // Uses the same two colours as createDot: the first for the current dot, the
                    // half-transparent one for the others.
                    smallPoint.setColor(index % pageCount == i ? 0xffffc164 : 0x80ffffff);
                }
            }
        }
        if (uiListener != null) {
            uiListener.update((short) 4497, index % pageCount);
        }

    }

    public void setUIListener(UIEventListener listener) {
        uiListener = listener;
    }

    @Override
    public void run() {
        if (pager.getAdapter() != null) {
            // No wrap-around happens here; the item index grows by one on each tick.
            int next = pager.getCurrentItem() + 1;
            pager.setCurrentItem(next);
            // Posts itself again, so the loop runs until stopAutoPlay removes it or the pager
            // loses its adapter.
            postDelayed(this, 3000);
        }
    }

    public void setAdapter(BannerAdapter adapter) {
        // Clears the old dots and count before the new adapter is installed, so the dots are never
        // added on top of stale ones.
        reset();
        stopAutoPlay();
        this.adapter = adapter;
        pager.setAdapter(adapter);
        // Applies the stored touch listener again, so a listener set after init takes effect from
        // the next setAdapter.
        if (onTouchListener != null) {
            pager.setOnTouchListener(onTouchListener);
        }
        if (adapter != null) {
            pageCount = adapter.getDataCount();
            // A single page gets no dots.
            if (pageCount > 1) {
                createIndicators(0);
            }
            if (!circulation) {
                // Clears any pending tick before starting, so only one loop is active.
                removeCallbacks(this);
                startAutoPlay();
            }
        }
    }

    public void setIsCirculationRoll(boolean circulation) {
        this.circulation = circulation;
    }

    private ImageView createDot(boolean isCurPoint) {
        ImageView v = new ImageView(context);
        GradientDrawable smallPoint = new GradientDrawable();
        smallPoint.setShape(GradientDrawable.OVAL);
        smallPoint.setColor(isCurPoint ? 0xffffc164 : 0x80ffffff);
        v.setImageDrawable(smallPoint);
        return v;
    }

    private void createIndicators(int cur) {
        // An out-of-range index falls back to highlighting the first dot.
        if (cur < 0 || cur >= pageCount) {
            cur = 0;
        }
        LinearLayout.LayoutParams params;
        for (int i = 0; i < pageCount; i++) {
            ImageView v = createDot(cur == i);
            // Each dot is a 6dp square with 4dp margins on both sides.
            int size = DensityUtil.dip2px(context, 6);
            params = new LinearLayout.LayoutParams(size, size);
            params.rightMargin = params.leftMargin = DensityUtil.dip2px(context, 4);
            indicatorLayout.addView(v, params);
        }
    }

    @Override
    public void setOnTouchListener(OnTouchListener listener) {
        onTouchListener = listener;
    }
}
