/*
 * Opens a fragment-hosting screen for a given short target id. launch passes the id as the "KEY"
 * extra, and createContentFragment maps that id to the fragment to show.
 */
package com.ixberix.tiku.cpa;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.belrefen.common.framework.AbsFragmentActivity;
import com.belrefen.index.fragment.SystemDetailFragment;

public class SystemInfoActivity extends AbsFragmentActivity {
    /**
     * 详情
     */
    public static final short TYPE_DETAIL = 1;

    @Override
    protected Fragment createContentFragment(short targetId) {
        Fragment f = null;
        // Only TYPE_DETAIL yields a fragment, and any other id returns null.
        switch (targetId) {
            case TYPE_DETAIL:
                f = new SystemDetailFragment();
                break;
        }
        return f;
    }

    public static void launch(Activity context, short type) {
        Intent intent = new Intent(context, SystemInfoActivity.class);
        // Because type is a short, the extra is stored as a short value.
        intent.putExtra("KEY", type);
        context.startActivity(intent);
    }
}
