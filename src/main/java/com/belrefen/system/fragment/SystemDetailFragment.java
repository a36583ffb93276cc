/*
 * Detail screen for one system message. It reads the item that the list screen stored in
 * AppState.selectedItem, shows its title in the header and its info text in the body, and goes
 * back when the top-left button is pressed.
 */
package com.belrefen.system.fragment;

import android.view.View;
import android.widget.TextView;

import com.belrefen.common.framework.AbsTitledFragment;
import com.belrefen.util.AppState;
import com.belrefen.util.callback.DataListener;
import com.ixberix.tiku.cpa.R;

public class SystemDetailFragment extends AbsTitledFragment implements DataListener {

    private TextView detailView;

    @Override
    public void initView() {
        createBackButton();
        // AppState.selectedItem must be set before this view is built, or these calls throw
        // NullPointerException.
        setTitleText(AppState.selectedItem.getTitle());
        detailView = (TextView) rootView.findViewById(R.id.tvDetail);
        detailView.setText(AppState.selectedItem.getInfo());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.gen_btn_topleft:
                goBack();
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.sys_fm_detail;
    }

    @Override
    public void onDataReady(short tag) {

    }
}
