/*
 * Butter Knife view binding for LearnHomeMainFragment: the constructor finds the title bar and the
 * hint image in the inflated view and assigns them to the fragment's fields, and unbind clears
 * them.
 */
package com.belrefen.learn.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belrefen.learn.R;

public class LearnHomeMainFragment_ViewBinding implements Unbinder {
  private LearnHomeMainFragment target;

  @UiThread
  public LearnHomeMainFragment_ViewBinding(LearnHomeMainFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type; the quoted
    // text names the field in that error.
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.titleLayout, "field 'mTitleBar'", RelativeLayout.class);
    target.mIvHintTikuEntrance = Utils.findRequiredViewAsType(source, R.id.home_iv_hint_tiku_entrance, "field 'mIvHintTikuEntrance'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LearnHomeMainFragment target = this.target;
    // A second unbind throws, because the target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleBar = null;
    target.mIvHintTikuEntrance = null;
  }
}
