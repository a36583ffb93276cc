/*
 * Binds ShareActivity's three click targets to onViewClicked and later undoes that binding. The
 * constructor finds each required view in source, keeps a reference and installs a debouncing
 * listener that forwards the clicked view. unbind clears the target, removes each listener and
 * drops the view references. unbind may run once: a second call finds target null and throws.
 */
package com.ixberix.tiku.cpa;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ShareActivity_ViewBinding implements Unbinder {
  private ShareActivity target;

  private View weixinView;

  private View weixinMomentsView;

  private View shareFrameView;

  @UiThread
  public ShareActivity_ViewBinding(final ShareActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails if the id is absent from source, and the string names the binding in
    // that error.
    view = Utils.findRequiredView(source, R.id.share_img_weixin, "method 'onViewClicked'");
    weixinView = view;
    // DebouncingOnClickListener ignores clicks that come right after one it handled, so a quick
    // double tap doesn't start two shares.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.share_img_weixin_moments, "method 'onViewClicked'");
    weixinMomentsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.share_fl, "method 'onViewClicked'");
    shareFrameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ShareActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    weixinView.setOnClickListener(null);
    weixinView = null;
    weixinMomentsView.setOnClickListener(null);
    weixinMomentsView = null;
    shareFrameView.setOnClickListener(null);
    shareFrameView = null;
  }
}
