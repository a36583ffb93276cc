/*
 * Builds one card for a recent live broadcast from a list-item bean. It inflates a layout, sizes
 * the cover, binds the cover, reservation count and sign-up button, then picks a timed display
 * state from the play id. Id "0" runs the live timeline: a countdown to start, then the live look
 * with the indicator, then the finished look. Id "1" runs flash-sale countdowns before joining
 * that timeline, and "2" leaves the card static. All times are seconds; nowTime starts from the
 * bean and run() advances it, while FormattedCountDownTimer instances (in milliseconds) drive the
 * state changes. init must run first, because it sets every field the other methods read.
 */
package com.belrefen.learn.view;

import android.content.Context;
import android.support.v4.util.ArrayMap;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belrefen.app.analytics.ClickTracker;
import com.belrefen.app.analytics.EventReporter;
import com.belrefen.arouter.Router;
import com.belrefen.base.BaseApplication;
import com.belrefen.learn.R;
import com.belrefen.learn.bean.LiveRecentListBean;
import com.belrefen.learn.ctrl.FormattedCountDownTimer;
import com.belrefen.util.StringUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

/**
 * 描述：直播页面的查看最近直播的列表item
 */
public class LiveRecentItemView extends RelativeLayout implements View.OnClickListener, Runnable {
    /**
     * Root of the inflated layout. It is added as this view's child, returned by getItemView, and
     * used by run() to post itself.
     */
    private View itemView;
    //显示倒计时或者直播结束的文字
    private TextView timeView;
    //预约人数
    private TextView reservationView;
    //报名
    private TextView signUpView;
    //正在直播的指示器
    private LivingIndicatorView indicatorView;
    //Image
    private ImageView coverImage;
    //图片的容器
    private FrameLayout imageContainer;
    /**
     * Bean the card is built from; it stays null only when init returned early, and onClick then
     * does nothing.
     */
    private LiveRecentListBean.RecentListItemBean recentItem;

    //当前时间
    private long nowTime;
    //开始时间戳
    private long startTime;
    //结束时间戳
    private long endTime;

    //倒计时
    private FormattedCountDownTimer countDownTimer;
    //秒杀活动开始时间戳
    private long secKillStartTime;
    //秒杀活动结束时间戳
    private long secKillEndTime;

    /**
     * Reused text buffer, emptied before each write to timeView.
     */
    private StringBuilder timeText = new StringBuilder();
    private Context context;
    //是否预约 0 未预约 1预约
    private int status;

    /**
     * All setup is delegated to init, so a null context or item leaves the card empty.
     */
    public LiveRecentItemView(Context context, LiveRecentListBean.RecentListItemBean recentItem) {
        super(context);
        init(context, recentItem);
    }

    /**
     * 绑定数据（图片，预约人数，预约按钮）
     */
    private void bindItem(LiveRecentListBean.RecentListItemBean item) {
        // The placeholder shows until the cover image loads.
        Glide.with(BaseApplication.getInstance().getApplicationContext())
                .load(item.getPic())
                .placeholder(R.drawable.ac_default_avatar).into(coverImage);
        coverImage.setOnClickListener(this);
        // Concatenation turns the number into text, so setText does not take it as a string
        // resource id.
        reservationView.setText(item.getReservation() + "");
        // Status 0 gets the not-reserved drawable; any other value gets the reserved one.
        if (status == 0) signUpView.setBackground(getResources().getDrawable(R.drawable.learn_live_not_reserved));
        else
            signUpView.setBackground(getResources().getDrawable(R.drawable.learn_live_have_reserved));
        signUpView.setOnClickListener(this);
        // State dispatch runs last, because the live and finished states overwrite the button
        // background set above.
        dispatchPlayState();
    }

    /**
     * 初始化view
     */
    private void initViews() {
        // Inflated without a parent, then attached to this view by addView at the end of the
        // method.
        itemView = View.inflate(context, R.layout.learn_live_view_pager_item, null);
        imageContainer = (FrameLayout) itemView.findViewById(R.id.learn_live_image_view_container);
        indicatorView = (LivingIndicatorView) itemView.findViewById(R.id.learn_living_indicator_view);
        coverImage = (ImageView) itemView.findViewById(R.id.learn_live_item_image);
        timeView = (TextView) itemView.findViewById(R.id.learn_live_item_time);
        reservationView = (TextView) itemView.findViewById(R.id.learn_live_item_reservation);
        signUpView = (TextView) itemView.findViewById(R.id.learn_live_item_sign_up);
        DisplayMetrics displayMetrics = coverImage.getResources().getDisplayMetrics();
        // Cover width is the screen width minus 30dp. For example, 1080px at density 3 gives 1080
        // - 90 = 990.
        int wi = (int) (displayMetrics.widthPixels - displayMetrics.density * 30.0F);
        ViewGroup.LayoutParams layoutParams = coverImage.getLayoutParams();
        // Height keeps a 375:160 ratio to that width: 990 * 160 / 375 = 422.4, truncated to 422px.
        layoutParams.height = (int) (wi * 160.0 / 375.0);
        coverImage.setLayoutParams(layoutParams);
        addView(itemView);
    }

