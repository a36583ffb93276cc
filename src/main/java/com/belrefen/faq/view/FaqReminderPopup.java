/*
 * A centered popup built on XPopup's CenterPopupView, which loads its content from the layout id
 * the subclass returns. Tapping the tip icon closes the popup.
 */
package com.belrefen.faq.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import com.belrefen.faq.R;
import com.lxj.xpopup.core.CenterPopupView;

/**
 * Shows faq_reminder_layout. The tip icon's click handler is attached in onCreate(), after the superclass
 * call.
 */
public class FaqReminderPopup extends CenterPopupView {
    public FaqReminderPopup(@NonNull Context context) {
        super(context);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.faq_reminder_layout;
    }

    @Override
    protected void onCreate() {
        // The superclass call comes first because it inflates the layout that findViewById
        // searches.
        super.onCreate();
        findViewById(R.id.iv_faq_tip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FaqReminderPopup.this.dismiss();
            }
        });
    }
}
