/*
 * Connects RegisterActivity to its layout. The constructor finds each required view by id, stores
 * it in the activity's matching field, and routes clicks on the login text, send-code text,
 * register button and agreement row to onViewClicked. The four clickable views are also kept here
 * so unbind can detach their listeners and clear every reference, leaving the activity's view
 * fields null.
 */
package com.ixberix.tiku.cpa;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belrefen.util.ui.view.ErasableEditText;

public class RegisterActivity_ViewBinding implements Unbinder {
  /**
   * Null once unbind has run, so a second unbind is refused.
   */
  private RegisterActivity target;

  private View viewLogin;

  private View viewSendMessage;

  private View viewRegister;

  private View viewAgreement;

  @UiThread
  public RegisterActivity_ViewBinding(final RegisterActivity target, View source) {
    this.target = target;

    View view;
    // The description string goes into the error raised when the view is missing, so a layout
    // without this id fails at binding time rather than later.
    view = Utils.findRequiredView(source, R.id.register_tv_login, "field 'mTvLogin' and method 'onViewClicked'");
    target.mTvLogin = Utils.castView(view, R.id.register_tv_login, "field 'mTvLogin'", TextView.class);
    viewLogin = view;
    // DebouncingOnClickListener drops a repeat click that arrives right after the previous one, so
    // a quick double tap does not run onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mEtAccount = Utils.findRequiredViewAsType(source, R.id.register_et_account, "field 'mEtAccount'", ErasableEditText.class);
    target.mEtCode = Utils.findRequiredViewAsType(source, R.id.register_et_code, "field 'mEtCode'", ErasableEditText.class);
    view = Utils.findRequiredView(source, R.id.register_tv_send_message, "field 'mTvSendMessage' and method 'onViewClicked'");
    target.mTvSendMessage = Utils.castView(view, R.id.register_tv_send_message, "field 'mTvSendMessage'", TextView.class);
    viewSendMessage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mEtPassword = Utils.findRequiredViewAsType(source, R.id.register_et_password, "field 'mEtPassword'", ErasableEditText.class);
    view = Utils.findRequiredView(source, R.id.account_btn_register, "field 'mBtnRegister' and method 'onViewClicked'");
    target.mBtnRegister = Utils.castView(view, R.id.account_btn_register, "field 'mBtnRegister'", Button.class);
    viewRegister = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The agreement row has no field in the activity, so only its click is wired, and the view is
    // held just for unbind.
    view = Utils.findRequiredView(source, R.id.account_ll_agreement, "method 'onViewClicked'");
    viewAgreement = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RegisterActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling these fields is what makes RegisterActivity.onInputChanged and sendVerifyCode return
    // early after unbind.
    target.mTvLogin = null;
    target.mEtAccount = null;
    target.mEtCode = null;
    target.mTvSendMessage = null;
    target.mEtPassword = null;
    target.mBtnRegister = null;

    viewLogin.setOnClickListener(null);
    viewLogin = null;
    viewSendMessage.setOnClickListener(null);
    viewSendMessage = null;
    viewRegister.setOnClickListener(null);
    viewRegister = null;
    viewAgreement.setOnClickListener(null);
    viewAgreement = null;
  }
}
