/*
 * Binds MineNewFragment's annotated views from a source view and wires five of them to
 * onViewClicked. The constructor writes each view straight into the fragment's fields and keeps
 * the clickable ones in its own fields, so that unbind can clear their listeners. unbind may run
 * only once per binding. It leaves the fragment's view fields null, which is why the fragment
 * null-checks them.
 */
package com.belrefen.other;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belrefen.account.R;
import com.belrefen.util.ui.view.RoundImageView;

public class MineNewFragment_ViewBinding implements Unbinder {
  private MineNewFragment target;

  private View loginView;

  private View wechatLoginView;

  private View userPhotoView;

  private View userNameView;

  private View integralView;

  @UiThread
  public MineNewFragment_ViewBinding(final MineNewFragment target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the layout lacks the id, naming the field in the message, so
    // a missing or renamed id fails at bind time rather than later.
    target.mIvHead = Utils.findRequiredViewAsType(source, R.id.mine_iv_top, "field 'mIvHead'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.mine_tv_login, "field 'mTvLogin' and method 'onViewClicked'");
    target.mTvLogin = Utils.castView(view, R.id.mine_tv_login, "field 'mTvLogin'", TextView.class);
    loginView = view;
    // The debouncing listener drops rapid repeat clicks before forwarding the click to
    // onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.mine_tv_wechat_login, "field 'mTvWechatLogin' and method 'onViewClicked'");
    target.mTvWechatLogin = Utils.castView(view, R.id.mine_tv_wechat_login, "field 'mTvWechatLogin'", TextView.class);
    wechatLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The two groups are bound as plain View, since the fragment only changes their visibility.
    target.mLoginGroup = Utils.findRequiredView(source, R.id.mine_login_group, "field 'mLoginGroup'");
    target.mYetLoginGroup = Utils.findRequiredView(source, R.id.mine_yet_login_group, "field 'mYetLoginGroup'");
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.mine_rlv_content, "field 'mRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.mine_iv_user_photo, "field 'mIvUserPhoto' and method 'onViewClicked'");
    target.mIvUserPhoto = Utils.castView(view, R.id.mine_iv_user_photo, "field 'mIvUserPhoto'", RoundImageView.class);
    userPhotoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.mine_tv_user_name, "field 'mTvUserName' and method 'onViewClicked'");
    target.mTvUserName = Utils.castView(view, R.id.mine_tv_user_name, "field 'mTvUserName'", TextView.class);
    userNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mTvDoProblemsNum = Utils.findRequiredViewAsType(source, R.id.mine_tv_do_problems_num, "field 'mTvDoProblemsNum'", TextView.class);
    target.mTvStudyTime = Utils.findRequiredViewAsType(source, R.id.mine_tv_study_time, "field 'mTvStudyTime'", TextView.class);
    target.mTvIntegral = Utils.findRequiredViewAsType(source, R.id.mine_tv_integral, "field 'mTvIntegral'", TextView.class);
    // This row only gets a click handler; the fragment keeps no field for it.
    view = Utils.findRequiredView(source, R.id.mine_ll_integral, "method 'onViewClicked'");
    integralView = view;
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
    MineNewFragment target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvHead = null;
    target.mTvLogin = null;
    target.mTvWechatLogin = null;
    target.mLoginGroup = null;
    target.mYetLoginGroup = null;
    target.mRecyclerView = null;
    target.mIvUserPhoto = null;
    target.mTvUserName = null;
    target.mTvDoProblemsNum = null;
    target.mTvStudyTime = null;
    target.mTvIntegral = null;

    // Listeners are removed so the views no longer call into the fragment after unbinding.
    loginView.setOnClickListener(null);
    loginView = null;
    wechatLoginView.setOnClickListener(null);
    wechatLoginView = null;
    userPhotoView.setOnClickListener(null);
    userPhotoView = null;
    userNameView.setOnClickListener(null);
    userNameView = null;
    integralView.setOnClickListener(null);
    integralView = null;
  }
}
