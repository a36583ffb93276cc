/*
 * Base activity that hosts two subclass-supplied fragments inside a DrawerLayout: a slider panel
 * and a content panel. onCreate inflates the drawer layout, reads the short "KEY" extra (0 when
 * absent) into the inherited key field, then adds both fragments in one transaction. If the
 * content fragment is a ListenerFragment it is kept in contentFragment and, when the activity is
 * itself an ActionListener, set to report to the activity.
 */
package com.belrefen.common.framework;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;

import com.belrefen.common.R;
import com.belrefen.util.ui.listener.ActionListener;

public abstract class AbsDrawerActivity extends
        BaseFragmentActivity {

    protected DrawerLayout drawerLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_abs_drawer);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer);
        // The key has to be read before setupFragments, because createContentFragment receives it.
        key = getIntent().getShortExtra("KEY", (short) 0);
        setupFragments();
    }

    private void setupFragments() {
        Fragment slider = createSliderFragment();
        Fragment content = createContentFragment(key);

        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction trancsciton = manager.beginTransaction();

        if (slider != null) {
            trancsciton.add(R.id.drawerSlider, slider);
        } else {
            // Throwing here ends onCreate before commit, so neither fragment is added.
            throw new IllegalArgumentException("The return value of function loadSlider must not be null.");
        }

        // A null content fragment is allowed; the drawer then holds only the slider.
        if (content != null) {
            trancsciton.add(R.id.drawerContainer, content);
            if (content instanceof ListenerFragment) {
                contentFragment = (ListenerFragment) content;
            }
            if (content instanceof ListenerFragment && this instanceof ActionListener) {
                contentFragment.setUIListener((ActionListener) this);
            }
        }
        trancsciton.commit();
    }

    protected abstract Fragment createSliderFragment();

    protected abstract Fragment createContentFragment(int key);

}
