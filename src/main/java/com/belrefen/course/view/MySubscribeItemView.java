/*
 * Shows one entry of the user's subscriptions. When the detail has exactly three sections, only an
 * icon chosen from the user's current course id is shown. Otherwise the full card is filled with
 * title, summary, subscriber count, rounded cover and an update badge. onClick sends code 4019
 * with the last bound CourseDetail.
 */
package com.belrefen.course.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.belrefen.account.model.UserInfo;
import com.belrefen.common.glide.RoundCornerTransform;
import com.belrefen.course.R;
import com.belrefen.course.adapter.CourseSession;
import com.belrefen.course.model.CourseDetail;
import com.belrefen.util.StringUtil;
import com.belrefen.util.ui.view.AbsLinearLayout;

/**
 * 我的订阅
 */
public class MySubscribeItemView extends AbsLinearLayout implements View.OnClickListener {

    private ImageView imageView;
    private TextView titleView;
    private TextView contentView;
    private TextView peopleNumView;
    private TextView updateView;
    /**
     * The last bound detail, kept so onClick can report it.
     */
    private CourseDetail subscribeInfo;
    private LinearLayout subscribeLayout;
    private ImageView iconView;

    public MySubscribeItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MySubscribeItemView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public MySubscribeItemView(Context context) {
        super(context);

    }

    @Override
    protected void onInit() {
        imageView = (ImageView) findViewById(R.id.my_subscribe_item_img);
        titleView = (TextView) findViewById(R.id.my_subscribe_item_title);
        contentView = (TextView) findViewById(R.id.my_subscribe_item_content);
        peopleNumView = (TextView) findViewById(R.id.my_subscribe_item_people_num);
        updateView = (TextView) findViewById(R.id.my_subscribe_item_update);
        subscribeLayout = (LinearLayout) findViewById(R.id.ke_ll_subscribe);
        iconView = (ImageView) findViewById(R.id.ke_icon);
    }

    @Override
    protected void onSetData(Object data) {
        if (data == null || !(data instanceof CourseDetail)) {
            return;
        }
        subscribeInfo = (CourseDetail) data;
        // A section count of exactly 3 switches to the icon layout and hides the card.
        if (subscribeInfo.getSectionCount() == 3) {
            int icon;
            // A non-numeric course id becomes 0, which picks the default icon. For example, "38"
            // picks ke_suifa and "abc" picks ke_kuaiji.
            int courseId = StringUtil.isDigits(UserInfo.getInstance().getCourseId()) ? Integer.parseInt(UserInfo.getInstance().getCourseId()) : 0;
            switch (courseId) {
                case 36:
                    icon = R.drawable.ke_shenji;
                    break;
                case 38:
                    icon = R.drawable.ke_suifa;
                    break;
                case 39:
                    icon = R.drawable.ke_jingjifa;
                    break;
                case 45:
                    icon = R.drawable.ke_caiwu;
                    break;
                case 46:
                    icon = R.drawable.ke_zhanlue;
                    break;
                default:
                    icon = R.drawable.ke_kuaiji;
            }
            iconView.setImageResource(icon);
            iconView.setVisibility(VISIBLE);
            subscribeLayout.setVisibility(GONE);
        } else {//订阅
            iconView.setVisibility(GONE);
            subscribeLayout.setVisibility(VISIBLE);
            titleView.setText(subscribeInfo.getName());
            contentView.setText(subscribeInfo.getSummary());
            peopleNumView.setVisibility(VISIBLE);
            // The subscriber count is turned into a string before it goes into the format.
            peopleNumView.setText(String.format(getResources().getString
                    (R.string.subscribe_people), subscribeInfo.getSubNum() + ""));
            // The cover goes through RoundCornerTransform with a value of 8, and the details image
            // is the placeholder.
            Glide.with(imageView.getContext())
                    .load(subscribeInfo.getCoverThumb())
                    .transform(new BitmapTransformation[]{new RoundCornerTransform(imageView.getContext(),
                            8)})
                    .placeholder(R.drawable.subscribe_details_top_img)
                    .into(imageView);
            // The update badge shows only for an updated subscription while CourseSession is not
            // downloading.
            if (subscribeInfo.isUpdated()
                    && !CourseSession.getInstance().downloading) {
                updateView.setVisibility(VISIBLE);
            } else {
                updateView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onClose() {

    }

    @Override
    public void onClick(View v) {
        if (mUIEventListener != null) {
            mUIEventListener.update((short) 4019, subscribeInfo);
        }
    }


}
