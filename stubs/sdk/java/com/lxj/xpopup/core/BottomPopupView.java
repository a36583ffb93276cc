// Stand-in for XPopup 1's com.lxj.xpopup.core.BottomPopupView (not served): content along the
// bottom of the screen.
package com.lxj.xpopup.core;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

public abstract class BottomPopupView extends BasePopupView {

    public BottomPopupView(Context context) {
        super(context);
    }

    @Override
    protected void placeContent(View content, View anchor) {
        ((LayoutParams) content.getLayoutParams()).gravity = Gravity.BOTTOM;
    }
}
