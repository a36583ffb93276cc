/*
 * Binds WebViewActivity's views in ButterKnife style. The constructor finds each required view in
 * source by id and writes it into the activity's fields. It connects share, back and close to
 * target.onViewClicked through debouncing listeners. The clickable views are kept so unbind can
 * detach their listeners. unbind nulls every reference, and a second call throws
 * IllegalStateException.
 */
package com.ixberix.tiku.cpa;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tencent.smtt.sdk.WebView;

public final class WebViewActivity_ViewBinding implements Unbinder {
   /**
    * Set to null by unbind; a null value is how a repeated unbind is detected.
    */
   private WebViewActivity target;
   /**
    * Only views that receive click listeners are kept, so their listeners can be removed in
    * unbind.
    */
   private View backView;
   private View closeView;
   private View shareView;

   @UiThread
   public WebViewActivity_ViewBinding(final WebViewActivity target, View source) {
      this.target = target;
      target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.web_title, "field 'mTitleTv'", TextView.class);
      target.mVwLine = Utils.findRequiredView(source, R.id.web_vw_line, "field 'mVwLine'");
      // This view is both a field and a click target, so it is looked up once with a description
      // naming both and then cast to ImageView.
      View view = Utils.findRequiredView(source, R.id.web_iv_share, "field 'mIvShare' and method 'onViewClicked'");
      target.mIvShare = Utils.castView(view, R.id.web_iv_share, "field 'mIvShare'", ImageView.class);
      this.shareView = view;
      // All three listeners forward to the same onViewClicked, which must tell the clicks apart by
      // the view's id.
      view.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View p0) {
            target.onViewClicked(p0);
         }
      });
      target.titleLayout = Utils.findRequiredViewAsType(source, R.id.web_titlebar, "field 'titleLayout'", RelativeLayout.class);
      target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.web_progress_bar, "field 'mProgressBar'", ProgressBar.class);
      target.mWebView = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'mWebView'", WebView.class);
      // The back button is bound only for clicks and is not stored in any activity field.
      view = Utils.findRequiredView(source, R.id.gen_btn_topleft, "method 'onViewClicked'");
      this.backView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View p0) {
            target.onViewClicked(p0);
         }
      });
      view = Utils.findRequiredView(source, R.id.web_iv_close, "method 'onViewClicked'");
      this.closeView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View p0) {
            target.onViewClicked(p0);
         }
      });
   }

   @Override
   public void unbind() {
      // The target is copied to a local so the field can be cleared before the activity's fields
      // are nulled.
      WebViewActivity target = this.target;
      if (target != null) {
         this.target = null;
         target.mTitleTv = null;
         target.mVwLine = null;
         target.mIvShare = null;
         target.titleLayout = null;
         target.mProgressBar = null;
         target.mWebView = null;
         this.shareView.setOnClickListener(null);
         this.shareView = null;
         this.backView.setOnClickListener(null);
         this.backView = null;
         this.closeView.setOnClickListener(null);
         this.closeView = null;
      } else {
         // Thrown when unbind is called twice.
         throw new IllegalStateException("Bindings already cleared.");
      }
   }
}
