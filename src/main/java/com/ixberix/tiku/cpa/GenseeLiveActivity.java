/*
 * Runs a Gensee live classroom screen. The activity builds a video view and a document view, puts
 * one in the large normal group and the other in a small draggable group, and then joins the room
 * through the Player with itself as the play listener. Join results reach onJoin and are forwarded
 * to a main-thread Handler, which starts chat and dismisses the loading dialog. Root layout
 * changes are read as the soft keyboard opening or closing, and ActionListener codes show or hide
 * the live area. Back handling, full-screen toggling and the leave prompt depend on the
 * isFullScreen and joined flags, and onDestroy leaves and releases the player.
 */
package com.ixberix.tiku.cpa;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLayoutChangeListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.belrefen.account.model.AccountHolder;
import com.belrefen.common.util.AppConfig;
import com.belrefen.common.util.CommonUtil;
import com.belrefen.common.util.ConsultLauncher;
import com.belrefen.common.util.EventStat;
import com.belrefen.common.util.StudyStat;
import com.belrefen.common.util.Toaster;
import com.belrefen.common.framework.CustDialogActivity;
import com.belrefen.common.ui.dialog.DialogListener;
import com.belrefen.gensee.chat.GenseeChatHelper;
import com.belrefen.util.UdeskHelper;
import com.belrefen.util.display.ScreenUtil;
import com.belrefen.util.ui.listener.ActionListener;
import com.gensee.common.ServiceType;
import com.gensee.entity.InitParam;
import com.gensee.entity.UserInfo;
import com.gensee.player.OnPlayListener;
import com.gensee.player.Player;
import com.gensee.view.GSDocViewGx;
import com.gensee.view.GSVideoView;

import java.util.Random;

/**
 * Implementing OnPlayListener lets player.join call back into this activity; most of the player
 * callbacks below are left empty.
 */
