package com.belrefen.common.ui.dialog;

/**
 * The listener the older screens hand to CustDialogActivity.setDialogListener: the same dialog
 * events as DialogEventListener (onEvent(evt, dialogType, startTime)).
 */
public interface DialogListener extends DialogEventListener {
}
