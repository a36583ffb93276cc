/*
 * Binds one live-course record to a list-item layout. onInit looks up the title, price, teacher,
 * time and background views by id. onSetData casts the incoming object to ZhiboCourse and keeps it
 * in mCourse. It fills the text views from the course fields, partly through formatted string
 * resources, then loads the course image into the background view.
 */
package com.belrefen.tiku.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belrefen.tiku.R;
import com.belrefen.tiku.model.ZhiboCourse;
import com.belrefen.util.ui.view.AbsRelativeLayout;

public class VipZhiboItemView extends AbsRelativeLayout {

    /**
     * 标题
     */
    private TextView      mTitleView;
    private ZhiboCourse   mCourse;
    /**
     * 价格
     */
    private TextView      mPriceView;
    /**
     * 主讲
     */
    private TextView      mTeacherView;
    /**
     * 时间
     */
    private TextView      mTimeView;

    /**
     * 背景
     */
    private ImageView     mBackView;

    public VipZhiboItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onInit() {
        // onSetData dereferences these views, so this lookup must have run before any data is
        // bound.
        mTitleView = (TextView) findViewById(R.id.tv_title);
        mPriceView = (TextView) findViewById(R.id.tv_price);
        mTeacherView = (TextView) findViewById(R.id.tv_teacher);
        mTimeView = (TextView) findViewById(R.id.tv_time);
        mBackView = (ImageView) findViewById(R.id.img_zhibo_bg);
    }

    @Override
    protected void onClose() {

    }

    @Override
    protected void onSetData(Object data) {
        // A non-ZhiboCourse argument fails here with ClassCastException, and null data fails at
        // the next line.
        mCourse = (ZhiboCourse) data;

        mTitleView.setText(mCourse.title);
        // A price of 199 is shown as ￥199.
        mPriceView.setText("￥" + mCourse.price);
        mTeacherView.setText(context.getString(R.string.tk_vip_zhibo_teacher, mCourse.teacher));
        String time = mCourse.getTimeText();
        // The text from getTimeText is inserted into the tk_vip_zhibo_time format resource.
        String mt = context.getString(R.string.tk_vip_zhibo_time, time);
        mTimeView.setText(mt);

        // Glide shows loading_pic until the image at imageUrl has loaded.
        Glide.with(context).load(mCourse.imageUrl).placeholder(R.drawable.loading_pic).into(mBackView);

    }
}
