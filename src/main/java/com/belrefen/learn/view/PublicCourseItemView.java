/*
 * Builds one card for a public course entry. It inflates a layout and binds the cover, title, time
 * range with enrolment count, and price text. Clicking opens an H5 page for entries of the
 * matching type. A CountDownTickTimer calls onTick, which writes zero-padded hour, minute and
 * second values into three text views. The constructor does all of this through init.
 */
package com.belrefen.learn.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belrefen.app.analytics.CourseTracker;
import com.belrefen.app.analytics.EventReporter;
import com.belrefen.arouter.Router;
import com.belrefen.base.BaseApplication;
import com.belrefen.learn.R;
import com.belrefen.learn.bean.LearnBean.ListEntity;
import com.belrefen.learn.ctrl.CountDownTickTimer;
import com.belrefen.util.time.DateFormats;

/**
 * 描述：公开课的小item的view
 */
public class PublicCourseItemView extends RelativeLayout implements CountDownTickTimer.TickListener {
    private Context context;
    /**
     * The running countdown; released before a replacement is created.
     */
    private CountDownTickTimer countDown;
    private View itemView;
    TextView titleView;
    TextView timeView;
    TextView priceView;
    TextView hourView;
    TextView minuteView;
    TextView secondView;
    private ListEntity.LeanEntity leanEntity;
    ImageView coverImage;
    /**
     * Supplies the id sent with the course tracking event.
     */
    private ListEntity listEntity;

    public PublicCourseItemView(Context context, ListEntity listEntity, ListEntity.LeanEntity leanEntity) {
        super(context);
        init(context, listEntity, leanEntity);
    }

    /**
     * 描述：初始化view
     */
    private void initViews() {
        // Without a context nothing is inflated, so bindData returns early and getItemView returns
        // null.
        if (context == null) return;
        itemView = View.inflate(context, R.layout.learn_public_course_view_pager_item, null);
        coverImage = (ImageView) itemView.findViewById(R.id.learn_iv_teacher_photo);
        titleView = (TextView) itemView.findViewById(R.id.learn_tv_course_name);
        timeView = (TextView) itemView.findViewById(R.id.learn_tv_course_time);
        priceView = (TextView) itemView.findViewById(R.id.learn_tv_course_price);
        hourView = (TextView) itemView.findViewById(R.id.learn_tv_hour);
        minuteView = (TextView) itemView.findViewById(R.id.learn_tv_minute);
        secondView = (TextView) itemView.findViewById(R.id.learn_tv_second);
        addView(itemView);
    }

    private void init(Context context, ListEntity listEntity, ListEntity.LeanEntity leanEntity) {
        this.listEntity = listEntity;
        this.leanEntity = leanEntity;
        this.context = context;
        initViews();
        bindData();
    }

    /**
     * 描述：数据绑定
     */
    private void bindData() {
        if (leanEntity == null || itemView == null) return;
        Glide.with(BaseApplication.getInstance().getApplicationContext())
                .load(leanEntity.getImg_url())
                .placeholder(R.drawable.ac_default_avatar).into(coverImage);
        //标题
        titleView.setText(leanEntity.getTitle());
        //开始时间
        String start = DateFormats.formatWithPattern(leanEntity.getStart_time(), "");
        //结束时间
        String end = DateFormats.formatHourMinute(leanEntity.getEnd_time());
        //报名人数
        long count = leanEntity.getNum();
        // The label is the formatted start, a dash, the end's hour and minute, then the enrolment
        // count.
        timeView.setText(start + "-" + end + "  " + count + "位学员已报名");
        priceView.setText(leanEntity.getDesc() + "" + leanEntity.getPrice());
        itemView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                //进入到公开课页面
                if ("".equals(leanEntity.getType())) {
                    //事件上报
                    EventReporter.onEvent(context, "public_course", leanEntity.getTitle());
                    //运营统计:公开课
                    CourseTracker.trackPublicCourse(listEntity.getId(), leanEntity.getTitle());
                    Router.toH5(leanEntity.getUrl());
                }
            }
        });
        // Under one second left, the card shows 00 00 00 and no timer starts.
        if (leanEntity.getCount_down_time() < 1) {
            showCountDown(0, 0, 0);
            return;
        } else {
            // Releases any earlier timer; on the first bind from init it is still null.
            if (countDown != null) {
                countDown.release();
            }
        }
        // The bean's seconds are scaled to milliseconds, with one tick per second.
        countDown = new CountDownTickTimer(leanEntity.getCount_down_time() * 1000, 1000, this);
        countDown.start();
    }

    @Override
    public void onTick(long hour, long minute, long second) {
        showCountDown(hour, minute, second);
    }

    /**
     * 描述：刷新view里的倒计时
     */
    private void showCountDown(long hour, long minute, long second) {
        // Skips the update when the views were never inflated.
        if (hourView == null) {
            return;
        }
        // Pads values below 10 to two digits, so 5 shows as "05" and 12 as "12". Values of 100 or
        // more show every digit.
        hourView.setText(hour < 10 ? String.valueOf("0" + hour) : String.valueOf(hour));
        minuteView.setText(minute < 10 ? String.valueOf("0" + minute) : String.valueOf(minute));
        secondView.setText(second < 10 ? String.valueOf("0" + second) : String.valueOf(second));

    }

    public View getItemView() {
        if (itemView == null) {
            return null;
        }
        return itemView;
    }

}
