/*
 * Looks up the activity's three view fields and the calendar click target in a source view, and
 * clears them again in unbind. Each lookup goes through Utils.findRequired..., so a missing id
 * fails in the constructor. unbind may run only once: a second call throws IllegalStateException
 * because target is already null.
 */
package com.belrefen.sign.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belrefen.common.ui.SwipeRefreshLayout;
import com.belrefen.sign.view.WeekSignPointsView;
import com.ixberix.tiku.cpa.R;

public class SignWeekActivity_ViewBinding implements Unbinder {
  private SignWeekActivity target;

  /**
   * Kept so unbind can remove the click listener set in the constructor.
   */
  private View calendarView;

  @UiThread
  public SignWeekActivity_ViewBinding(final SignWeekActivity target, View source) {
    this.target = target;

    View view;
    target.mWeekSignPointsView = Utils.findRequiredViewAsType(source, R.id.sign_week_points, "field 'mWeekSignPointsView'", WeekSignPointsView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, com.belrefen.faq.R.id.gen_rlv_content, "field 'mRecyclerView'", RecyclerView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, com.belrefen.media.R.id.gen_empty_refresh_layout, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.sign_tv_calendar, "method 'onViewClicked'");
    calendarView = view;
    // DebouncingOnClickListener drops rapid repeat clicks before forwarding to onViewClicked.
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
    SignWeekActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWeekSignPointsView = null;
    target.mRecyclerView = null;
    target.mRefreshLayout = null;

    calendarView.setOnClickListener(null);
    calendarView = null;
  }
}
