/*
 * Leaves a gap after every item but the last in getItemOffsets, and paints a rectangle into that
 * gap in onDraw. Both methods use isLast, so the gaps and the lines match. onDraw paints before
 * the items are drawn, so a line lies under any item that overlaps it.
 */
package com.belrefen.common.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

/**
 * A solid divider line between the items of a linear RecyclerView. orientation is the list's
 * (LinearLayoutManager.VERTICAL = 1 draws lines under items, HORIZONTAL = 0 to their right);
 * size is the line thickness in dp.
 */
public class LineItemDecoration extends RecyclerView.ItemDecoration {

    private final int orientation;

    private final int thickness;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LineItemDecoration(Context context, int orientation, int sizeDp, int color) {
        this.orientation = orientation;
        // Clamped to at least 1px; for example, 1dp at density 0.75 gives 0.75, which truncates to
        // 0 and is raised to 1.
        this.thickness = Math.max(1, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                sizeDp, context.getResources().getDisplayMetrics()));
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
    }

    private boolean isLast(View view, RecyclerView parent) {
        RecyclerView.Adapter adapter = parent.getAdapter();
        int position = parent.getChildAdapterPosition(view);
        // An item with no adapter, or with no adapter position (such as one being removed), counts
        // as last, so it gets neither a gap nor a line.
        return adapter == null || position == RecyclerView.NO_POSITION
                || position == adapter.getItemCount() - 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (isLast(view, parent)) {
            outRect.set(0, 0, 0, 0);
        } else if (orientation == LinearLayoutManager.VERTICAL) {
            outRect.set(0, 0, 0, thickness);
        } else {
            outRect.set(0, 0, thickness, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int count = parent.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = parent.getChildAt(i);
            if (isLast(child, parent)) {
                continue;
            }
            // The cast holds because RecyclerView gives its children RecyclerView.LayoutParams.
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (orientation == LinearLayoutManager.VERTICAL) {
                // The line starts below the item's bottom margin, in the gap from getItemOffsets,
                // and spans the parent's width inside its padding.
                int top = child.getBottom() + lp.bottomMargin;
                c.drawRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(),
                        top + thickness, paint);
            } else {
                // The vertical line starts after the item's right margin and spans the parent's
                // height inside its padding.
                int left = child.getRight() + lp.rightMargin;
                c.drawRect(left, parent.getPaddingTop(), left + thickness,
                        parent.getHeight() - parent.getPaddingBottom(), paint);
            }
        }
    }
}
