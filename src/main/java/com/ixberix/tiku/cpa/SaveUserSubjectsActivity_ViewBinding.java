/*
 * Binds SaveUserSubjectsActivity's tag layout and save button and sends save clicks to
 * onViewClicked. On unbind it clears those fields and the listener; a second unbind throws.
 */
package com.ixberix.tiku.cpa;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belrefen.widget.tag.TagLayout;

public class SaveUserSubjectsActivity_ViewBinding implements Unbinder {
  private SaveUserSubjectsActivity target;

  /**
   * Kept only so unbind can remove the click listener.
   */
  private View viewSave;

  @UiThread
  public SaveUserSubjectsActivity_ViewBinding(final SaveUserSubjectsActivity target, View source) {
    this.target = target;

    View view;
    target.mTagLayout = Utils.findRequiredViewAsType(source, R.id.subject_tags_content, "field 'mTagLayout'", TagLayout.class);
    view = Utils.findRequiredView(source, R.id.subject_btn_save, "field 'mBtnSave' and method 'onViewClicked'");
    target.mBtnSave = Utils.castView(view, R.id.subject_btn_save, "field 'mBtnSave'", Button.class);
    viewSave = view;
    // Debounced, so a quick double tap submits the subjects only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SaveUserSubjectsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Once this is nulled, onViewClicked returns early because mTagLayout is null.
    target.mTagLayout = null;
    target.mBtnSave = null;

    viewSave.setOnClickListener(null);
    viewSave = null;
  }
}
