/*
 * Hosts every app-wide modal as its own Activity, choosing the kind from a byte TYPE extra. The
 * static show* helpers build an intent with TYPE, TXT and button extras, start this activity and
 * report the start to ActivityHelper. onCreate maps TYPE to a layout, passes the intent and any
 * pending listener to DefaultDialogView, then clears the pending listener so it serves one dialog
 * only. A static instance points at the live dialog, so opening a new one finishes the old one and
 * dismiss can close it from anywhere. Call setPendingCallback or setDialogListener before the show
 * call that should receive the events.
 */
package com.belrefen.common.framework;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.belrefen.common.R;
import com.belrefen.common.ui.ActivityHelper;
import com.belrefen.common.ui.dialog.DefaultDialogView;
import com.belrefen.common.ui.dialog.DialogEventListener;
import com.belrefen.common.ui.dialog.DialogListener;

public class CustDialogActivity extends Activity implements Runnable {

  /**
   * A static handoff slot: the next onCreate reads it and clears it, so a listener reaches exactly
   * one dialog.
   */
  private static DialogEventListener pendingCallback;
  private static long pendingTime;

  /**
   * The dialog currently on screen, or null. It is set at the end of onCreate and cleared by
   * dismissInstance, onDestroy or onPause.
   */
  private static CustDialogActivity instance;

  private DefaultDialogView dialogView;
  private byte dialogType;

  /**
   * 保存下一个弹窗使用的事件监听器
   *
   * @param callback 事件监听器
   * @return 记录的时间戳
   */
  public static final long setPendingCallback(final DialogEventListener callback) {
    pendingCallback = callback;
    // The returned timestamp is passed to the dialog view with the listener, which lets callers
    // match events to this request.
    pendingTime = System.currentTimeMillis();
    return pendingTime;
  }

  /**
   * 显示等待提示窗
   */
  public static final void showProgress(final Activity ctx) {
    if (ctx == null) {
      return;
    }
    Intent intent = new Intent();
    intent.putExtra("TYPE", (byte) 7);
    intent.setClass(ctx, CustDialogActivity.class);
    ctx.startActivity(intent);
    ActivityHelper.onDialogStarted(ctx);
  }

  /**
   * 显示指定类型的窗口
   */
  public static final void showByType(final Activity ctx, byte type) {
    if (null == ctx) {
      return;
    }
    Intent intent = new Intent();
    intent.putExtra("TYPE", type);
    intent.setClass(ctx, CustDialogActivity.class);
    ctx.startActivity(intent);
    ActivityHelper.onDialogStarted(ctx);
  }

  /**
   * 用于显示瞬时提示框
   */
  public static final void showHint(final Activity ctx, final int txtId) {
    if (null == ctx) {
      return;
    }
    if (0 == txtId) {
      return;
    }

    // txtId is resolved here, in the caller's context, because the activity receives only the
    // resolved string.
    String hintTxt = ctx.getString(txtId);
    Intent intent = new Intent();
    intent.putExtra("TYPE", (byte) 6);
    intent.putExtra("TXT", hintTxt);
    intent.setClass(ctx, CustDialogActivity.class);
    ctx.startActivity(intent);
    ActivityHelper.onDialogStarted(ctx);
  }

  /**
   * ctx must be non-null. The label becomes TXT, and the second resource is sent as BTN_YES. A 0
   * id omits that extra.
   */
  public static final void showConfirm(Activity ctx, int label, int cancel) {
    Intent intent = new Intent();
    intent.putExtra("TYPE", (byte) 1);
    if (label != 0) {
      intent.putExtra("TXT", ctx.getString(label));
    }
    if (cancel != 0) {
      intent.putExtra("BTN_YES", ctx.getString(cancel));
    }
    intent.setClass(ctx, CustDialogActivity.class);
    ctx.startActivity(intent);
    ActivityHelper.onDialogStarted(ctx);
  }

  /**
   * @param text       提示文本
   * @param cancelText 确认按钮的文本
   * @param timer      时间
   */
  public static final void showTimed(final Activity ctx, final String text, final String cancelText,
                                     final long timer) {
    if (ctx == null) {
      return;
    }
    Intent intent = new Intent();
    intent.putExtra("TYPE", (byte) 2);
    intent.putExtra("TXT", text);

    intent.putExtra("BTN_DONE", cancelText);

    intent.putExtra("TIME", timer);

    intent.setClass(ctx, CustDialogActivity.class);
    ctx.startActivity(intent);
    ActivityHelper.onDialogStarted(ctx);
  }