    /**
     * 按照时间调度不同状态的函数
     */
    private void dispatchPlayState() {
        // getPlay_id must not be null, since switching on a null String throws
        // NullPointerException. Values other than the three listed change nothing.
        switch (recentItem.getPlay_id()) {
            case "0":
                updateState();
                break;
            case "1":
                startActivityCountDown();
                break;
            case "2":
                break;
        }
    }

    /**
     * 开始开始倒计时
     */
    private void startStartCountDown() {
        timeText.delete(0, timeText.length());
        timeText.append("").append(formatTime(startTime, ""));
        timeView.setText(timeText.toString());
        // Seconds left until start, turned into milliseconds for the timer. For example, startTime
        // 1000 and nowTime 940 give 60s, or 60000ms. Ticks are ignored; only onFinish matters.
        long relativeTime = (startTime - nowTime);
        countDownTimer = new FormattedCountDownTimer(relativeTime * 1000, 1000, new FormattedCountDownTimer.FormattedTickListener() {
            @Override
            public void onTick(String hour, String minute, String second) {
            }

            @Override
            public void onFinish() {
                // Once the start time is reached, the card switches to the live look and counts
                // toward the end.
                startEndCountDown();
            }
        });
        countDownTimer.start();
    }

    /**
     * 开启结束倒计时
     */
    private void startEndCountDown() {
        // Dims the cover with the overlay color, shows the live indicator, clears the time text
        // and sets the ongoing button.
        imageContainer.setForeground(getResources().getDrawable(R.color.transparent_level_30_percent));
        indicatorView.setVisibility(VISIBLE);
        timeView.setText("");
        signUpView.setBackground(getResources().getDrawable(R.drawable.learn_live_ongoing));
        // Uses nowTime as it stands at this call, which includes whatever run() has added since
        // init.
        long relativeTime = endTime - nowTime;
        countDownTimer = new FormattedCountDownTimer(relativeTime * 1000, 1000, new FormattedCountDownTimer.FormattedTickListener() {
            @Override
            public void onTick(String hour, String minute, String second) {
            }

            @Override
            public void onFinish() {
                showOver();
            }
        });
        countDownTimer.start();
    }

    /**
     * 显示结束的文字
     */
    private void showOver() {
        // Finished look: the cover is dimmed, the text shows startTime through formatTime, and the
        // button gets the over drawable.
        timeText.delete(0, timeText.length());
        imageContainer.setForeground(getResources().getDrawable(R.color.transparent_level_30_percent));
        timeText.append("").append(formatTime(startTime, ""));
        timeView.setText(timeText.toString());
        signUpView.setBackground(getResources().getDrawable(R.drawable.learn_live_over));
    }

    /**
     * @param timeFormat 日期格式
     */
    public String formatTime(long time, String timeFormat) {
        // The time argument is in seconds, so it is scaled to milliseconds for Date.
        Date date = new Date(time * 1000);
        // A new formatter is built on each call and uses the default locale and time zone.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(timeFormat);
        return simpleDateFormat.format(date);
    }

    /**
     * 根据当前时间更新显示的状态
     */
    public void updateState() {
        // Equal values move forward. With startTime 100 and endTime 200, a nowTime of 99 counts
        // down, 100 is live, and 200 is over.
        if (nowTime < startTime) {
            startStartCountDown();
        } else if (nowTime < endTime) {
            //开启结束倒计时
            startEndCountDown();
        } else {
            //显示结束的文字
            showOver();
        }

    }

    /**
     * 初始化函数
     */
    public void init(Context context, LiveRecentListBean.RecentListItemBean recentItem) {
        // On null input nothing is inflated, so getItemView returns null.
        if (context == null || recentItem == null) return;
        this.context = context;
        this.recentItem = recentItem;
        nowTime = this.recentItem.getNow_time();
        // Start and end are seconds, like nowTime, since they are compared with it directly and
        // scaled by 1000 for timers.
        startTime = Long.valueOf(this.recentItem.getStarttime());
        endTime = Long.valueOf(this.recentItem.getEndtime());
        secKillStartTime = this.recentItem.getSeckil_start_time();
        secKillEndTime = this.recentItem.getSeckil_end_time();
        // Status is read before bindItem, because both the button drawable and the onClick route
        // depend on it.
        status = this.recentItem.getStatus();
        // Views must exist before bindItem, because bindItem and the state it dispatches write
        // into them.
        initViews();
        bindItem(recentItem);
        //每秒递增nowTime: on the page view, the one that is shown; this view itself never is
        itemView.postDelayed(this, 1000);
    }

