/*
 * Shows one home-page live or ad image, with an optional title and live tag chosen from the bound
 * HomeData.LiveItem. A tap on the image is reported to the UI event listener as event 254 carrying
 * that item.
 */
package com.belrefen.home.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belrefen.home.model.HomeData;
import com.belrefen.util.ui.view.AbsRelativeLayout;
import com.ixberix.tiku.cpa.R;

/**
 * 首页直播课程图片
 */
public class ADItemView extends AbsRelativeLayout implements View.OnClickListener {

    private ImageView adImage;
    private ImageView liveTagImage;
    private TextView titleView;

    /**
     * Item bound by onSetData and sent with the click event; null after onClose, so a later click
     * sends null.
     */
    private HomeData.LiveItem adItem;

    public ADItemView(Context context) {
        super(context);
    }

    public ADItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ADItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onInit() {
        adImage = (ImageView) findViewById(R.id.ad_item_img);
        adImage.setOnClickListener(this);
        liveTagImage = (ImageView) findViewById(R.id.ad_live_tag_img);
        titleView = (TextView) findViewById(R.id.ad_title);
    }

    @Override
    public void onSetData(Object o) {

        adItem = (HomeData.LiveItem) o;
        if (adItem.getType() == 1) {
            titleView.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.GONE);
        }

        // The live tag shows only for type 1 items whose id is not 3, so a type 1 item with id 3
        // gets a title but no tag.
        if (adItem.getType() == 1 && adItem.getId() != 3) {
            liveTagImage.setVisibility(View.VISIBLE);
        } else {
            liveTagImage.setVisibility(View.GONE);
        }

        // The default advert drawable is shown while the image loads and if it fails.
        Glide.with(context).load(adItem.getPicUrl()).placeholder(R.drawable.home_bg_advert).error(R.drawable.home_bg_advert).into(adImage);

    }

    @Override
    public void onClose() {
        // Drops the item reference when the view is closed.
        adItem = null;
    }

    @Override
    public void onClick(View v) {
        // Only the image is registered for clicks, in onInit.
        switch (v.getId()) {
            case R.id.ad_item_img:
                if (uiEventListener != null) {
                    uiEventListener.update((short) 254, adItem);
                }
                break;
            default:
                break;
        }
    }
}
