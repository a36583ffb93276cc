/*
 * Clickable span that draws its range in a given color and pixel text size, and passes clicks to
 * the supplied listener.
 */
package com.belrefen.account.fragment.widget;

import android.support.annotation.ColorInt;
import android.support.annotation.Dimension;
import android.support.annotation.NonNull;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * 自定义的Span
 */
public class ColorClickableSpan extends ClickableSpan implements View.OnClickListener{
    private View.OnClickListener clickListener;
    private int textColor;
    private float textSize;
    /**
     * textSize is in pixels and replaces the paint's size. updateDrawState does not call super, so
     * the default link underline and link color are not applied.
     */
    public ColorClickableSpan(@ColorInt int color, @Dimension(unit = Dimension.PX) float textSize, View.OnClickListener l) {
        this.clickListener = l;
        this.textColor = color;
        this.textSize = textSize;
    }

    @Override
    public void onClick(@NonNull View widget) {
        clickListener.onClick(widget);
    }

    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        ds.setTextSize(textSize);
        ds.setColor(textColor);
    }
}
