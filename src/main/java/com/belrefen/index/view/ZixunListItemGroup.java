/*
 * Row view for an article list: onInit finds the title, description and picture views, and
 * onSetData fills them from an Article, loading its picture through Glide.
 */
package com.belrefen.index.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.belrefen.index.model.Article;
import com.belrefen.util.ui.view.AbsLinearLayout;
import com.ixberix.tiku.cpa.R;

public class ZixunListItemGroup extends AbsLinearLayout {
    private TextView titleView;
    private TextView infoView;
    private ImageView picView;

    public ZixunListItemGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onClose() {
    }

    @Override
    protected void onInit() {
        titleView = (TextView) findViewById(R.id.zixunTitle);
        infoView = (TextView) findViewById(R.id.zixunInfo);
        picView = (ImageView) findViewById(R.id.zixunPic);
    }

    @Override
    protected void onSetData(Object obj) {
        // Passing anything but an Article throws ClassCastException.
        Article article = (Article) obj;
        titleView.setText(article.getTitle());
        infoView.setText(article.getDescription());
        // The placeholder shows until the picture arrives, and DiskCacheStrategy.ALL keeps both
        // source and resized images in the disk cache for later loads.
        Glide.with(getContext()).load(article.getLitpic()).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.zixun_list_defpic).into(picView);
    }
}
