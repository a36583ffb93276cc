/*
 * Binds the splash layout's flipper, ad image and countdown button to the activity's fields by id.
 * findRequiredViewAsType fails when a view is missing or has another type. unbind nulls those
 * fields and drops the target, so a second call throws IllegalStateException.
 */
package com.ixberix.tiku.cpa;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belrefen.util.ui.view.RoundRectButton;

public class SplashScreenActivity_ViewBinding implements Unbinder {
  private SplashScreenActivity target;

  @UiThread
  public SplashScreenActivity_ViewBinding(SplashScreenActivity target, View source) {
    this.target = target;

    target.mSplashFlipper = Utils.findRequiredViewAsType(source, R.id.splash_flipper, "field 'mSplashFlipper'", ViewFlipper.class);
    target.mAdImageView = Utils.findRequiredViewAsType(source, R.id.splash_image, "field 'mAdImageView'", ImageView.class);
    target.mTimeBtn = Utils.findRequiredViewAsType(source, R.id.splash_time, "field 'mTimeBtn'", RoundRectButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SplashScreenActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSplashFlipper = null;
    target.mAdImageView = null;
    target.mTimeBtn = null;
  }
}
