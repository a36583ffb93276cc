/*
 * Binds FaqDetailActivity's reply list, refresh layout, user detail group, bottom bar and source
 * views, and sends clicks on the source view and the ask entry to onViewClicked. The source view
 * is both an activity field and a click target. The ask entry is click-only and is held here just
 * for unbind. unbind clears all seven fields and both listeners, and a second call throws.
 */
package com.belrefen.faq.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belrefen.common.ui.SwipeRefreshLayout;
import com.belrefen.faq.R;
import com.belrefen.faq.view.FaqDetailCommLinearLayout;

public class FaqDetailActivity_ViewBinding implements Unbinder {
  private FaqDetailActivity target;

  private View faqSourceView;

  private View askQuestionView;

  @UiThread
  public FaqDetailActivity_ViewBinding(final FaqDetailActivity target, View source) {
    this.target = target;

    View view;
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.gen_empty_data_container, "field 'mRecyclerView'", RecyclerView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.gen_empty_refresh_layout, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
    target.mUserDetailGroup = Utils.findRequiredViewAsType(source, R.id.faq_user_deatil, "field 'mUserDetailGroup'", FaqDetailCommLinearLayout.class);
    target.mBottomLl = Utils.findRequiredViewAsType(source, R.id.ll_bottom_ask, "field 'mBottomLl'", LinearLayout.class);
    target.mFaqSourceTv = Utils.findRequiredViewAsType(source, R.id.tv_faq_source, "field 'mFaqSourceTv'", TextView.class);
    target.mFaqSourceRl = Utils.findRequiredViewAsType(source, R.id.rl_question_source, "field 'mFaqSourceRl'", RelativeLayout.class);
    // The same view object becomes mFaqSourceVw and receives the click listener, so showSource's
    // visibility changes also govern whether it can be tapped.
    view = Utils.findRequiredView(source, R.id.vw_faq_source, "field 'mFaqSourceVw' and method 'onViewClicked'");
    target.mFaqSourceVw = view;
    faqSourceView = view;
    // Debouncing keeps a quick double tap on the source from reaching onViewClicked twice. That
    // method also runs its own checkClickInterval.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The ask entry has no activity field; askQuestionView is the only reference kept.
    view = Utils.findRequiredView(source, R.id.ll_my_ask_question, "method 'onViewClicked'");
    askQuestionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  /**
   * CallSuper requires a subclass that overrides unbind to call this version, or the fields and
   * listeners stay attached.
   */
  @Override
  @CallSuper
  public void unbind() {
    FaqDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first makes any repeated unbind throw at the check above.
    this.target = null;

    target.mRecyclerView = null;
    target.mRefreshLayout = null;
    target.mUserDetailGroup = null;
    target.mBottomLl = null;
    target.mFaqSourceTv = null;
    target.mFaqSourceRl = null;
    target.mFaqSourceVw = null;

    // Detaching listeners stops the captured activity from being reached through these views after
    // unbind.
    faqSourceView.setOnClickListener(null);
    faqSourceView = null;
    askQuestionView.setOnClickListener(null);
    askQuestionView = null;
  }
}
