/*
 * Binds a list of Category items into rows inflated from one layout; each row is cast to
 * FreeComboSelectIcidItemView and given its item and position.
 */
package com.belrefen.tiku.adapter;

import android.view.View;

import com.belrefen.common.adapter.BaseListAdapter;
import com.belrefen.tiku.R;
import com.belrefen.tiku.model.Category;
import com.belrefen.tiku.view.FreeComboSelectIcidItemView;

import java.util.List;

public class FreeComboIcidAdapter extends BaseListAdapter<Category> {

    public FreeComboIcidAdapter(List<Category> data) {
        super(data);
    }

    @Override
    protected int getLayoutId(int position) {
        return R.layout.tk_item_fc_select_icid;
    }

    @Override
    protected void bindView(View view, int position) {
        // The cast works only while the root of tk_item_fc_select_icid is a
        // FreeComboSelectIcidItemView.
        FreeComboSelectIcidItemView selectIcidItemView = (FreeComboSelectIcidItemView) view;
        selectIcidItemView.setData(items.get(position), position);
    }

}
