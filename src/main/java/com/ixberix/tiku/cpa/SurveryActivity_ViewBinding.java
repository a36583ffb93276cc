/*
 * Binds the survey layout's RecyclerView and submit button, whose ids come from the learn module's
 * R class, to the activity. Button clicks go to onViewClicked through a DebouncingOnClickListener,
 * which drops rapid repeat clicks. The button is also kept in submitView so that unbind can remove
 * the listener. unbind nulls the fields and throws IllegalStateException on a second call.
 */
package com.ixberix.tiku.cpa;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class SurveryActivity_ViewBinding implements Unbinder {
  private SurveryActivity target;

  private View submitView;

  @UiThread
  public SurveryActivity_ViewBinding(final SurveryActivity target, View source) {
    this.target = target;

    View view;
    target.mRecyclerView = Utils.findRequiredViewAsType(source, com.belrefen.learn.R.id.gen_rlv_content, "field 'mRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, com.belrefen.learn.R.id.account_btn_confirm, "field 'mSubmitBtn' and method 'onViewClicked'");
    target.mSubmitBtn = Utils.castView(view, com.belrefen.learn.R.id.account_btn_confirm, "field 'mSubmitBtn'", Button.class);
    submitView = view;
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
    SurveryActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mSubmitBtn = null;

    submitView.setOnClickListener(null);
    submitView = null;
  }
}
