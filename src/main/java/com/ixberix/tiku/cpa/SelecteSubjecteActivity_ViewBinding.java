/*
 * Binds SelecteSubjecteActivity's grid and sends a tap on subject_ll_parent to onViewClicked,
 * which closes the screen. unbind clears the grid field and that listener, and throws if called
 * twice.
 */
package com.ixberix.tiku.cpa;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class SelecteSubjecteActivity_ViewBinding implements Unbinder {
  private SelecteSubjecteActivity target;

  /**
   * Held only so unbind can detach the listener.
   */
  private View viewParent;

  @UiThread
  public SelecteSubjecteActivity_ViewBinding(final SelecteSubjecteActivity target, View source) {
    this.target = target;

    View view;
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.subject_rlv_content, "field 'mRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.subject_ll_parent, "method 'onViewClicked'");
    viewParent = view;
    // Debounced, so rapid taps trigger only one close.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SelecteSubjecteActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;

    viewParent.setOnClickListener(null);
    viewParent = null;
  }
}
