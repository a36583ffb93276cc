/*
 * Base FrameLayout that builds its StyleSpec once, during construction. The one- and two-argument
 * constructors chain to the three-argument one, which stores the result of createStyle() in style.
 */
package com.belrefen.style.abstracts;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.belrefen.style.contract.StyleSpec;
import com.belrefen.util.ui.event.UIEventListener;

public abstract class AbstractStyleView extends FrameLayout implements UIEventListener {

    protected StyleSpec style;

    public AbstractStyleView(@NonNull Context context) {
        this(context, null);
    }

    public AbstractStyleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AbstractStyleView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // createStyle() is called from the superclass constructor, before any subclass field
        // initializers run, so implementations must not depend on their own instance state.
        style = createStyle();
    }

    abstract StyleSpec createStyle();
}
