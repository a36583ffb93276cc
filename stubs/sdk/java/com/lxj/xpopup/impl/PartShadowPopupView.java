// Stand-in for XPopup 1's com.lxj.xpopup.impl.PartShadowPopupView (not served): content dropped
// down right under the anchor view; only the part of the screen below the anchor is covered (and
// dimmed), so the anchor stays tappable.
package com.lxj.xpopup.impl;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.lxj.xpopup.core.BasePopupView;

public abstract class PartShadowPopupView extends BasePopupView {

    public PartShadowPopupView(Context context) {
        super(context);
    }

    @Override
    protected void placeContent(View content, View anchor) {
        ((LayoutParams) content.getLayoutParams()).gravity = Gravity.TOP;
        if (anchor != null) {
            int[] at = new int[2];
            anchor.getLocationInWindow(at);
            setTranslationY(at[1] + anchor.getHeight());
        }
    }
}
