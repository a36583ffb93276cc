/*
 * Binds CustomLearnSolutionActivity's views. The constructor fills mLinearLayout and sends clicks
 * on the start button to onViewClicked, and unbind releases both. Unbinding twice throws
 * IllegalStateException, because the first call clears target.
 */
package com.belrefen.learn;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class CustomLearnSolutionActivity_ViewBinding implements Unbinder {
  private CustomLearnSolutionActivity target;

  private View startLearnView;

  @UiThread
  public CustomLearnSolutionActivity_ViewBinding(final CustomLearnSolutionActivity target,
      View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the layout lacks the view or it is not a LinearLayout, and
    // the quoted text names the field in that error.
    target.mLinearLayout = Utils.findRequiredViewAsType(source, R.id.learn_ll_content, "field 'mLinearLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.learn_btn_start_learn, "method 'onViewClicked'");
    startLearnView = view;
    // The debouncing listener filters rapid repeat taps, so a quick double tap does not submit
    // twice.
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
    CustomLearnSolutionActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLinearLayout = null;

    // The listener is detached before the view reference is dropped, so the view no longer holds
    // the activity through it.
    startLearnView.setOnClickListener(null);
    startLearnView = null;
  }
}
