/*
 * Binds each PointsRecord to a row showing a signed points amount, event description, subject and
 * registration date.
 */
package com.belrefen.integral.adapter;

import android.widget.TextView;

import com.belrefen.base.adapter.BaseRecyclerAdapter;
import com.belrefen.base.adapter.ItemViewHolder;
import com.belrefen.integral.R;
import com.belrefen.integral.model.PointsRecord;

import java.util.List;

public class ConvertRecordAdapter extends BaseRecyclerAdapter<PointsRecord> {

    public ConvertRecordAdapter(List<PointsRecord> items) {
        super(items);
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.integral_item_convert_record;
    }

    @Override
    protected void bindItem(ItemViewHolder holder, PointsRecord data) {
        // Null records are skipped, leaving the row's old contents. The sign comes from
        // isHandleType: true with num 5 gives "+5积分", false gives "-5积分".
        if (null != data) {
            ((TextView) holder.findView(R.id.integral_tv_convert_mark)).setText((data.isHandleType() ? "+" : "-") + data.getNum() + "积分");
            ((TextView) holder.findView(R.id.integral_tv_convert_title)).setText(data.getEventDesc());
            ((TextView) holder.findView(R.id.integral_tv_convert_type)).setText(data.getSubject());
            ((TextView) holder.findView(R.id.integral_tv_convert_time)).setText(data.getRegdate());
        }
    }
}
