/*
 * Butter Knife view binding for SystemLearnFragment: the constructor finds the SwipeRefreshLayout
 * and the RecyclerView in the inflated view and assigns them to the fragment, and unbind nulls
 * both fields and may be called only once per binding.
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

public class SystemLearnFragment_ViewBinding implements Unbinder {
  private SystemLearnFragment target;

  @UiThread
  public SystemLearnFragment_ViewBinding(SystemLearnFragment target, View source) {
    this.target = target;

    // Each lookup throws if its id is absent or the view has another type, so the layout must
    // contain both ids.
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.learn_system_learn_refresh_layout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.learn_system_learn_recycler_view, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SystemLearnFragment target = this.target;
    // Calling unbind again throws, since the target was cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSwipeRefreshLayout = null;
    target.mRecyclerView = null;
  }
}
