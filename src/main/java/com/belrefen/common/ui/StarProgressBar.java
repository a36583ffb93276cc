/*
 * Draws numStars copies of one drawable in a row, sized in onMeasure and placed in onDraw with the
 * same star-width-plus-gap stride. Each setter stores its value and asks for a new layout or
 * redraw as needed; nothing is drawn until a drawable is set and the count is above zero.
 */
package com.belrefen.common.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of stars: numStars copies of the drawable set by setDrawId, statPadding dp apart. Draw
 * direction 1 lines them up from the left edge, 2 from the right edge.
 */
public class StarProgressBar extends View {

    public static final int DIRECTION_LEFT = 1;

    public static final int DIRECTION_RIGHT = 2;

    private Drawable star;

    private int numStars;

    private int statPadding;

    private int drawDirection = DIRECTION_LEFT;

    public StarProgressBar(Context context) {
        super(context);
    }

    public StarProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDrawId(int drawableId) {
        star = ContextCompat.getDrawable(getContext(), drawableId);
        requestLayout();
        invalidate();
    }

    /** The gap between two stars, in dp. */
    public void setStatPadding(int padding) {
        // Converted to whole pixels once, so onMeasure and onDraw work only in pixels.
        statPadding = (int) (padding * getResources().getDisplayMetrics().density);
        requestLayout();
        invalidate();
    }

    public void setDrawDirection(int direction) {
        drawDirection = direction;
        invalidate();
    }

    public void setNumStars(int stars) {
        // Negative counts become 0, which measures and draws as an empty bar.
        numStars = Math.max(0, stars);
        requestLayout();
        invalidate();
    }

    public int getNumStars() {
        return numStars;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = 0, h = 0;
        if (star != null && numStars > 0) {
            // One gap fewer than stars: 5 stars 40 px wide with an 8 px gap give 5 × 40 + 4 × 8 =
            // 232 px.
            w = star.getIntrinsicWidth() * numStars + statPadding * (numStars - 1);
            h = star.getIntrinsicHeight();
        }
        setMeasuredDimension(resolveSize(w + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(h + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (star == null || numStars <= 0) {
            return;
        }
        // A drawable with no intrinsic size reports -1, so these are clamped to 0.
        int w = Math.max(star.getIntrinsicWidth(), 0), h = Math.max(star.getIntrinsicHeight(), 0);
        // Centres the row inside the vertical padding; if the view is shorter than a star, the
        // star starts at the top padding instead of above it.
        int top = getPaddingTop() + Math.max(0, (getHeight() - getPaddingTop() - getPaddingBottom() - h) / 2);
        for (int i = 0; i < numStars; i++) {
            int offset = i * (w + statPadding);
            // With DIRECTION_RIGHT star 0 touches the right padding and each next star steps one
            // stride leftward; any other value lines them up from the left padding.
            int left = drawDirection == DIRECTION_RIGHT
                    ? getWidth() - getPaddingRight() - offset - w
                    : getPaddingLeft() + offset;
            star.setBounds(left, top, left + w, top + h);
            star.draw(canvas);
        }
    }
}
