package com.belrefen.home.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.b.c_2;
import com.bumptech.glide.m;
import com.belrefen.home.model.Topic;
import com.belrefen.util.ui.view.AbsLinearLayout;
import com.ixberix.tiku.cpa.R;

/**
 * List row for a Topic; setData relies on initView having bound the three views first.
 */
public class ZixunListItemGroup extends AbsLinearLayout {

    private TextView titleView;
    private TextView infoView;
    private ImageView picView;

    public ZixunListItemGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initView() {
        titleView = (TextView) findViewById(R.id.zixunTitle);
        infoView = (TextView) findViewById(R.id.zixunInfo);
        picView = (ImageView) findViewById(R.id.zixunPic);
    }

    @Override
    protected void setData(Object data) {
        // Data that is not a Topic throws ClassCastException here, and a null topic fails on
        // getTitle.
        Topic topic = (Topic) data;
        titleView.setText(topic.getTitle());
        infoView.setText(topic.getInfo());
        m.c(getContext()).a(topic.getPicUrl())
                .a(c_2.ALL)
                .d(R.drawable.zixun_list_defpic).a(picView);
    }

    @Override
	protected void setListener() {
	}

}
