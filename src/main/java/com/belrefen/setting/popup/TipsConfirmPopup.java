package com.belrefen.setting.popup;

import android.content.Context;
import android.support.annotation.NonNull;

/**
 * Tip with a confirm and a cancel button, e.g. to send the user to the app settings. It is the
 * confirm dialog; a null message leaves only the title.
 */
public class TipsConfirmPopup extends ConfirmPopupView {

    public TipsConfirmPopup(@NonNull Context context) {
        super(context);
    }
}
