// Stand-in for XPopup 1's com.lxj.xpopup.core.BasePopupView (not served by any registry). A layer
// over the activity: show() adds it to the activity's decor view, the first time inflating
// getImplLayoutId() into itself and then calling onCreate(); dismiss() removes it. A tap outside
// the content dismisses it when dismissOnTouchOutside is on; hasShadowBg dims what is behind.
package com.lxj.xpopup.core;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public abstract class BasePopupView extends FrameLayout {
    public PopupInfo popupInfo = new PopupInfo();

    private boolean created;
    private boolean shadowBg = true;
    private boolean dismissOnTouchOutside = true;
    private View anchor;

    public BasePopupView(Context context) {
        super(context);
    }

    protected abstract int getImplLayoutId();

    /** Runs once, after the layout of getImplLayoutId() is inflated into this view. */
    protected void onCreate() {
    }

    /** Places the inflated content in this full-screen layer; the subclasses choose where. */
    protected void placeContent(View content, View anchor) {
    }

    public void setShadowBg(boolean shadowBg) {
        this.shadowBg = shadowBg;
    }

    public void setDismissOnTouchOutside(boolean dismiss) {
        this.dismissOnTouchOutside = dismiss;
    }

    public void setAnchor(View anchor) {
        this.anchor = anchor;
    }

    public BasePopupView show() {
        if (isShow()) {
            return this;
        }
        Activity activity = activity(getContext());
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        if (!created) {
            LayoutInflater.from(getContext()).inflate(getImplLayoutId(), this, true);
            created = true;
            onCreate();
        }
        setBackgroundColor(shadowBg ? 0x80000000 : Color.TRANSPARENT);
        setTranslationY(0);
        if (getChildCount() > 0) {
            getChildAt(0).setClickable(true); // taps on the content stay there
            placeContent(getChildAt(0), anchor);
        }
        decor.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        return this;
    }

    public void dismiss() {
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.removeView(this);
        }
    }

    public boolean isShow() {
        return getParent() != null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // only touches outside the content reach this layer itself
        if (event.getActionMasked() == MotionEvent.ACTION_UP && dismissOnTouchOutside) {
            dismiss();
        }
        return true;
    }

    private static Activity activity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        throw new IllegalStateException("a popup needs an activity context");
    }
}
