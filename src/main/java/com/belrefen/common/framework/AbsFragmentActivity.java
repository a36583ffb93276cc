/*
 * Base activity that fills the window content area with one fragment chosen by the subclass from
 * the short "KEY" extra (0 when absent). When the subclass returns null the activity finishes. A
 * ListenerFragment is kept in contentFragment and set to report to the activity when the activity
 * is an ActionListener.
 */
package com.belrefen.common.framework;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.belrefen.util.ui.listener.ActionListener;

public abstract class AbsFragmentActivity extends
        BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        key = getIntent().getShortExtra("KEY", (short) 0);
        setupContentFragment();
    }

    private final void setupContentFragment() {
        Fragment content = createContentFragment(key);
        // Finishing here keeps the activity from staying open with nothing to show.
        if (content == null) {
            finish();
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // android.R.id.content is the window's root content frame, so no layout has to be
        // inflated.
        transaction.add(android.R.id.content, content);
        transaction.commit();
        if (content instanceof ListenerFragment) {
            contentFragment = (ListenerFragment) content;
            if (this instanceof ActionListener) {
                contentFragment.setUIListener((ActionListener) this);
            }
        }

    }

    protected abstract Fragment createContentFragment(short key);

}
