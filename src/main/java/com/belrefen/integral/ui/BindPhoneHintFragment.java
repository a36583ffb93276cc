/*
 * Shows a hint screen that closes when its outer parent view is tapped, and that sends UI event
 * 368 before closing when the bind-phone text is tapped.
 */
package com.belrefen.integral.ui;

import android.view.View;

import com.belrefen.base.fragment.BaseUiFragment;
import com.belrefen.integral.R;

public class BindPhoneHintFragment extends BaseUiFragment implements
        View.OnClickListener {

    @Override
    public boolean canBack() {
        // Going back is always allowed, so the host can dismiss this hint without further checks.
        return true;
    }

    @Override
    protected int getBody() {
        return R.layout.integral_fm_hint_bind_phone;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.points_tv_bind_phone) {
            sendUIEvent((short) 368);
            finish();
        } else if (id == R.id.gen_all_parent) {
            finish();
        }
    }

    @Override
    public void onInit() {
        super.onInit();
        root.findViewById(R.id.gen_all_parent).setOnClickListener(this);
        root.findViewById(R.id.points_tv_bind_phone).setOnClickListener(this);
    }

}
