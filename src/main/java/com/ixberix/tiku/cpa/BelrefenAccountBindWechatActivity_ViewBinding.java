/*
 * Connects the activity's bind button to its onViewClicked method and removes that link again on
 * unbind.
 */
package com.ixberix.tiku.cpa;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class BelrefenAccountBindWechatActivity_ViewBinding implements Unbinder {
  private BelrefenAccountBindWechatActivity target;

  private View view;

  @UiThread
  public BelrefenAccountBindWechatActivity_ViewBinding(final BelrefenAccountBindWechatActivity target,
      View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, com.belrefen.account.R.id.account_btn_bind_wechat, "method 'onViewClicked'");
    this.view = view;
    // ButterKnife's debouncing listener drops clicks that follow one another too quickly, so a
    // fast double tap calls onViewClicked once.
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
    // A second unbind throws, because the first one already cleared the target.
    if (this.target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Removing the listener drops the view's reference to the activity.
    this.view.setOnClickListener(null);
    this.view = null;
  }
}
