/*
 * Shows a confirm/cancel dialog fragment that can use a custom layout. Chained setters store the
 * message, button texts, listener and outside-touch behaviour. onCreateView removes the title and
 * background and inflates either the given layout or fm_confirm_dialog. onViewCreated binds the
 * stored values to the dialog_msg_text, dialog_confirm and dialog_cancel views, so a custom layout
 * must contain those ids. Each button dismisses the dialog before notifying the Listener.
 */
package com.belrefen.common.framework;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.belrefen.common.R;

public class ConfirmDialogFragment extends DialogFragment {

  private static final String tag = "d";
  private String cancelText;
  private String confirmText;
  private TextView confirmView;
  private TextView cancelView;
  private TextView messageView;
  private String message;
  /**
   * Set only by the message constructors; the no-arg constructor leaves it 0. It is passed to
   * onConfirm so the caller can tell which dialog answered.
   */
  private long createdTime;
  private Listener listener;
  private Object callbackData;
  private Dialog dialog;

  /**
   * -1 means the default layout is used.
   */
  private int layoutResId = -1;
  private boolean cancelableOnTouchOutside = true;
  /**
   * Any positive value hides the cancel button and leaves it without a click listener.
   */
  private int cancelHideFlag;
  /**
   * 0 keeps the confirm colour defined by the layout.
   */
  private int textColor;

  public ConfirmDialogFragment() {
  }

  @SuppressLint("ValidFragment")
  public ConfirmDialogFragment(String message) {
    this.message = message;
    createdTime = System.currentTimeMillis();
  }

  @SuppressLint("ValidFragment")
  public ConfirmDialogFragment(String message, int layoutResId) {
    this.message = message;
    this.layoutResId = layoutResId;
    createdTime = System.currentTimeMillis();
  }

  public ConfirmDialogFragment setListener(Listener listener) {
    this.listener = listener;
    return this;
  }

  public ConfirmDialogFragment setMessage(String message) {
    this.message = message;
    return this;
  }

  public ConfirmDialogFragment setCancelableOnTouchOutside(boolean cancelableOnTouchOutside) {
    this.cancelableOnTouchOutside = cancelableOnTouchOutside;
    return this;
  }

  public void setTextColor(int textColor) {
    this.textColor = textColor;
  }

  /**
   * Every instance shows under the same tag "d".
   */
  public void showWith(FragmentManager manager) {
    super.show(manager, tag);
  }

  public ConfirmDialogFragment setCancelText(String cancelText) {
    this.cancelText = cancelText;
    return this;
  }

  public ConfirmDialogFragment setConfirmText(String confirmText) {
    this.confirmText = confirmText;
    return this;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // getDialog is non-null here only when the fragment is shown as a dialog, for example through
    // showWith.
    dialog = getDialog();
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    dialog.getWindow()
      .setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    dialog.setCanceledOnTouchOutside(cancelableOnTouchOutside);

    return inflater.inflate(layoutResId == -1 ? R.layout.fm_confirm_dialog : layoutResId, container, false);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    messageView = (TextView) view.findViewById(R.id.dialog_msg_text);
    // A null or empty message keeps whatever text the layout defines. The same rule holds for both
    // button texts.
    if (!TextUtils.isEmpty(message)) {
      messageView.setText(message);
    }

    confirmView = (TextView) view.findViewById(R.id.dialog_confirm);
    if (!TextUtils.isEmpty(confirmText)) {
      confirmView.setText(confirmText);
    }
    if (textColor != 0) {
      confirmView.setTextColor(textColor);
    }
    confirmView.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        // The dialog is dismissed before the callback runs, so the listener can safely show
        // another dialog.
        dismiss();
        if (listener != null) {
          listener.onConfirm(createdTime, callbackData);
        }
      }
    });

    cancelView = (TextView) view.findViewById(R.id.dialog_cancel);
    if (cancelHideFlag > 0) {
      cancelView.setVisibility(View.GONE);
    }
    else {
      if (!TextUtils.isEmpty(cancelText)) {
        cancelView.setText(cancelText);
      }
      cancelView.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {
          dismiss();
          if (listener != null) {
            listener.onCancel();
          }
        }
      });
    }
  }


  public interface Listener {
    void onConfirm(long dialogCreatedTime, Object... dialogData);

    void onCancel();
  }
}
