/*
 * Butterknife binding for SyllabusCatalogActivity. The constructor looks up the list and refresh
 * layout in source by id and type, throwing if either is absent or of a different type, and
 * assigns them to the activity's fields. unbind sets those fields back to null.
 */
package com.belrefen.entrance.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belrefen.common.ui.SwipeRefreshLayout;
import com.belrefen.tiku.R;

/**
 * The list and its refresh layout of gen_empty_recycler are required by id and type.
 */
public class SyllabusCatalogActivity_ViewBinding implements Unbinder {
  private SyllabusCatalogActivity target;

  @UiThread
  public SyllabusCatalogActivity_ViewBinding(SyllabusCatalogActivity target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.gen_empty_data_container, "field 'mRecyclerView'", RecyclerView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.gen_empty_refresh_layout, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SyllabusCatalogActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // After this, a second unbind finds target already null and throws at the check above.
    this.target = null;

    target.mRecyclerView = null;
    target.mRefreshLayout = null;
  }
}
