/*
 * Sends clicks on LearnMainActivity's consult button to onViewClicked through a debounced
 * listener, and detaches that listener on unbind. A second unbind throws because target is already
 * null.
 */
package com.belrefen.learn;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class LearnMainActivity_ViewBinding implements Unbinder {
  private LearnMainActivity target;

  private View consultView;

  @UiThread
  public LearnMainActivity_ViewBinding(final LearnMainActivity target, View source) {
    this.target = target;

    View view;
    // Throws if the layout lacks learn_iv_consult, naming onViewClicked in the error message.
    view = Utils.findRequiredView(source, R.id.learn_iv_consult, "method 'onViewClicked'");
    consultView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    consultView.setOnClickListener(null);
    consultView = null;
  }
}
