/*
 * Binds and unbinds the fragment's four view fields. The constructor finds each id in the inflated
 * root view and stores the view on the fragment, and unbind sets those fields back to null. Each
 * binding can be unbound only once; a second call throws IllegalStateException.
 */
package com.belrefen.faq.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belrefen.common.ui.SwipeRefreshLayout;
import com.belrefen.faq.R;

public class FaqAreaItemFragment_ViewBinding implements Unbinder {
  private FaqAreaItemFragment target;

  @UiThread
  public FaqAreaItemFragment_ViewBinding(FaqAreaItemFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or has another view type, naming the
    // quoted field in its message.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.gen_empty_data_container, "field 'mRecyclerView'", RecyclerView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.gen_empty_refresh_layout, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
    target.mEmptyLl = Utils.findRequiredViewAsType(source, R.id.gen_empty_layout, "field 'mEmptyLl'", LinearLayout.class);
    target.mEmptyTv = Utils.findRequiredViewAsType(source, R.id.gen_empty_text, "field 'mEmptyTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FaqAreaItemFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a repeated unbind fail the check above; after this, callbacks
    // that arrive later find the fragment's view fields null.
    this.target = null;

    target.mRecyclerView = null;
    target.mRefreshLayout = null;
    target.mEmptyLl = null;
    target.mEmptyTv = null;
  }
}
