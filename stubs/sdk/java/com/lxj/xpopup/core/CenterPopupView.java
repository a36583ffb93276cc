// Stand-in for XPopup 1's com.lxj.xpopup.core.CenterPopupView (not served): content in the middle
// of the screen.
package com.lxj.xpopup.core;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

public abstract class CenterPopupView extends BasePopupView {

    public CenterPopupView(Context context) {
        super(context);
    }

    @Override
    protected void placeContent(View content, View anchor) {
        ((LayoutParams) content.getLayoutParams()).gravity = Gravity.CENTER;
    }
}
