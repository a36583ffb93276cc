package com.belrefen.faq.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import com.belrefen.faq.R;
import com.lxj.xpopup.core.b;

/**
 * Shows faq_reminder_layout. The tip icon's click handler is attached in b(), after the superclass
 * call.
 */
public class FaqReminderPopup extends b {
    public FaqReminderPopup(@NonNull Context context) {
        super(context);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.faq_reminder_layout;
    }

    @Override
    protected void b() {
        super.b();
        findViewById(R.id.iv_faq_tip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FaqReminderPopup.this.i();
            }
        });
    }
}
