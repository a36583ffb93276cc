// Stand-in for XPopup 1's com.lxj.xpopup.XPopup (XPopup 1 is served by no registry): the builder
// XPopup.get(context) returns shows a popup view over that activity, and dismiss() takes down the
// popup the activity is showing.
package com.lxj.xpopup;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;
import android.view.ViewGroup;

import com.lxj.xpopup.core.BasePopupView;

public class XPopup {

    private final Context context;
    private BasePopupView popupView;
    private View atView;
    private Boolean shadowBg;
    private Boolean dismissOnTouchOutside;

    private XPopup(Context context) {
        this.context = context;
    }

    public static XPopup get(Context context) {
        return new XPopup(context);
    }

    public XPopup asCustom(BasePopupView popupView) {
        this.popupView = popupView;
        return this;
    }

    public XPopup atView(View view) {
        this.atView = view;
        return this;
    }

    public XPopup hasShadowBg(boolean has) {
        this.shadowBg = has;
        return this;
    }

    public XPopup dismissOnTouchOutside(boolean dismiss) {
        this.dismissOnTouchOutside = dismiss;
        return this;
    }

    public void show() {
        if (popupView == null) {
            return;
        }
        if (shadowBg != null) {
            popupView.setShadowBg(shadowBg);
        }
        if (dismissOnTouchOutside != null) {
            popupView.setDismissOnTouchOutside(dismissOnTouchOutside);
        }
        popupView.setAnchor(atView);
        popupView.show();
    }

    /** Dismisses the popup shown last over this context's activity, if any. */
    public void dismiss() {
        Context c = context;
        while (c instanceof ContextWrapper && !(c instanceof Activity)) {
            c = ((ContextWrapper) c).getBaseContext();
        }
        if (!(c instanceof Activity)) {
            return;
        }
        ViewGroup decor = (ViewGroup) ((Activity) c).getWindow().getDecorView();
        for (int i = decor.getChildCount() - 1; i >= 0; i--) {
            if (decor.getChildAt(i) instanceof BasePopupView) {
                ((BasePopupView) decor.getChildAt(i)).dismiss();
                return;
            }
        }
    }
}
