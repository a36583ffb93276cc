/*
 * Butter Knife view binding for RecommendActivityFragment: the constructor finds the RecyclerView
 * and the SwipeRefreshLayout in the inflated view and assigns them to the fragment, and unbind
 * nulls both fields and may be called only once per binding.
 */
package com.belrefen.learn.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belrefen.common.ui.SwipeRefreshLayout;
import com.belrefen.learn.R;

public class RecommendActivityFragment_ViewBinding implements Unbinder {
  private RecommendActivityFragment target;

  @UiThread
  public RecommendActivityFragment_ViewBinding(RecommendActivityFragment target, View source) {
    this.target = target;

    // Each lookup throws if its id is absent or the view has another type, so the layout must
    // contain both ids.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.gen_empty_data_container, "field 'mRecyclerView'", RecyclerView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.gen_empty_refresh_layout, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RecommendActivityFragment target = this.target;
    // Calling unbind again throws, since the target was cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mRefreshLayout = null;
  }
}
