/*
 * Binds FaqAreaActivity's title bar, radio group, both radio buttons and pager, and sends clicks
 * on the ask entry and the right-hand title text to onViewClicked. The two clickable views get no
 * field on the activity and are kept here only so unbind can detach their listeners. unbind clears
 * everything once and throws on a second call.
 */
package com.belrefen.faq.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belrefen.faq.R;

public class FaqAreaActivity_ViewBinding implements Unbinder {
  private FaqAreaActivity target;

  private View askQuestionView;

  private View titleRightView;

  @UiThread
  public FaqAreaActivity_ViewBinding(final FaqAreaActivity target, View source) {
    this.target = target;

    View view;
    target.mRadioGroup = Utils.findRequiredViewAsType(source, R.id.rg_choose_question, "field 'mRadioGroup'", RadioGroup.class);
    target.mRbAllQuestions = Utils.findRequiredViewAsType(source, R.id.rb_all_questions, "field 'mRbAllQuestions'", RadioButton.class);
    target.mRbMyQuestions = Utils.findRequiredViewAsType(source, R.id.rb_my_questions, "field 'mRbMyQuestions'", RadioButton.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.vp_ask_question, "field 'mViewPager'", ViewPager.class);
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.rl_titleview, "field 'mTitleBar'", RelativeLayout.class);
    // This view is bound for its click alone, so only this class holds a reference to it.
    view = Utils.findRequiredView(source, R.id.ll_my_ask_question, "method 'onViewClicked'");
    askQuestionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_tilte_right, "method 'onViewClicked'");
    titleRightView = view;
    // Debouncing collapses a rapid double tap into one onViewClicked call, so the reminder popup
    // is not opened twice.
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
    FaqAreaActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRadioGroup = null;
    target.mRbAllQuestions = null;
    target.mRbMyQuestions = null;
    target.mViewPager = null;
    target.mTitleBar = null;

    // Detaching listeners ends the anonymous classes' hold on the activity they capture.
    askQuestionView.setOnClickListener(null);
    askQuestionView = null;
    titleRightView.setOnClickListener(null);
    titleRightView = null;
  }
}
