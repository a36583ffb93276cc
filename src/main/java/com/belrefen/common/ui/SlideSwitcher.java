/*
 * Draws an on/off switch and flips it on a tap. The boolean open is its only state: setOpen and
 * setChecked change it and redraw without telling anyone, while a tap goes from onTouchEvent to
 * performClick, which inverts open and then calls each listener that is set with the new value.
 * onDraw reads open to pick the track color and the side the thumb sits on.
 */
package com.belrefen.common.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * An on/off switch: a rounded track with a round thumb on the left (off) or right (on). A tap
 * flips it and tells the listeners; setOpen and setChecked only set the state.
 */
public class SlideSwitcher extends View {

    /** Told when the user flips the switch. */
    public interface OnSlideListener {
        void onSlideChanged(SlideSwitcher view, boolean open);
    }

    /** Told when the user flips the switch. */
    public interface OnSwitchListener {
        void onPushSwitched(SlideSwitcher switcher, boolean on);
    }

    private static final int COLOR_ON = 0xFF3E8EF7;
    private static final int COLOR_OFF = 0xFFCCCCCC;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();

    private boolean open;
    private OnSlideListener slideListener;
    private OnSwitchListener switchListener;

    public SlideSwitcher(Context context) {
        this(context, null);
    }

    public SlideSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public boolean isOpen() {
        return open;
    }

    /**
     * Only changes the state and redraws; no listener is called here, since only performClick
     * notifies.
     */
    public void setOpen(boolean open) {
        this.open = open;
        invalidate();
    }

    public void setChecked(boolean checked) {
        setOpen(checked);
    }

    public void setSlideListener(OnSlideListener listener) {
        slideListener = listener;
    }

    public void setOnSwitchListener(OnSwitchListener listener) {
        switchListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            performClick();
        }
        return true;
    }

    @Override
    public boolean performClick() {
        // super runs any OnClickListener before the state changes, so that listener still sees the
        // old value through isOpen.
        super.performClick();
        setOpen(!open);
        if (slideListener != null) {
            slideListener.onSlideChanged(this, open);
        }
        if (switchListener != null) {
            switchListener.onPushSwitched(this, open);
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // Prefers 48 by 28 dp; resolveSize lets an EXACTLY spec replace this and an AT_MOST spec
        // cap it.
        int w = resolveSize((int) (48 * density), widthMeasureSpec);
        int h = resolveSize((int) (28 * density), heightMeasureSpec);
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        // Half the height as corner radius gives the track fully round ends. The thumb's centre
        // sits one radius in from the chosen end and its radius is reduced by a tenth of the
        // height: for h = 56 px, radius 28, inset 5.6, so the thumb is 22.4 px in radius with a
        // 5.6 px ring of track around it.
        float radius = h / 2f;
        track.set(0, 0, w, h);
        paint.setColor(open ? COLOR_ON : COLOR_OFF);
        canvas.drawRoundRect(track, radius, radius, paint);
        float inset = h / 10f;
        float cx = open ? w - radius : radius;
        paint.setColor(Color.WHITE);
        canvas.drawCircle(cx, radius, radius - inset, paint);
    }
}
