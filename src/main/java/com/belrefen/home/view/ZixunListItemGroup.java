/*
 * Row view that shows one Topic. onInit caches the title, info and picture child views. onSetData
 * casts its argument to Topic, copies the title and info texts, and has Glide load the picture URL
 * into the image, showing a default drawable until the image arrives.
 */
package com.belrefen.home.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.Glide;
import com.belrefen.home.model.Topic;
import com.belrefen.util.ui.view.AbsLinearLayout;
import com.ixberix.tiku.cpa.R;

/**
 * List row for a Topic; onSetData relies on onInit having bound the three views first.
 */
public class ZixunListItemGroup extends AbsLinearLayout {

    private TextView titleView;
    private TextView infoView;
    private ImageView picView;

    public ZixunListItemGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onInit() {
        titleView = (TextView) findViewById(R.id.zixunTitle);
        infoView = (TextView) findViewById(R.id.zixunInfo);
        picView = (ImageView) findViewById(R.id.zixunPic);
    }

    @Override
    protected void onSetData(Object data) {
        // Any data that is not a Topic throws ClassCastException here.
        Topic topic = (Topic) data;
        titleView.setText(topic.getTitle());
        infoView.setText(topic.getInfo());
        // DiskCacheStrategy.ALL keeps the downloaded image on disk, so reused or rebound rows can
        // load it again without a fresh download.
        Glide.with(getContext()).load(topic.getPicUrl())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.zixun_list_defpic).into(picView);
    }

    @Override
	protected void onClose() {
	}

}
