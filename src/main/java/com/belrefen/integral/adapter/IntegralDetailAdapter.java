/*
 * Binds each PointsRecord to a detail row with its signed points amount, event description and
 * date; unlike ConvertRecordAdapter, no subject is shown.
 */
package com.belrefen.integral.adapter;

import android.widget.TextView;

import com.belrefen.base.adapter.BaseRecyclerAdapter;
import com.belrefen.base.adapter.ItemViewHolder;
import com.belrefen.integral.R;
import com.belrefen.integral.model.PointsRecord;

import java.util.List;

public class IntegralDetailAdapter extends BaseRecyclerAdapter<PointsRecord> {

    public IntegralDetailAdapter(List<PointsRecord> items) {
        super(items);
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.integral_new_item_details;
    }

    @Override
    protected void bindItem(ItemViewHolder holder, PointsRecord data) {
        // Null records are skipped; the amount gets + when isHandleType is true and - otherwise,
        // e.g. num 3 gives "+3积分" or "-3积分".
        if (null != data) {
            ((TextView) holder.findView(R.id.integral_tv_time)).setText((data.isHandleType() ? "+" : "-") + data.getNum() +"积分");
            ((TextView) holder.findView(R.id.integral_tv_source)).setText(data.getEventDesc());
            ((TextView) holder.findView(R.id.integral_tv_timedate)).setText(data.getRegdate());
        }
    }
}
