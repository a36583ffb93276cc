/*
 * Butterknife binding for TikuEntranceActivity. The constructor assigns the list, refresh layout
 * and done-count text to the activity's fields, and hooks a click on one more view to the
 * activity's onViewClicked. unbind reverses both steps: it nulls the fields, removes the click
 * listener and drops the kept view. It throws if called a second time.
 */
package com.belrefen.entrance.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belrefen.common.ui.SwipeRefreshLayout;
import com.belrefen.tiku.R;

/**
 * The list, its refresh layout and the done-count text of tk_activity_entrance are required by id
 * and type; the history link is required by its fixed id and calls onViewClicked.
 */
public class TikuEntranceActivity_ViewBinding implements Unbinder {
  private TikuEntranceActivity target;

  /**
   * Kept only so that unbind can remove the listener set on this view.
   */
  private View view7f0c00eb;

  @UiThread
  public TikuEntranceActivity_ViewBinding(final TikuEntranceActivity target, View source) {
    this.target = target;

    View view;
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.tk_rlv_entrance, "field 'mRecyclerView'", RecyclerView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.gen_empty_refresh_layout, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
    target.mTvDoNum = Utils.findRequiredViewAsType(source, R.id.learn_tv_do_num, "field 'mTvDoNum'", TextView.class);
    view = Utils.findRequiredView(source, 2131493099, "method 'onViewClicked'");
    view7f0c00eb = view;
    // The debouncing listener drops a tap arriving right after another, so onViewClicked does not
    // run twice on a double tap.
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
    TikuEntranceActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mRefreshLayout = null;
    target.mTvDoNum = null;

    view7f0c00eb.setOnClickListener(null);
    view7f0c00eb = null;
  }
}
