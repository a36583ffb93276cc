/*
 * Makes a pager adapter loop. With looping on and at least one real item, getCount is
 * Integer.MAX_VALUE and subclasses reduce positions modulo the real count; otherwise getCount is
 * the real count.
 */
package com.belrefen.learn.adapter;

import android.support.v4.view.PagerAdapter;

public abstract class LoopPagerAdapter extends PagerAdapter {

    public abstract int getRealCount();

    private boolean loop;

    public void setLoop(boolean value) {
        loop = value;
    }

    @Override
    public final int getCount() {
        int rc = getRealCount();
        if (loop) {
            if (rc == 0) {
                return 0;
            }
            rc = Integer.MAX_VALUE;
        }
        return rc;
    }
}
