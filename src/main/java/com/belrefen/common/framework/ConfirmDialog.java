package com.belrefen.common.framework;

import android.support.v4.app.FragmentManager;

/**
 * The confirm dialog under the name the older screens use: the same dialog as
 * ConfirmDialogFragment, its setters chaining as ConfirmDialog and shown with show(manager).
 */
public class ConfirmDialog extends ConfirmDialogFragment {

  public ConfirmDialog setMessage(String message) {
    super.setMessage(message);
    return this;
  }

  public ConfirmDialog setConfirmText(String confirmText) {
    super.setConfirmText(confirmText);
    return this;
  }

  public ConfirmDialog setCancelText(String cancelText) {
    super.setCancelText(cancelText);
    return this;
  }

  public ConfirmDialog setListener(Listener listener) {
    super.setListener(listener);
    return this;
  }

  public void show(FragmentManager manager) {
    showWith(manager);
  }

  public interface ConfirmListener extends Listener {
  }
}
