/*
 * Connects LoginActivity to its layout. The constructor finds each required view by id, stores it
 * in the activity's matching field, and gives the four clickable views debouncing listeners that
 * forward to onViewClicked. unbind reverses this by clearing the fields and removing the
 * listeners, and it may run only once.
 */
package com.ixberix.tiku.cpa;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belrefen.util.ui.view.ErasableEditText;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  /**
   * The clickable views are kept here so unbind can remove their listeners. The WeChat button has
   * no field in the activity and is held only in wechatAuthView.
   */
  private View registerView;

  private View loginBtnView;

  private View findPasswordView;

  private View wechatAuthView;

  @UiThread
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    // The description names the field and method in the error ButterKnife raises when the view is
    // missing from the layout.
    view = Utils.findRequiredView(source, com.belrefen.account.R.id.login_tv_register, "field 'mTvRegister' and method 'onViewClicked'");
    target.mTvRegister = Utils.castView(view, com.belrefen.account.R.id.login_tv_register, "field 'mTvRegister'", TextView.class);
    registerView = view;
    // Quick repeated taps are debounced before reaching onViewClicked, which tells the views apart
    // by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mEtAccount = Utils.findRequiredViewAsType(source, com.belrefen.account.R.id.login_et_account, "field 'mEtAccount'", ErasableEditText.class);
    target.mEtPassword = Utils.findRequiredViewAsType(source, com.belrefen.account.R.id.login_et_password, "field 'mEtPassword'", ErasableEditText.class);
    view = Utils.findRequiredView(source, com.belrefen.account.R.id.loginBtn, "field 'mLoginBtn' and method 'onViewClicked'");
    target.mLoginBtn = Utils.castView(view, com.belrefen.account.R.id.loginBtn, "field 'mLoginBtn'", Button.class);
    loginBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mRadioGroup = Utils.findRequiredViewAsType(source, com.belrefen.account.R.id.acount_rg_change_login_type, "field 'mRadioGroup'", RadioGroup.class);
    target.mRbPhoneLogin = Utils.findRequiredViewAsType(source, com.belrefen.account.R.id.account_rb_phone_login, "field 'mRbPhoneLogin'", RadioButton.class);
    target.mRbAccountLogin = Utils.findRequiredViewAsType(source, com.belrefen.account.R.id.account_rb_password_login, "field 'mRbAccountLogin'", RadioButton.class);
    view = Utils.findRequiredView(source, com.belrefen.account.R.id.login_tv_find_password, "field 'mTvSendMsgOrFindPsd' and method 'onViewClicked'");
    target.mTvSendMsgOrFindPsd = Utils.castView(view, com.belrefen.account.R.id.login_tv_find_password, "field 'mTvSendMsgOrFindPsd'", TextView.class);
    findPasswordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mVwLine = Utils.findRequiredView(source, com.belrefen.account.R.id.login_vw_line, "field 'mVwLine'");
    // Bound for its click only; no activity field receives this view.
    view = Utils.findRequiredView(source, com.belrefen.account.R.id.ac_wechat_auth, "method 'onViewClicked'");
    wechatAuthView = view;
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
    LoginActivity target = this.target;
    // Nulling target first makes a second call fail with this exception instead of clearing the
    // fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvRegister = null;
    target.mEtAccount = null;
    target.mEtPassword = null;
    target.mLoginBtn = null;
    target.mRadioGroup = null;
    target.mRbPhoneLogin = null;
    target.mRbAccountLogin = null;
    target.mTvSendMsgOrFindPsd = null;
    target.mVwLine = null;

    // Removing the listeners drops the anonymous classes' captured reference to the activity.
    registerView.setOnClickListener(null);
    registerView = null;
    loginBtnView.setOnClickListener(null);
    loginBtnView = null;
    findPasswordView.setOnClickListener(null);
    findPasswordView = null;
    wechatAuthView.setOnClickListener(null);
    wechatAuthView = null;
  }
}
