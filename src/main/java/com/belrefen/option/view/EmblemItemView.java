/*
 * Binds one badge cell: its name, and an icon picked by whether the badge is active. Data that is
 * null or not an EmblemItem is ignored, so the cell keeps whatever it showed before.
 */
package com.belrefen.option.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belrefen.option.model.EmblemItem;
import com.belrefen.tiku.R;
import com.belrefen.util.ui.view.AbsLinearLayout;

public class EmblemItemView extends AbsLinearLayout {

    private ImageView iconView;
    private TextView nameText;

    public EmblemItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onClose() {

    }

    @Override
    protected void onInit() {
        iconView = (ImageView) findViewById(R.id.op_iv_emblem_icon);
        nameText = (TextView) findViewById(com.ixberix.tiku.cpa.R.id.op_tv_emblem_name);
    }

    @Override
    protected void onSetData(Object data) {
        if (data == null)
            return;

        if (!(data instanceof EmblemItem))
            return;

        EmblemItem emblem = (EmblemItem) data;


        // Status 1 selects the active icon; every other status, including unknown ones, shows the
        // inactive icon.
        String iconUrl = emblem.getStatus() == 1 ? emblem.getActiveIconUrl() : emblem.getInactiveIconUrl();
        nameText.setText(emblem.getName());
        // A default badge image shows while the URL loads, or if it is null.
        Glide.with(mContext)
                .load(iconUrl)
                .placeholder(com.ixberix.tiku.cpa.R.drawable.op_ic_emblem_default)
                .into(iconView);

    }
}
