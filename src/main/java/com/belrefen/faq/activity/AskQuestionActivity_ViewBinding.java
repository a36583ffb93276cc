/*
 * Binds the AskQuestionActivity layout's views onto the activity's fields, and sends clicks on the
 * camera and photo images to its onViewClicked method. The constructor looks up every view under
 * the given source view, so it needs the inflated layout and the UI thread. unbind reverses the
 * binding by clearing the fields and detaching both listeners. unbind may run only once, because
 * it clears target first and a second call throws.
 */
package com.belrefen.faq.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belrefen.common.ui.ScrollLessGridView;
import com.belrefen.faq.R;
import com.belrefen.faq.view.FaqEditTextView;

public final class AskQuestionActivity_ViewBinding implements Unbinder {
  private AskQuestionActivity target;

  /**
   * Kept only so unbind can detach the listener; the camera image's field on the activity is
   * nulled separately.
   */
  private View openCameraView;

  private View choosePhotoView;

  @UiThread
  public AskQuestionActivity_ViewBinding(final AskQuestionActivity target, View source) {
    this.target = target;

    View view;
    target.mRoot = Utils.findRequiredView(source, R.id.faq_root, "field 'mRoot'");
    target.mFaqEdit = Utils.findRequiredViewAsType(source, R.id.faq_edittext, "field 'mFaqEdit'", FaqEditTextView.class);
    // The description string only feeds the exception that ButterKnife throws when the layout
    // lacks this id, so a missing view fails here rather than later.
    view = Utils.findRequiredView(source, R.id.img_open_camera, "field 'img_open_camera' and method 'onViewClicked'");
    target.img_open_camera = Utils.castView(view, R.id.img_open_camera, "field 'img_open_camera'", ImageView.class);
    openCameraView = view;
    // DebouncingOnClickListener drops a click that arrives right after another one, so a fast
    // double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_choose_photo, "field 'img_choose_photo' and method 'onViewClicked'");
    target.img_choose_photo = Utils.castView(view, R.id.img_choose_photo, "field 'img_choose_photo'", ImageView.class);
    choosePhotoView = view;
    // Both images share onViewClicked, which must tell them apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mPhotoViewLl = Utils.findRequiredViewAsType(source, R.id.ll_photo_view, "field 'mPhotoViewLl'", LinearLayout.class);
    target.mSendImgGv = Utils.findRequiredViewAsType(source, R.id.send_img_list, "field 'mSendImgGv'", ScrollLessGridView.class);
  }

  @Override
  public void unbind() {
    AskQuestionActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before anything else is what makes a repeated unbind hit the check above
    // instead of running twice.
    this.target = null;

    target.mRoot = null;
    target.mFaqEdit = null;
    target.img_open_camera = null;
    target.img_choose_photo = null;
    target.mPhotoViewLl = null;
    target.mSendImgGv = null;

    // Detaching listeners stops the anonymous classes, which capture target, from reaching the
    // activity after unbind.
    openCameraView.setOnClickListener(null);
    openCameraView = null;
    choosePhotoView.setOnClickListener(null);
    choosePhotoView = null;
  }
}
