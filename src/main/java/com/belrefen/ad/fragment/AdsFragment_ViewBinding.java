/*
 * Binds the title and ad bar views of an AdsFragment from its root view and clears them again on
 * unbind.
 */
package com.belrefen.ad.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belrefen.home.widget.ADBarView;
import com.ixberix.tiku.cpa.R;

public class AdsFragment_ViewBinding implements Unbinder {
    private AdsFragment target;

    @UiThread
    public AdsFragment_ViewBinding(AdsFragment target, View source) {
        this.target = target;

        // Each lookup fails with the quoted field name if the view is missing or of another type.
        target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.home_tv_title, "field 'mTvTitle'", TextView.class);
        target.mAdContent = Utils.findRequiredViewAsType(source, R.id.home_ad_content, "field 'mAdContent'", ADBarView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AdsFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing the target first makes a second unbind hit the exception above.
        this.target = null;

        target.mTvTitle = null;
        target.mAdContent = null;
    }
}
