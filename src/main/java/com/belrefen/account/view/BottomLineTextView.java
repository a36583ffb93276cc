/*
 * Draws a filled amber bar beneath part of the view's text, after the normal text rendering.
 * Callers set the part's starting character offset and its length in characters. The bar runs from
 * the left edge of the start character to the edge at the end offset, which is clamped to the
 * text's end. It sits at the bottom of the line that holds the start character.
 */
package com.belrefen.account.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Layout;
import android.util.AttributeSet;
import android.widget.TextView;

import com.belrefen.app.AppEnvironment;

/**
 * Description: 自定义底部划线textview
 */
public class BottomLineTextView extends TextView {

    private int startPoint;
    private Paint linePaint;
    private final int lineColor = 0xFFFFBF30;
    private int lineLength;

    public BottomLineTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint = new Paint();
        linePaint.setColor(lineColor);
        linePaint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        CharSequence text = getText();
        if (text == null)
            return;
        int length = text.toString().length();
        // Nothing is drawn when the start offset is at or past the end of the text, so the default
        // start of 0 draws nothing on empty text.
        if (length <= startPoint)
            return;
        Layout layout = getLayout();
        Rect rect = new Rect();
        int line = layout.getLineForOffset(startPoint);
        layout.getLineBounds(line, rect);
        int bottom = rect.bottom;

        float startX = layout.getPrimaryHorizontal(startPoint);
        // For 10 characters, start 4 and length 8 give an end of 10, not 12.
        int end = startPoint + lineLength > length ? length : startPoint + lineLength;
        float endX = layout.getSecondaryHorizontal(end);

        if (linePaint == null) {
            linePaint = new Paint();
        }
        // 将指定行坐标延伸点 到x轴
        canvas.drawRect(startX, bottom - 1 * AppEnvironment.density, endX, bottom + 6 * AppEnvironment.density, linePaint);
    }

    /**
     * Neither setter redraws the view; a new value takes effect on the next draw.
     */
    public void setLineLength(int lineLength) {
        this.lineLength = lineLength;
    }

    public void setStartPoint(int startPoint) {
        this.startPoint = startPoint;
    }
}
