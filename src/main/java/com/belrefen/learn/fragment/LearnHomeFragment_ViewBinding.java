/*
 * Binds LearnHomeFragment's four annotated view fields to views found in the inflated layout, and
 * unbind clears them again. Each lookup is required and typed, so a missing view or a wrong class
 * fails at bind time with a message naming the field.
 */
package com.belrefen.learn.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belrefen.common.ui.SwipeRefreshLayout;
import com.belrefen.learn.R;

public class LearnHomeFragment_ViewBinding implements Unbinder {
    private LearnHomeFragment target;

    @UiThread
    public LearnHomeFragment_ViewBinding(LearnHomeFragment target, View source) {
        this.target = target;

        target.mLinearLayout = Utils.findRequiredViewAsType(source, R.id.learn_ll_content, "field 'mLinearLayout'", LinearLayout.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.learn__rv_content, "field 'mRecyclerView'", RecyclerView.class);
        target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.gen_empty_refresh_layout, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
        target.mBottomTv = Utils.findRequiredViewAsType(source, R.id.learn_home_bottom_tv, "field 'mBottomTv'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        LearnHomeFragment target = this.target;
        // A second unbind throws because target was cleared by the first.
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields lets the fragment's null checks, such as those in onRefreshState and
        // onResume, see that the views are gone.
        target.mLinearLayout = null;
        target.mRecyclerView = null;
        target.mRefreshLayout = null;
        target.mBottomTv = null;
    }
}
