/*
 * Draws solid divider bars for RecyclerView items and reserves room for them below each item.
 * onDraw first reads the span count from a grid layout manager (or -1 otherwise), then, by
 * orientation, draws bottom bars under every grid row but the last and right-hand bars after
 * children not in the last column. getItemOffsets reserves dividerSize below every item, plus
 * above header items when showHeaderDivider is set.
 */
package com.belrefen.common.adapter;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

/**
 * Description: 分隔线装饰
 * 注意: 这里Paint 的颜色不要设置透明，即比如 # 00 FF FF FF，会导致重叠问题
 * orientation: 0 只画横向分隔线，1 只画纵向分隔线，其他值两者都画
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    private static final int DEFAULT_DIVIDE_SZIE = 1;
    private static final int DEFAULT_DIVIDE_COLOR = 0xFFFBFBFB;

    private int dividerSize;
    private Paint paint;
    private int orientation;
    private int headerCount = 1;
    private int spanCount;
    private boolean showHeaderDivider;


    public DividerItemDecoration() {
        // Defaults give a 1-pixel bar in DEFAULT_DIVIDE_COLOR, drawn horizontally only
        // (orientation 0).
        this(DEFAULT_DIVIDE_SZIE);
    }

    public DividerItemDecoration(int size) {
        this(size, DEFAULT_DIVIDE_COLOR);
    }

    public DividerItemDecoration(int size, int color) {
        this(size, color, 0);
    }

    public DividerItemDecoration(int size, int color, int orientation) {
        this.dividerSize = size;
        this.orientation = orientation;
        this.paint = new Paint();
        paint.setColor(color);
    }


    public void drawHorizontalDividers(Canvas canvas, RecyclerView parent) {
        // The item count is cast to float so the division rounds up: 7 items with spanCount 3 give
        // row 3, and only positions 0 to 5 get a bottom divider.
        float childCount = parent.getChildCount();
        int row = (int) Math.ceil((float) parent.getAdapter().getItemCount() / spanCount);

        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The bar spans the child's width including its side margins and sits just below its
            // bottom margin, dividerSize tall.
            int left = child.getLeft() - params.leftMargin;
            int right = child.getRight() + params.rightMargin;
            int top = child.getBottom() + params.bottomMargin;
            int bottom = dividerSize + top;
            // This counts adapter positions, not visible children, so the skipped row is the last
            // row of the adapter.
            if (parent.getChildAdapterPosition(child) < (row - 1) * spanCount) {
                canvas.drawRect(left, top, right, bottom, paint);
            }
        }
    }

    public void drawVerticalDividers(Canvas canvas, RecyclerView parent) {
        final int childCount = parent.getChildCount();

        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);

            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            final int top = child.getTop() - params.topMargin;
            final int bottom = child.getBottom() + params.bottomMargin;
            final int left = child.getRight() + params.rightMargin;
            final int right = dividerSize + left;


            // The column is taken from the index among attached children, not the adapter
            // position; with spanCount 1 this test never passes, so a single-column grid gets no
            // vertical bars, and with the non-grid value -1 it always passes.
            if (i % spanCount != spanCount - 1) {
                canvas.drawRect(left, top, right, bottom, paint);
            }
        }
    }

    private int getSpanCount(RecyclerView parent) {
        // 列数
        int spanCount = -1;
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {

            spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            spanCount = ((StaggeredGridLayoutManager) layoutManager)
                    .getSpanCount();
        }
        return spanCount;
    }


    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int position = parent.getChildAdapterPosition(view);
        // Header items get the bar's height both above and below only when showHeaderDivider is
        // set; all others get it just below.
        if (showHeaderDivider && position < headerCount) {
            outRect.set(0, dividerSize, 0, dividerSize);
        } else {
            outRect.set(0, 0, 0, dividerSize);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        // The span count is refreshed on every draw, so a change of layout manager takes effect.
        spanCount = getSpanCount(parent);
        switch (orientation) {
            case 0:
                drawHorizontalDividers(c, parent);
                return;
            case 1:
                break;
            default:
                drawHorizontalDividers(c, parent);
                break;
        }
        drawVerticalDividers(c, parent);
    }
}