  public static final void showConfirmWithButtons(Activity ctx, String text, String btnYes, String btnNo) {
    Intent intent = new Intent();
    intent.putExtra("TYPE", (byte) 1);
    if (text != null) {
      intent.putExtra("TXT", text);
    }
    if (btnNo != null) {
      intent.putExtra("BTN_NO", btnNo);
    }
    if (btnYes != null) {
      intent.putExtra("BTN_YES", btnYes);
    }
    intent.setClass(ctx, CustDialogActivity.class);
    ctx.startActivity(intent);
    ActivityHelper.onDialogStarted(ctx);
  }

  /**
   * Closes the dialog without a transition animation and clears the reference, so a second call
   * does nothing.
   */
  public static final void dismissInstance() {
    if (instance != null) {
      instance.finish();
      instance.overridePendingTransition(0, 0);
      instance = null;
    }
  }

  public static final void dismiss() {
    dismissInstance();
  }

  /**
   * 显示带文字的等待窗口
   */
  public static final void showLoading(final Activity ctx, final int txtId) {
    if (ctx == null) {
      return;
    }
    Intent intent = new Intent();
    intent.putExtra("TYPE", (byte) 4);
    if (txtId != 0) {
      intent.putExtra("TXT", ctx.getString(txtId));
    }
    intent.setClass(ctx, CustDialogActivity.class);
    ctx.startActivity(intent);
    ActivityHelper.onDialogStarted(ctx);
  }

  /**
   * 保存下一个弹窗使用的事件监听器
   */
  public static final void setDialogListener(final DialogListener listener) {
    setPendingCallback(listener);
  }

  public static final void showDoneText(Activity ctx, int txtId, int btnId) {
    if (ctx == null) {
      return;
    }
    String text = ctx.getString(txtId);
    // A btnId of 0 or below sends no button text, and the timer is 0.
    showTimed(ctx, text, btnId > 0 ? ctx.getString(btnId) : null, 0L);
  }

  /**
   * 隐藏提示窗口
   */
  public final void hideDialog() {
    if (this.dialogView != null) {
      this.dialogView.setVisibility(View.INVISIBLE);
    }
  }

  @Override
  public final void onBackPressed() {
    // While the dialog view reports that it cannot go back, the back key is ignored.
    if (this.dialogView != null && !this.dialogView.canGoBack()) {
      return;
    }
    super.onBackPressed();
    this.overridePendingTransition(0, 0);
  }


  @Override
  protected final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Only one dialog lives at a time: a new one hides and finishes the previous one before it
    // shows itself.
    if (instance != null) {
      instance.hideDialog();
      instance.finish();
      instance = null;
    }

    Intent intent = this.getIntent();
    // A missing TYPE reads as 0, which falls through to the final else and closes the activity.
    this.dialogType = intent.getByteExtra("TYPE", (byte) 0);
    int res = -1;
    if (this.dialogType == 1) {
      res = R.layout.dialog_confirm;
    }
    else if (this.dialogType == 2) {
      res = R.layout.dialog_alert;
    }
    else if (this.dialogType == 3) {
      res = R.layout.dialog_waiting;
    }
    else if (this.dialogType == 4) {
      res = R.layout.dialog_loading;
    }
    else if (this.dialogType == 6) {
      res = R.layout.gen_dialog_hint_word;
    }

    else if (this.dialogType == 7) {
      res = R.layout.dialog_waiting_progress;
    }
    else if (this.dialogType == 8) {
      res = R.layout.dialog_tk_report_or_redo;
    }
    else {
      this.finish();
      return;
    }

    this.setContentView(res);

    this.dialogView = (DefaultDialogView) findViewById(R.id.gp_root);
    this.dialogView.setData(intent);
    this.dialogView.setListener(pendingCallback, pendingTime);
    if (this.dialogType == 5) {
      this.dialogView.postDelayed(this, 3000);
    }
    else if (this.dialogType == 6) {
      // Hint dialogs close themselves: after 2000 ms, run calls dismissInstance.
      this.dialogView.postDelayed(this, 2000);
    }
    // Cleared after the view has taken them, so a later dialog does not reuse this listener.
    pendingTime = 0L;
    pendingCallback = null;
    instance = this;

    this.dialogView.setButtonMask(-1025);
  }

  @Override
  protected final void onDestroy() {
    if (this.dialogView != null) {
      this.dialogView.release();
      this.dialogView = null;
    }
    if (instance == this) {
      instance = null;
    }
    // Destroying any dialog also drops a listener that is still waiting, so set it right before
    // the matching show call.
    pendingCallback = null;

    super.onDestroy();
  }

  @Override
  protected final void onPause() {
    this.dialogView.pause();
    // When finishing, the static reference is cleared only if it still points at a dialog with the
    // same startTime. A newer dialog's reference therefore survives.
    if (isFinishing() && instance != null && this.dialogView.startTime == instance.dialogView.startTime) {
      instance = null;
    }
    super.onPause();
  }


  @Override
  public final void run() {
    dismissInstance();
  }
}
