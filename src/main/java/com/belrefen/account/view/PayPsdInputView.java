/*
 * Edit text for fixed-length codes that paints one cell per allowed character, either rounded
 * boxes or short underlines, with each typed character drawn in its cell. The constructor reads
 * the attributes first, so the cell count, colors and spacing are known before the paints are
 * built and the length filter is set. onSizeChanged derives the cell geometry from the view size.
 * onTextChanged records the length, notifies the listener once the text fills every cell, and
 * redraws. A collapsed caret is always moved to the end, so characters can only be added or
 * removed there.
 */
package com.belrefen.account.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatEditText;
import android.text.InputFilter;
import android.util.AttributeSet;

import com.belrefen.account.R;
import com.belrefen.util.DensityUtil;

public class PayPsdInputView extends AppCompatEditText  {

    public interface CodeInputListener {
        void onCodeInput(String code);
    }

    private CodeInputListener codeListener;

    private Paint circlePaint;
    private Paint underlinePaint;
    private Paint borderPaint;
    private int radius = 10;

    private int width;
    private float centerY;
    private int height;
    private int underlineWidth;

    private Paint textPaint;
    private int inputLength = 0;
    /**
     * Number of cells and the maximum input length, 6 unless the maxCount attribute overrides it;
     * it divides the width in onSizeChanged, so it must be above zero.
     */
    private int maxLength = 6;
    private int cellWidth;
    private float halfCellWidth;

    private int circleColor = Color.BLACK;
    private int bottomLineColor = 0xffeeeeee;

    private int divideLineWidth = 2;
    private int divideLineColor = 0xffeeeeee;

    private int focusedColor = Color.BLUE;
    private Paint dividerPaint;
    private RectF cellRect = new RectF();
    private RectF tempRect = new RectF();
    /**
     * 0 draws rounded boxes and 1 draws underlines; any other value draws only the characters.
     */
    private int viewType = 0;
    private int inputType = 0;
    /**
     * Added to each box's left edge, and half of it is added to each character's x position; it
     * defaults to 0 pixels.
     */
    private int padding = 0;
    private int cornerRadius = 10;

    private int inputEnd = 0;

    private Context context;

    private Paint createPaint(int strokeWidth, Style style, int color) {
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setStrokeWidth(strokeWidth);
        p.setStyle(style);
        p.setColor(color);
        p.setAntiAlias(true);
        return p;
    }



    /**
     * Each box spans one integer cell width; for a width of 600 and 6 cells, box 2 runs from 200
     * plus padding to 300 across the full height.
     */
    private void drawRoundBoxes(Canvas canvas) {
        for (int i = 0; i < maxLength; i++) {
            cellRect.set(width / maxLength * i + padding, 0, width / maxLength
                    * (i + 1), height);
            canvas.drawRoundRect(cellRect, cornerRadius, cornerRadius, borderPaint);
        }
    }

    /**
     * Attributes must be read before initPaints, since the circle and underline colors and the
     * divider width come from them.
     */
    public PayPsdInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        readAttributes(attrs);
        initPaints();

        setBackgroundColor(Color.TRANSPARENT);
        setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxLength) });
    }

    private void readAttributes(AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs,
                R.styleable.PayPsdInputView);
        maxLength = array.getInt(R.styleable.PayPsdInputView_maxCount, maxLength);
        circleColor = array.getColor(R.styleable.PayPsdInputView_circleColor,
                circleColor);
        bottomLineColor = array.getColor(
                R.styleable.PayPsdInputView_bottomLineColor, bottomLineColor);
        radius = array.getDimensionPixelOffset(R.styleable.PayPsdInputView_radius,
                radius);

        padding = array.getDimensionPixelOffset(R.styleable.PayPsdInputView_padding,
                DensityUtil.dp2px(context, padding));
        divideLineWidth = array.getDimensionPixelSize(R.styleable.PayPsdInputView_divideLineWidth, divideLineWidth);
        divideLineColor = array.getColor(R.styleable.PayPsdInputView_divideLineColor, divideLineColor);
        viewType = array.getInt(R.styleable.PayPsdInputView_viewType, viewType);
        inputType = array.getInt(R.styleable.PayPsdInputView_inputType, inputType);
        cornerRadius = array.getDimensionPixelOffset(R.styleable.PayPsdInputView_rectAngle, cornerRadius);
        focusedColor = array.getColor(R.styleable.PayPsdInputView_focusedColor, focusedColor);

        // Returns the typed array for reuse; it must not be read after this.
        array.recycle();
    }

    private void initPaints() {
        textPaint = createPaint(2, Style.FILL, Color.BLACK);
        int textSize = DensityUtil.dp2px(context, 18);
        textPaint.setTextSize(textSize);
        textPaint.setTextAlign(Align.CENTER);
        circlePaint = createPaint(5, Style.FILL, circleColor);
        underlinePaint = createPaint(2, Style.FILL, bottomLineColor);
        borderPaint = createPaint(3, Style.STROKE, 0xFFEEEEEE);
        dividerPaint = createPaint(divideLineWidth, Style.FILL, 0xFFEEEEEE);
    }

    private void drawUnderlines(Canvas canvas) {
        for (int i = 0; i < maxLength; i++) {
            // Cell centres: with 100-pixel cells, halfCellWidth 50 gives 50, 150, 250, and each
            // underline of underlineWidth is centred there on the bottom edge.
            float startX = halfCellWidth + i * 2 * halfCellWidth;
            canvas.drawLine(startX - underlineWidth / 2, height, startX
                            + underlineWidth / 2, height, underlinePaint);
        }
    }

    private void drawInputText(Canvas canvas) {
        // Uses the trimmed text, so leading or trailing spaces are not drawn and later characters
        // shift left into their cells.
        for (int i = 0; i < getInputText().length(); i++) {
            char text = getInputText().toCharArray()[i];
            canvas.drawText(String.valueOf(text),
                    halfCellWidth + i * 2 * halfCellWidth  + (padding / 2) + i, centerY + centerY / 4, textPaint);
        }
    }

    public void clearInput() {
        setText("");
    }

    public String getInputText() {
        return getText().toString().trim();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The parent's onDraw is never called, so the EditText's own text and caret are not
        // painted.
        switch (viewType) {
            case 0:
                drawRoundBoxes(canvas);
                break;
            case 1:
                drawUnderlines(canvas);
                break;
        }
        drawInputText(canvas);
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        // Only a collapsed selection is moved to the end; a range selection is left as it is.
        if (selStart == selEnd) {
            setSelection(getText().length());
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        height = h;
        width = w;
        // Integer division: a width of 605 with 6 cells gives cellWidth 100 and halfCellWidth 50,
        // so the leftover 5 pixels are never used.
        cellWidth = w / maxLength;
        halfCellWidth = w / maxLength / 2;
        centerY = h / 2;
        // Dividing by two more than the cell count leaves gaps between underlines; a width of 600
        // with 6 cells gives 75-pixel lines in 100-pixel cells.
        underlineWidth = w / (maxLength + 2);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore,
                                 int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);

        inputEnd = start + lengthAfter;
        inputLength = text.toString().length();
        // Fires on every change that leaves exactly maxLength characters; the length is counted
        // before trimming, but the listener gets the trimmed text.
        if (inputLength == maxLength && codeListener != null) {
            codeListener.onCodeInput(getInputText());
        }
        // A redraw is needed because onDraw paints the characters itself.
        invalidate();
    }

    /**
     * Only one listener is held; a later call replaces it, and passing null turns notification
     * off.
     */
    public void setOnCodeInputListener(CodeInputListener listener) {
        codeListener = listener;
    }


}