    /**
     * 当秒杀活动的倒计时显示的时候调用
     */
    public void startActivityCountDown() {
        // There are three phases by nowTime. Before the sale starts, one countdown runs from the
        // bean's start offset and is chained to a second one for the sale's length. During the
        // sale, the bean's end offset is counted down. After the sale, the plain timeline runs.
        if (nowTime < secKillStartTime) {
            // 显示秒杀开始倒计时
            long startSeconds = recentItem.getActivities_start_count_down_time();
            timeText.delete(0, timeText.length());
            timeText.append("").append(formatTime(startSeconds, ""));
            timeView.setText(timeText.toString());
            countDownTimer = new FormattedCountDownTimer(startSeconds * 1000,
                    1000, new FormattedCountDownTimer.FormattedTickListener() {
                @Override
                public void onTick(String hour, String minute, String second) {
                    // Each tick writes the hour, minute and second strings into the time label.
                    timeText.delete(0, timeText.length());
                    timeText.append("").append(hour + "" + minute + "" + second);
                    timeView.setText(timeText.toString());
                }

                @Override
                public void onFinish() {
                    // Length of the sale in seconds. For example, secKillStartTime 1000 and
                    // secKillEndTime 1600 give 600s, or 600000ms.
                    long startSeconds = secKillEndTime - secKillStartTime;
                    //秒杀活动开始，显示秒杀结束倒计时
                    FormattedCountDownTimer countDownTimer1 = new FormattedCountDownTimer(startSeconds * 1000, 1000, new FormattedCountDownTimer.FormattedTickListener() {
                        @Override
                        public void onTick(String hour, String minute, String second) {
                            timeText.delete(0, timeText.length());
                            timeText.append("").append(hour + "" + minute + "" + second);
                            timeView.setText(timeText.toString());
                        }

                        @Override
                        public void onFinish() {
                            // Chooses the next state from secKillEndTime, not nowTime. For
                            // example, sale end 1600 with startTime 2000 gives the start
                            // countdown, and startTime 1500 with endTime 3000 gives the live
                            // state.
                            if (secKillEndTime < startTime) {
                                startStartCountDown();
                            } else if (secKillEndTime < endTime) {
                                startEndCountDown();
                            } else {
                                showOver();
                            }
                        }

                    });
                    countDownTimer1.start();
                }
            });
        } else if (nowTime < secKillEndTime) {
            // Seconds left in the running sale, taken from the bean rather than computed from
            // nowTime.
            long activities_end_count_down_time = recentItem.getActivities_end_count_down_time();
            timeText.delete(0, timeText.length());
            timeText.append("").append(formatTime(activities_end_count_down_time, ""));
            timeView.setText(timeText.toString());
            countDownTimer = new FormattedCountDownTimer(activities_end_count_down_time * 1000, 1000
                    , new FormattedCountDownTimer.FormattedTickListener() {
                @Override
                public void onTick(String hour, String minute, String second) {
                    timeText.delete(0, timeText.length());
                    timeText.append("").append(hour + "" + minute + "" + second);
                    timeView.setText(timeText.toString());
                }

                @Override
                public void onFinish() {
                    if (secKillEndTime < startTime) {
                        startStartCountDown();
                    } else if (secKillEndTime < endTime) {
                        startEndCountDown();
                    } else {
                        showOver();
                    }
                }
            });
        } else {
            // The sale is already over, so the card joins the plain timeline. The return skips the
            // shared start call below.
            updateState();
            return;
        }
        // Starts whichever timer the first two branches built.
        countDownTimer.start();
    }

    /**
     * Returns the inflated root, or null if init returned early.
     */
    public View getItemView() {
        return itemView;
    }

    @Override
    public void onClick(View view) {
        if (recentItem == null) return;
        String art_route_url = recentItem.getRoute_url();
        String vedio_route_url = recentItem.getLive_route_url();
        if (status == 1) {
            if (!StringUtil.isEmptyOrNull(vedio_route_url)) Router.toH5(vedio_route_url);
        } else {
            if (nowTime < startTime) {
                //开始跳到文章
                if (!StringUtil.isEmptyOrNull(art_route_url)) Router.toH5(art_route_url);
            } else {
                //跳到视频
                if (!StringUtil.isEmptyOrNull(vedio_route_url)) Router.toH5(vedio_route_url);
            }
        }
        // The event carries the item id as its only extra entry.
        Map<String,String> extra=new ArrayMap<>();
        extra.put("",recentItem.getId()+"");
        EventReporter.onEvent(view.getContext(),"",extra);
        ClickTracker.trackLiveClick("", vedio_route_url,art_route_url, recentItem.getId());
    }

    @Override
    public void run() {
        // nowTime rises once per second only while it is at most endTime, so it stops at endTime +
        // 1. The task posts itself again every second either way.
        if (nowTime <= endTime) {
            nowTime++;
        }
        itemView.postDelayed(this, 1000);
    }
}
