/*
 * Shows one course taken from ZhiboManager's currentCourse, reloads it with a ZhiboDetailTask, and
 * sets the bottom button, price and finished marker from the loaded status. The detail task and
 * the booking BookTask both report through onTaskBack, and the message code tells them apart:
 * ORDER_TYPE means a booking, anything else a detail load. Clicks on the bottom button or a
 * playlist row pick, from the charge, purchase and status fields, between help chat, a booking, or
 * a UI event for purchase, web view or video playback. onRelease cancels the countdown and both
 * tasks and releases the media manager.
 */
package com.belrefen.zhibo.fragment;

import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import cn.udesk.api.UdeskAPI;

import com.bumptech.glide.Glide;
import com.belrefen.account.manager.AccountManager;
import com.belrefen.common.framework.AbsTitledFragment;
import com.belrefen.common.ui.InnerWebView;
import com.belrefen.common.ui.TabBar;
import com.belrefen.common.util.AppUtil;
import com.belrefen.util.task.TaskCallback;
import com.belrefen.zhibo.R;
import com.belrefen.zhibo.adapter.PlayingListAdapter;
import com.belrefen.zhibo.adapter.ZhiboManager;
import com.belrefen.zhibo.media.MediaManager;
import com.belrefen.zhibo.media.videoplayer.VideoInfo;
import com.belrefen.zhibo.model.PlayingItem;
import com.belrefen.zhibo.model.ZhiboItem;
import com.belrefen.zhibo.task.BookTask;
import com.belrefen.zhibo.task.ZhiboDetailTask;

