/*
 * One entry of the scrolling notice: a round-cornered translucent card showing a user's photo and
 * a message built from a UserInfo's nickname, seconds and info text.
 */
package com.belrefen.home.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belrefen.app.AppEnvironment;
import com.belrefen.home.model.UserInfo;
import com.belrefen.util.ui.view.AbsLinearLayout;
import com.ixberix.tiku.cpa.CpaApplication;
import com.ixberix.tiku.cpa.R;

/**
 * 滚动公告子组件
 */
public class ScrollAdverChildView extends AbsLinearLayout {
    private TextView messageView;
    private ImageView photoView;

    @Override
    protected void onClose() {

    }

    @Override
    protected void onInit() {
        photoView = (ImageView) findViewById(R.id.home_iv_user_photo);
        messageView = (TextView) findViewById(R.id.home_tv_message);

        GradientDrawable drawable = new GradientDrawable();
        int color = getResources().getColor(com.belrefen.faq.R.color.translucence);
        drawable.setColor(color);
        // The corner radius is 6 dp converted to pixels, e.g. 12 px at density 2.
        drawable.setCornerRadius(6 * AppEnvironment.density);
        setBackgroundDrawable(drawable);
    }

    @Override
    protected void onSetData(Object obj) {
        if (obj == null) {
            return;
        }

        // Any other type of data is ignored, leaving the previous content.
        if (obj instanceof UserInfo) {
            UserInfo item = (UserInfo) obj;
            // Falls back to the application context for Glide when this view's context is null.
            Context context = mContext == null ? CpaApplication.getInstance().getApplicationContext() : mContext;

            String second = getResources().getString(R.string.gen_second);
            // The nickname goes on the first line; the seconds, the gen_second string and the info
            // run together on the second.
            messageView.setText(item.getNickname() + "\n" + item.getSeconds() + second + item.getInfo());

            Glide.with(context).load(item.getHeadUrl()).into(photoView);
        }
    }

    public ScrollAdverChildView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