public class GenseeLiveActivity extends FragmentActivity implements OnClickListener, OnLayoutChangeListener, OnTouchListener,
        DialogListener, ActionListener, OnPlayListener {

    /**
     * Passed to InitParam in joinRoom as the room's service type.
     */
    private ServiceType serviceType = ServiceType.ST_CASTLINE;
    private int roomId;

    private Player player;
    private boolean joined = false;

    private GSVideoView videoView;
    private GSDocViewGx docView;

    private RelativeLayout normalGroup;
    private RelativeLayout smallGroup;
    /**
     * Area that the small window may be dragged within; onTouch clamps to it, and toggleScreenMode
     * switches it between portrait and landscape values.
     */
    private int boundWidth, boundHeight;
    /**
     * Portrait screen width and the height below the status bar, fixed in initView and used to
     * restore the bounds when full screen ends.
     */
    private int normalWidth, normalHeight;
    private int statusBarHeight;
    /**
     * Minimum change in the root view's bottom that counts as the keyboard opening or closing; for
     * a 1920 px screen with a 60 px status bar it is 1860 / 3 - 60 = 560 px.
     */
    private int keyboardThreshold;

    private LayoutParams normalLayoutParams;
    private LayoutParams fullLayoutParams;

    /**
     * Created while the activity is constructed, so it posts to the main thread; onJoin forwards
     * results here so that chat start and dialog dismissal run there.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 774: // 进入房间成功
                    // joined gates the leave confirmation in handleBack.
                    joined = true;
                    if (chatHelper != null) {
                        chatHelper.startChat();
                    }

                    CustDialogActivity.dismiss();
                    break;
                case 775: // 未到开始时间
                    toaster.show(R.string.gs_not_start);
                    CustDialogActivity.dismiss();
                    break;
            }
        }
    };

    private Toaster toaster;
    private GenseeChatHelper chatHelper;

    private ImageButton fullScreenButton;
    private View buttonLayout;

    /**
     * onCreate reads the room id back from the "room_id" extra.
     */
    public static final void launch(int roomId, Activity act) {
        Intent it = new Intent(act, GenseeLiveActivity.class);
        it.putExtra("room_id", roomId);
        act.startActivity(it);
    }

    @SuppressWarnings("deprecation")
    private void initView() {
        // Root size changes drive the keyboard detection in onLayoutChange.
        findViewById(R.id.gs_root).addOnLayoutChangeListener(this);

        player = new Player();
        normalGroup = (RelativeLayout) findViewById(R.id.gs_normal_group);
        smallGroup = (RelativeLayout) findViewById(R.id.gs_small_group);

        statusBarHeight = ScreenUtil.getStatusBarHeight(this);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        normalWidth = dm.widthPixels;
        boundHeight = dm.heightPixels - statusBarHeight;
        // Uses boundHeight before any rotation, so the threshold stays tied to portrait height.
        keyboardThreshold = boundHeight / 3 - 60;

        // The activity starts in portrait, so the drag bounds equal the normal size.
        boundWidth = normalWidth;
        normalHeight = boundHeight;

        // video
        videoView = new GSVideoView(this);
        // The view in the small group is kept on top so that it draws over the large view; the
        // gs_change handler swaps this flag with the views.
        videoView.setZOrderOnTop(true);
        videoView.setRenderMode(GSVideoView.RenderMode.RM_FILL_XY);
        player.setGSVideoView(videoView);

        // Video starts in the small window and the document in the normal group; showLive and the
        // gs_change handler rely on normalGroup holding exactly one child.
        smallGroup.addView(videoView);
        smallGroup.setOnTouchListener(this);

        // 16:9 height from the screen width, for example 1080 * 9 / 16 = 607 px.
        normalLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, normalWidth * 9 / 16);
        normalGroup.setLayoutParams(normalLayoutParams);

        fullLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        // doc
        docView = new GSDocViewGx(this);
        docView.setZOrderOnTop(false);
        docView.setTouchforbidden(true);
        docView.showFillView();
        player.setGSDocViewGx(docView);
        normalGroup.addView(docView);

        // Built after the player exists, because the helper takes it.
        chatHelper = new GenseeChatHelper(player, findViewById(R.id.gs_chat_group), this);

        // One drawable serves as the background of all four buttons.
        GradientDrawable bg = new GradientDrawable();
        bg.setShape(GradientDrawable.OVAL);
        bg.setColor(0x75000000);

        View changeButton = findViewById(R.id.gs_change);
        changeButton.setOnClickListener(this);
        changeButton.setBackgroundDrawable(bg);

        fullScreenButton = (ImageButton) findViewById(R.id.gs_full_screen);
        fullScreenButton.setOnClickListener(this);
        fullScreenButton.setBackgroundDrawable(bg);

        View zixunButton = findViewById(R.id.gs_zixun);
        zixunButton.setOnClickListener(this);
        zixunButton.setBackgroundDrawable(bg);

        View backButton = findViewById(R.id.gs_iv_back);
        backButton.setOnClickListener(this);
        backButton.setBackgroundDrawable(bg);

        buttonLayout = findViewById(R.id.gs_rl_btn);
    }

    /**
     * Builds the join parameters and starts the join. It needs the player and chatHelper from
     * initView, and roomId from onCreate.
     */
    private void joinRoom() {
        // 入围参数
        InitParam initParam = new InitParam();

        initParam.setDomain("live.gensee.example");
        initParam.setNumber(String.valueOf(roomId));
        initParam.setLoginAccount("");
        initParam.setLoginPwd("");

        // 用户昵称
        String nickName;
        int userId;
        // Logged-in users get their account id plus 1000000000. Guests get a random number below
        // 100000000 shown in their nickname; for example, 42 gives a nickname ending in 42 and an
        // id of 1000000042.
        if (AccountHolder.getInstance().isLogin()) {
            nickName = AccountHolder.getInstance().getUserName();
            userId = 1000000000 + AccountHolder.getInstance().getUserId();
        } else {
            userId = new Random().nextInt(100000000);
            nickName = "游客" + userId;
            userId += 1000000000;
        }
        UserInfo uinfo = new UserInfo();
        uinfo.setName(nickName);
        uinfo.setUserId(userId);
        chatHelper.setUser(uinfo);
        initParam.setNickName(nickName);

        // 密码
        initParam.setJoinPwd("");

        // 服务器类型
        initParam.setServiceType(serviceType);

        // 用户id
        initParam.setUserId(userId);

        // The Handler's 774 and 775 cases dismiss this loading dialog.
        CustDialogActivity.showLoading(this, R.string.zb_up_loading_room_res);
        // The outcome arrives in onJoin, because this activity is the listener.
        player.join(this, initParam, this);

    }

    @Override
    public void onBackPressed() {
        // While the live area is hidden by hideLive, back restores it instead of leaving.
        if (normalGroup.isShown()) {
            handleBack();
        } else {
            showLive();
        }
    }

    /**
     * Switches between portrait with a 16:9 normal group and landscape with a full-size normal
     * group, then moves the small window and updates the drag bounds and the button icon to match.
     */
    private void toggleScreenMode() {
        int orientation;
        int curOrientation = getRequestedOrientation();
        if (curOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
                || curOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
            normalGroup.setLayoutParams(fullLayoutParams);

            // Small window of 134 x 100 dp; at density 3 that is 402 x 300 px, pinned to the
            // bottom-right corner.
            LayoutParams lp = new LayoutParams((int) (AppConfig.density * 134), (int) (AppConfig.density * 100));
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            smallGroup.setLayoutParams(lp);

            // Bounds swap for landscape; with 1080 x 1920 and a 60 px status bar this gives 1920
            // wide and 1020 high.
            boundWidth = normalHeight + statusBarHeight;
            boundHeight = normalWidth - statusBarHeight;
            fullScreenButton.setImageResource(R.drawable.gs_change_normal_screen);
            isFullScreen = true;

            ScreenUtil.setFullScreen(this, true);
        } else {
            orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
            normalGroup.setLayoutParams(normalLayoutParams);

            LayoutParams lp = new LayoutParams((int) (AppConfig.density * 134), (int) (AppConfig.density * 100));
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            lp.addRule(RelativeLayout.BELOW, R.id.gs_normal_group);
            smallGroup.setLayoutParams(lp);

            boundWidth = normalWidth;
            boundHeight = normalHeight;
            fullScreenButton.setImageResource(R.drawable.gs_change_full_screen);
            isFullScreen = false;

            ScreenUtil.setFullScreen(this, false);
        }
        // The orientation is requested last, after the layout and bounds for the new mode are set.
        setRequestedOrientation(orientation);
    }

    /**
     * Leaves full screen first. Once the join has succeeded, it asks for confirmation with this
     * activity as the dialog listener; before that, it simply finishes.
     */
    private void handleBack() {
        if (isFullScreen) {
            toggleScreenMode();
        } else if (joined) {
            CustDialogActivity.showConfirm(this, R.string.gs_hint_leave_room, R.string.gs_txt_leave);
            CustDialogActivity.setDialogListener((DialogListener) this);
        } else {
            finish();
        }
    }

    /**
     * hideLive emptied the small group, so this puts back whichever view is not in the normal
     * group before showing everything again.
     */
    private void showLive() {
        CommonUtil.hideKeyboard(this);

        normalGroup.setVisibility(View.VISIBLE);

        smallGroup.removeAllViews();
        if (normalGroup.getChildAt(0).equals(videoView)) {
            smallGroup.addView(docView);
        } else {
            smallGroup.addView(videoView);
        }
        smallGroup.setVisibility(View.VISIBLE);

        buttonLayout.setVisibility(View.VISIBLE);

        if (chatHelper != null) {
            chatHelper.show();
        }
    }

    /**
     * Removes the small group's child; showLive rebuilds it later.
     */
    private void hideLive() {
        normalGroup.setVisibility(View.GONE);

        smallGroup.removeAllViews();
        smallGroup.setVisibility(View.GONE);

        buttonLayout.setVisibility(View.GONE);
    }

    /**
     * Set only by toggleScreenMode and read by handleBack.
     */
    private boolean isFullScreen;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.gs_change:
                // Finds which view is currently large, empties both groups, then adds each view to
                // the other group.
                boolean isVideoNormal = normalGroup.getChildAt(0).equals(videoView);

                normalGroup.removeAllViews();
                smallGroup.removeAllViews();
                if (isVideoNormal) {
                    normalGroup.addView(docView);
                    // The view that moves into the small group gets on-top z-order and the large
                    // one loses it, so the small window stays visible above.
                    docView.setZOrderOnTop(false);

                    smallGroup.addView(videoView);
                    videoView.setZOrderOnTop(true);
                } else {
                    normalGroup.addView(videoView);
                    videoView.setZOrderOnTop(false);

                    smallGroup.addView(docView);
                    docView.setZOrderOnTop(true);
                }
                break;

            case R.id.gs_full_screen:
                toggleScreenMode();
                break;

            case R.id.gs_zixun:
                // Account type 1 opens the consult screen and starts the Udesk helper. Other users
                // open the consult URL in a web view only if one is set; otherwise nothing
                // happens.
                if (AccountHolder.getInstance().userType == 1) {
                    ConsultLauncher.launch(this, 6);
                    EventStat.track(this, "udesk_consult", "living_gensee_udesk");
                    UdeskHelper.start();
                } else if (!CommonUtil.isEmpty(AccountHolder.getInstance().zixunUrl)) {
                    WebViewActivity.launch(AccountHolder.getInstance().zixunUrl, this);
                    EventStat.count(this, "Zixun");
                }
                break;

            case R.id.gs_iv_back:
                handleBack();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display awake for as long as this window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Defaults to 0 when the extra is missing.
        roomId = getIntent().getIntExtra("room_id", 0);
        setContentView(R.layout.activity_geness_room);
        // initView must run after setContentView because it looks up views, and before joinRoom
        // because joinRoom uses the player and chatHelper it creates.
        initView();
        joinRoom();
        toaster = new Toaster(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // releaseRoom leaves and releases the player whether or not the join finished.
        releaseRoom();
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // A bottom that shrinks by more than keyboardThreshold is treated as the keyboard opening.
        // Zero values are skipped so that the first layout is not counted.
        if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom) > keyboardThreshold) {
            // keyboard up
            if (chatHelper != null) {
                chatHelper.resize();
            }

        } else if (oldBottom != 0 && bottom != 0 && (bottom - oldBottom) > keyboardThreshold) {
            // keyboard down
            if (chatHelper == null || chatHelper.isShown()) {
                return;
            }

            showLive();
            chatHelper.resize();
        }
    }

    @Override
    public void onErr(int arg0) {
        finish();
    }

    /** 退出房间 */
    @Override
    public void onLeave(int reason) {
        // Only reason 4 and reason 3 close the screen, each with a toast; other reasons are
        // ignored.
        switch (reason) {
            case 4: // live has ended
                toaster.show(R.string.gs_yet_end);
                finish();
                break;

            case 3: // connection timed out
                toaster.show(R.string.gs_connection_timeout);
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    public void onReconnecting() {

    }

    @Override
    public void onVideoSize(int arg0, int arg1, boolean arg2) {

    }

    @Override
    public void onVideoBegin() {

    }

    @Override
    public void onVideoEnd() {

    }

    @Override
    public void onAudioLevel(int arg0) {

    }

    @Override
    public void onPageSize(int arg0, int arg1, int arg2) {

    }

    @Override
    public void onJoin(int result) {
        // Only result 6 leaves the activity open; it posts 774 so that the UI work runs on the
        // Handler's thread.
        switch (result) {
            case 6: // 进入房间成功
                messageHandler.sendEmptyMessage(774);
                break;

            case 11: // 未到开始时间
                messageHandler.sendEmptyMessage(775);

            default: // 加入房间失败
                finish();
        }
    }

    @Override
    public void onDocSwitch(int arg0, String arg1) {

    }

    @Override
    public void onUserJoin(UserInfo arg0) {

    }

    @Override
    public void onUserLeave(UserInfo arg0) {

    }

    @Override
    public void onUserUpdate(UserInfo arg0) {

    }

    @Override
    public void onCaching(boolean arg0) {

    }

    /**
     * Start time of the current stay, set in onResume and passed to StudyStat on pause.
     */
    private long lastPauseTime;

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses that come within 2000 ms of the last recorded time are not recorded and do not
        // move the timestamp; for example, a pause 1500 ms after resume records nothing.
        if (System.currentTimeMillis() - lastPauseTime > 2000) {
            StudyStat.record(this, 3, lastPauseTime);
            lastPauseTime = System.currentTimeMillis();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        lastPauseTime = System.currentTimeMillis();
    }

    /**
     * Leaves and releases the player, then clears it so that a second call does nothing.
     */
    private void releaseRoom() {
        if (player != null) {
            player.leave();
            player.release(this);
            player = null;
        }
    }

    @Override
    public void onEvent(int eventId, int arg1, long arg2) {
        // Event -1021 clears chatHelper, so later chat calls are skipped by their null checks, and
        // then closes the screen.
        switch (eventId) {
            case -1021: // server closed
                chatHelper = null;
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Last raw touch position, used to move the small window by the finger's change since the
     * previous event.
     */
    private float curX;
    private float curY;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                curX = event.getRawX();
                curY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                int dx = (int) (event.getRawX() - curX);
                int dy = (int) (event.getRawY() - curY);

                int left = v.getLeft() + dx;
                int right = v.getRight() + dx;
                int top = v.getTop() + dy;
                int bottom = v.getBottom() + dy;

                // Each clamp keeps the size and moves the opposite edge; for example, a left of
                // -15 becomes 0 and right becomes the view's width.
                if (left < 0) {
                    left = 0;
                    right = v.getWidth();
                }
                if (right > boundWidth) {
                    right = boundWidth;
                    left = right - v.getWidth();
                }
                if (top < 0) {
                    top = 0;
                    bottom = v.getHeight();
                }
                if (bottom > boundHeight) {
                    bottom = boundHeight;
                    top = bottom - v.getHeight();
                }

                // layout() moves the view at once without changing its layout params.
                v.layout(left, top, right, bottom);
                curX = event.getRawX();
                curY = event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                // Stores the position as top-left margins on fresh params with no alignment rules,
                // so the next layout pass keeps the window where it was dropped.
                LayoutParams lp = new LayoutParams((int) (AppConfig.density * 134), (int) (AppConfig.density * 100));
                lp.setMargins(v.getLeft(), v.getTop(), 0, 0);
                v.setLayoutParams(lp);
            default:
                break;
        }
        // Returning true consumes the touch sequence so that the move and up events keep arriving.
        return true;
    }

    @Override
    public void onLottery(int arg0, String arg1) {

    }

    @Override
    public void onRollcall(int arg0) {

    }

    @Override
    public void onPublicMsg(long arg0, String arg1) {

    }

    @Override
    public void onInvite(int status, boolean arg1) {

    }

    @Override
    public void onRosterTotal(int arg0) {

    }

    @Override
    public void onSubject(String arg0) {

    }

    @Override
    public void onPublish(boolean arg0) {

    }

    @Override
    public void onMicNotify(int arg0) {

    }

    @Override
    public void onLiveText(String lang, String text) {

    }

    @Override
    public void onFileShare(int arg0, String arg1, String arg2) {

    }

    @Override
    public void onFileShareDl(int arg0, String arg1, String arg2) {

    }

    /**
     * Handles action codes sent to this activity as ActionListener: 12 consults, 10 hides the
     * keyboard, 13 shows the live area and 11 hides it.
     */
    @Override
    public void update(short mark, Object... arg) {
        switch (mark) {
            // Same consult branching as the gs_zixun button.
            case 12: // consult
                if (AccountHolder.getInstance().userType == 1) {
                    ConsultLauncher.launch(this, 6);
                    EventStat.track(this, "udesk_consult", "living_gensee_udesk");
                    UdeskHelper.start();
                } else if (!CommonUtil.isEmpty(AccountHolder.getInstance().zixunUrl)) {
                    WebViewActivity.launch(AccountHolder.getInstance().zixunUrl, this);
                    EventStat.count(this, "Zixun");
                }
                break;

            case 10:
                CommonUtil.hideKeyboard(this);
                break;

            case 13:
                showLive();
                break;

            case 11:
                hideLive();
                break;

            default:
                break;
        }
    }

}