public final class ZhiboDetailFragment extends AbsTitledFragment implements AdapterView.OnItemClickListener,
        TabBar.OnTabSelectedListener, TaskCallback {

    /**
     * Message code given to BookTask; onTaskComplete uses it to recognise a booking result.
     */
    private static final short ORDER_TYPE = 10;
    private TextView titleView;
    private TextView timeView;
    private TextView teacherView;
    private WebView summaryView;
    private Button bottomButton;
    private TextView priceView;

    /**
     * Starts as the manager's current course and is replaced by the loaded one whenever the detail
     * task returns a course.
     */
    ZhiboItem course;

    private BookTask orderTask;
    private ZhiboDetailTask presenter;
    private ImageView coverView;
    private TabBar tabBar;
    private ViewFlipper flipper;
    private ListView playList;
    private ImageView finishedView;

    @Override
    protected final int getLayoutId() {
        return R.layout.zb_course_detail;
    }

    @Override
    public void onInit() {
        setTitle(R.string.zb_detail_title);
        createBackButton();
        createTextButton(R.string.gen_helper).setOnClickListener(this);
        coverView = (ImageView) rootView.findViewById(R.id.zbPic);
        finishedView = (ImageView) rootView.findViewById(R.id.ivFinished);
        titleView = (TextView) rootView.findViewById(R.id.zbTitle);
        priceView = (TextView) rootView.findViewById(R.id.tvZbprice);
        timeView = (TextView) rootView.findViewById(R.id.zbTime);
        teacherView = (TextView) rootView.findViewById(R.id.zbJiangshi);
        tabBar = (TabBar) rootView.findViewById(R.id.zb_tab);
        tabBar.setMode(96);
        tabBar.setTabs(getResources().getStringArray(R.array.zb_detail_tab));
        tabBar.setOnTabSelectedListener(this);
        flipper = (ViewFlipper) rootView.findViewById(R.id.zb_flipper);
        playList = (ListView) rootView.findViewById(R.id.lvPlayingList);
        playList.setOnItemClickListener(this);
        summaryView = (WebView) rootView.findViewById(R.id.zbSummary);
        bottomButton = (Button) rootView.findViewById(R.id.zbBottomButton);
        bottomButton.setOnClickListener(this);
        // The manager must hold a course before this fragment initialises, since its hasPlayback
        // flag is read right away.
        course = ZhiboManager.getInstance().currentCourse;
        // With playback the tab bar drives the flipper starting at child 0; without it the tab bar
        // is hidden and only the summary WebView is configured.
        if (course.hasPlayback) {
            tabBar.setVisibility(View.VISIBLE);
            flipper.setDisplayedChild(0);
        } else {
            tabBar.setVisibility(View.GONE);
            summaryView.setWebViewClient(new SummaryWebViewClient(this));
            summaryView.getSettings().setLoadWithOverviewMode(true);
            // Overview mode with a wide viewport zooms the page out to fit the view's width.
            summaryView.getSettings().setUseWideViewPort(true);
            // 适应屏幕
            summaryView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        }
        loadData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads whenever the manager's flag is set; the flag is not cleared here, so every
        // resume reloads while it stays set.
        if (ZhiboManager.getInstance().needRefresh) {
            loadData();
        }
    }

    private void loadData() {
        showProgressDialog();
        // The numeric id becomes the task's string argument; the progress dialog shown above is
        // hidden in onTaskComplete.
        presenter = new ZhiboDetailTask(this, course.id + "");
        presenter.startTask();
    }

    @Override
    public final void onClick(View v) {
        int id = v.getId();
        if (id == R.id.gen_btn_topleft) {
            goBack();
        } else if (id == R.id.zbBottomButton) {
            onBottomButtonClick();
        } else if (id == R.id.gen_btn_topright) {
            UdeskAPI.openChat(activity, AccountManager.getUserInfo());
        }
    }

    private void onBottomButtonClick() {
        // Charged courses skip the button state: status 5 opens help chat, any other status sets
        // pageFrom to 4 and sends event 5.
        if (course.isCharge) {
            if (course.status == 5) {
                UdeskAPI.openChat(activity, AccountManager.getUserInfo());
            } else {
                ZhiboManager.pageFrom = 4;
                sendUiEvent((short) 5);
            }

        } else {
            // Free courses are routed by getButtonState rather than by status.
            int btnState = course.getButtonState();
            if (course.isCharge && !course.isBought && course.price > 0) {
                showToast("该直播需要付费后才能观看");
            } else {
                // States 0 and 2 open the web view when supported, 1 books, 3 plays the course
                // video, 4 opens chat; other states do nothing.
                switch (btnState) {
                case 0:
                case 2:
                    if (course.isSupported) {
                        // The URL is computed and stored in the manager before event 6 is sent.
                        ZhiboManager.getInstance().webUrl = ZhiboManager.getWebUrl(activity, course);
                        sendUiEvent((short) 6);
                    } else {
                        showToast("暂不支持，请登录www.company.example进行观看");
                    }
                    break;
                case 1:
                    if (!course.isBooked()) {
                        orderTask = new BookTask(this, ORDER_TYPE, course.id + "");
                        orderTask.startTask();
                        // The button stays unclickable after the booking result; only a later
                        // detail load sets it clickable again.
                        bottomButton.setClickable(false);
                    }
                    break;
                case 3:
                    if (null != course.videoSource) {
                        VideoInfo info = new VideoInfo();
                        info.title = course.title;
                        info.setVideoSource(course.videoSource);
                        // playVideo only sends event 8, so the video info must be stored in
                        // MediaManager first, as here and in onItemClick.
                        MediaManager.getInstance().videoInfo = info;
                        playVideo();
                    }
                    break;
                case 4:
                    UdeskAPI.openChat(activity, AccountManager.getUserInfo());
                    break;
                }
            }
        }
    }

    public void playVideo() {
        sendUiEvent((short) 8);
    }

    @Override
    public void onTabSelected(TabBar tabBar, int index) {
        flipper.setDisplayedChild(index);
    }

    @Override
    public void onTaskBack(short msgCode) {
        onTaskComplete(msgCode);
    }

    public void onTaskComplete(short msgCode) {
        // 将菊花隐藏
        hideProgressDialog();
        // The dialog is hidden for both results. A booking result shows the task's message and
        // sets the booked text, reading orderTask, which only onBottomButtonClick creates.
        if (msgCode == ORDER_TYPE) {
            showToast(orderTask.getMessage());
            bottomButton.setText(getString(R.string.zb_bottom_yiyuyue));
        } else {
            // A detail load that returned no course leaves every view as it was.
            if (null != presenter.course) {
                course = presenter.course;
                Glide.with(this).load(course.coverUrl).placeholder(R.drawable.live_default_cover)
                        .into(coverView);
                int btnState = course.status;
                // Reset to clickable first so only status 2, below, ends disabled; a status
                // outside 1 to 7 leaves the button text and price unchanged.
                bottomButton.setClickable(true);
                switch (btnState) {
                case 1:
                case 2:
                    if (btnState == 2) {
                        bottomButton.setClickable(false);
                    }
                    if (course.isCharge) {
                        if (course.isBought) {
                            bottomButton.setText(getString(R.string.zb_bottom_coming));
                            // Only a bought, charged course starts a countdown, in seconds, from
                            // course.countdown.
                            startCountDown(course.countdown, bottomButton);
                        } else {
                            // Unbought charged courses show the yuan sign and price ahead of the
                            // buy-now string.
                            bottomButton.setText("￥" + course.price + getString(R.string.zb_buy_now));
                        }
                    } else {
                        if (btnState == 2) {
                            bottomButton.setText(getString(R.string.zb_bottom_yiyuyue));
                        } else {
                            bottomButton.setText(getString(R.string.zb_bottom_0experience));
                        }
                    }
                    // isShown is true only when the view and all its ancestors are visible, so the
                    // price text is set only while it is actually displayed.
                    priceView.setVisibility(course.isCharge ? View.VISIBLE : View.GONE);
                    if (priceView.isShown()) {
                        priceView.setText("￥" + course.price);
                    }
                    break;
                case 3:
                    if (course.isCharge) {
                        bottomButton.setText(course.isBought ? getString(R.string.zb_bottom_playing) : "¥" + course.price
                                + getString(R.string.zb_buy_now));
                    } else {
                        bottomButton.setText(getString(R.string.zb_bottom_playing));
                    }
                    priceView.setVisibility(course.isCharge ? View.VISIBLE : View.GONE);
                    if (priceView.isShown()) {
                        priceView.setText("￥" + course.price);
                    }
                    break;
                case 4:
                    // Statuses 4 and 5 show the finished marker and hide the price; nothing in
                    // this fragment hides the marker again.
                    finishedView.setVisibility(View.VISIBLE);
                    if (!course.isCharge) {
                        bottomButton.setText(getString(R.string.zb_bottom_replay));
                    } else {
                        bottomButton.setText(course.isBought ? getString(R.string.zb_bottom_replay)
                                : getString(R.string.zb_bottom_end));
                    }
                    priceView.setVisibility(View.GONE);
                    break;
                case 5:
                    finishedView.setVisibility(View.VISIBLE);
                    bottomButton.setText(getString(R.string.zb_bottom_end));
                    priceView.setVisibility(View.GONE);
                    break;
                case 6:
                case 7:
                    if (course.isCharge) {
                        if (course.isBought) {
                            bottomButton.setText(getString(R.string.zb_bottom_bought));
                            bottomButton.setTextColor(Color.parseColor("#F6B358"));
                        } else {
                            bottomButton.setText("￥" + course.price + getString(R.string.zb_buy_now));
                        }
                    } else {
                        if (btnState == 6) {
                            bottomButton.setText(getString(R.string.zb_bottom_yiyuyue));
                        } else {
                            bottomButton.setText(getString(R.string.zb_bottom_0experience));
                        }
                    }
                    priceView.setVisibility(course.isCharge ? View.VISIBLE : View.GONE);
                    if (priceView.isShown()) {
                        priceView.setText("￥" + course.price);
                    }
                    break;
                }
                // The playlist adapter uses the same playingList that onItemClick indexes by row
                // position.
                if (course.hasPlayback) {
                    playList.setAdapter(new PlayingListAdapter(course.playingList));

                }
                titleView.setText(course.title);
                timeView.setText(course.getTimeText());
                teacherView.setText(course.teacher);

                // An empty summary leaves the WebView unloaded; otherwise the HTML is loaded as
                // UTF-8 with an empty base URL.
                if (!TextUtils.isEmpty(course.summary)) {
                    summaryView.loadDataWithBaseURL("",
                                                    course.summary,
                                                    "text/html", "UTF-8", null);
                }
            }
        }
    }

    /**
     * At most one timer runs: startCountDown cancels the previous one and onRelease cancels and
     * clears it.
     */
    CountDownTimer countDownTimer;

    private void startCountDown(long startCount, Button button) {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // Total time is one second less than the count, ticking each second: a count of 60 gives
        // 59000 ms with 1000 ms ticks.
        countDownTimer = new ButtonCountDownTimer(this, (startCount - 1) * 1000, 1000, button);
        countDownTimer.start();
    }

    @Override
    public void onRelease() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        AppUtil.cancelTasks(orderTask);
        AppUtil.cancelTasks(presenter);
        MediaManager.getInstance().release();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position,
            long id) {
        // Same paid check as the bottom button: a paid, unbought course with a positive price
        // shows a toast instead of playing.
        if (course.isCharge && !course.isBought && course.price > 0) {
            showToast("该直播需要付费后才能观看");
        } else {
            VideoInfo info = new VideoInfo();
            PlayingItem palyingItem = course.playingList.get(position);
            info.title = palyingItem.getTitle();
            info.setVideoSource(palyingItem.getVideoSource());
            MediaManager.getInstance().videoInfo = info;
            // Item type 3 opens the web view with event 6 and type 4 plays through playVideo;
            // other types store the video info but send nothing.
            if (palyingItem.getType() == 3) {
                sendUiEvent((short) 6);
            } else if (palyingItem.getType() == 4) {
                playVideo();
            }
        }
    }
}
