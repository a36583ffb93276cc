/*
 * Adds spacing around RecyclerView items, scaling every spacing value by the screen density, so
 * values are given in dp. Vertical lists and grids (orientation other than 1) get spacing below
 * items, and horizontal single-span lists get it to the right, with firstSpacing and lastSpacing
 * replacing it at the ends.
 */
package com.belrefen.common.adapter;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    private int spacing;
    private int spanCount;
    private float density;
    private int orientation;
    private int firstSpacing;
    private int lastSpacing;

    public SpacingItemDecoration(int spacing, int spanCount) {
        density = 0;
        this.spacing = spacing;
        this.spanCount = spanCount;
    }

    public void setSpacing(int spacing) {
        this.spacing = spacing;
    }

    public void setFirstSpacing(int firstSpacing) {
        this.firstSpacing = firstSpacing;
    }

    public void setLastSpacing(int lastSpacing) {
        this.lastSpacing = lastSpacing;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Density is read once from the first parent; e.g. spacing 8 at density 2 gives 16 px.
        if (density == 0) density = parent.getResources().getDisplayMetrics().density;

        int itemCount = state.getItemCount();
        int itemPosition = parent.getChildAdapterPosition(view);

        // orientation 1: spacing goes to the left/right of items, otherwise to top/bottom
        if (orientation != 1) {
            if (spanCount > 1) {
                int row = itemCount / spanCount;
                int col = itemCount % spanCount;
                outRect.bottom = (int) (spacing * density);

                // Last-column items get no right spacing unless lastSpacing is set: with spanCount
                // 3, position 2 gives 3 % 3 = 0 and is skipped.
                if ((itemPosition + 1) % spanCount > 0 || lastSpacing > 0) {
                    outRect.right = (int) (spacing * density);
                }
                // firstSpacing pads only the top of the first row.
                if (itemPosition < spanCount && firstSpacing > 0) {
                    outRect.top = (int) (firstSpacing * density);
                }
            } else {
                // A one-item list takes this first branch, so lastSpacing is not applied to it.
                if (itemPosition == 0) {
                    outRect.top = (int) (firstSpacing * density);
                    outRect.bottom = (int) (spacing * density);
                } else if (itemPosition == itemCount - 1) {
                    outRect.bottom = (int) (lastSpacing * density);
                } else {
                    outRect.bottom = (int) (spacing * density);
                }
            }
        } else {
            // Horizontal grids get no offsets.
            if (spanCount > 1) {

            } else {
                // The same end rules as the vertical list apply, on the left and right edges.
                if (itemPosition == 0) {
                    outRect.left = (int) (firstSpacing * density);
                    outRect.right = (int) (spacing * density);
                } else if (itemPosition == itemCount - 1) {
                    outRect.right = (int) (lastSpacing * density);
                } else {
                    outRect.right = (int) (spacing * density);
                }
            }
        }

    }
}
