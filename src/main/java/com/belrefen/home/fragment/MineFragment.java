/*
 * Runs a personal profile page: it shows the user's nickname, avatar, done-item count, points, VIP
 * state, unread message badge and a weekly study-time chart, and routes taps on its entries to
 * other screens. onInit and then onFirstShow each start the study-time task (id 103) and call
 * reqData, which starts the done-count task (id 104) and the points and VIP loads. Task results
 * come back through onTaskBack, and VIP results through onVip, onNotVip and onError. WeChat
 * authorization runs as a chain of callbacks: toWB, the confirm dialog, ShareAuthorizer,
 * onAuthComplete, LoginPresenter, onUserLoaded, BindPresenter, then onBindSuccess or showError,
 * and finally SurveyLoader and onSuccess. onDestroyView cancels or detaches every helper that was
 * created.
 */
package com.belrefen.home.fragment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.bumptech.glide.Glide;
import com.belrefen.account.model.UserInfo;
import com.belrefen.account.vip.VipCallback;
import com.belrefen.account.vip.VipChecker;
import com.belrefen.app.AppEnvironment;
import com.belrefen.app.LearnStatistics;
import com.belrefen.state.RequestThrottle;
import com.belrefen.arouter.Router;
import com.belrefen.auth.BindPresenter;
import com.belrefen.auth.BindView2;
import com.belrefen.auth.LoginPresenter;
import com.belrefen.auth.LoginView;
import com.belrefen.auth.ShareAuthListener;
import com.belrefen.auth.ShareAuthorizer;
import com.belrefen.common.framework.CustDialogActivity;
import com.belrefen.common.framework.StatusResponse;
import com.belrefen.common.ui.dialog.DialogEventListener;
import com.belrefen.course.CourseDownloadActivity;
import com.belrefen.home.adapter.HomeDataManager;
import com.belrefen.home.model.HomeData;
import com.belrefen.home.survey.SurveyCallback;
import com.belrefen.home.survey.SurveyLoader;
import com.belrefen.home.widget.MineScrollView;
import com.belrefen.integral.config.TaskKeys;
import com.belrefen.integral.addpoints.AddPointsTask;
import com.belrefen.integral.userinfo.UserInfoPresenter;
import com.belrefen.integral.userinfo.UserInfoView;
import com.belrefen.option.request.DoItemNumRequest;
import com.belrefen.option.request.StudyTimeTask;
import com.belrefen.util.ReleaseUtil;
import com.belrefen.util.StringUtil;
import com.belrefen.util.WeChatHelper;
import com.belrefen.util.task.TaskCallback;
import com.belrefen.util.time.DateFormats;
import com.belrefen.util.ui.LazyFragment;
import com.belrefen.util.ui.LineChartView;
import com.ixberix.tiku.cpa.AccountActivity;
import com.ixberix.tiku.cpa.CourseActivity;
import com.ixberix.tiku.cpa.IndexActivity;
import com.ixberix.tiku.cpa.IntegralActivity;
import com.ixberix.tiku.cpa.OptionActivity;
import com.ixberix.tiku.cpa.R;
import com.ixberix.tiku.cpa.WebViewActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Implements every callback interface its helpers report to, so each task and presenter below is
 * handed this fragment as its listener or view.
 */
public class MineFragment extends LazyFragment implements VipCallback,
        SurveyCallback, UserInfoView, ShareAuthListener, LoginView,
        BindView2, TaskCallback {


    private TextView usernameText;
    private View usernameView;
    private ImageView avatarIv;
    private TextView koPeopleText;
    /**
     * Replaced on every onFirstShow. onTaskBack and updateLearnChart always read the current
     * object, and results for id 103 are ignored while this is null.
     */
    private StudyTimeTask learnTimeTask;
    private TextView studyTimeText;
    private LineChartView learnTimeChart;
    /**
     * Cancelled and recreated by each reqData call made while logged in, so only the newest
     * done-count request is read in onTaskBack.
     */
    private DoItemNumRequest doProblemsTask;
    private TextView doProblemsNumText;
    private UserInfoPresenter integralTask;
    private TextView integralText;
    private VipChecker accountTask;
    private View vipView;
    /**
     * Set by onNotVip and 0 until then. toWB launches the mini program only when this is above 0,
     * so tapping the VIP entry before the check returns does nothing.
     */
    private int activityId;
    /**
     * Sized to match vipView in checkVip, and its clicks go to the same handler as vipView.
     */
    private View vipPlaceholderView;
    private LoginPresenter wechatLoginTask;
    private ShareAuthorizer shareTask;
    private BindPresenter bindPresenter;
    private TextView msgCountText;
    /**
     * Result of HomeDataManager.loadHomeData. It may be null, and the badge code checks for that.
     */
    private HomeData messageManager;
    private SurveyLoader signInTask;
    private View vipIconView;
    private MineScrollView scrollView;
    /**
     * Makes sure a flag of 8192 from either task clears the user and opens login at most once per
     * showing. onFirstShow resets it.
     */
    private boolean loginRetried;

    /**
     * Chart column order, Monday first and Sunday last. Index i in updateLearnChart is column i,
     * and posWeek uses the same order.
     */
    private static final int[] weekDays = {Calendar.MONDAY, Calendar.TUESDAY,
            Calendar.WEDNESDAY, Calendar.THURSDAY, Calendar.FRIDAY,
            Calendar.SATURDAY, Calendar.SUNDAY};

    /**
     * format:
     * use string array for internationalization.
     */
    private String getStudyTime(long time, Context context) {
        // Treats time as seconds. For example, 3725 gives "1" + langs[0] + "2" + langs[1]. Exactly
        // 3600 falls to the minutes branch ("60" + langs[1]), under 60 gives "0" + langs[1], and
        // zero or negative gives "- -". The string array needs at least two entries.
        StringBuilder builder = new StringBuilder();
        String[] langs = context.getResources().getStringArray(
                R.array.op_learn_total_time);
        if (time > 0) {
            if (time > 3600) {
                builder.append(time / 3600);
                builder.append(langs[0]);
                builder.append(time % 3600 / 60);
                builder.append(langs[1]);
            } else {
                builder.append(time / 60);
                builder.append(langs[1]);
            }
        } else {
            builder.append("- -");
        }

        return builder.toString();
    }

    /**
     * 公共点击事件判断
     */
    private void toWB(int id) {
        // With no auth token, a logged-in user is asked to authorize WeChat and a logged-out user
        // is sent to login. The requested action itself is not run in either case.
        if (StringUtil.isEmptyOrNull(UserInfo.getInstance().getAuthToken())) {
            if (UserInfo.getInstance().isLoggedIn()) {
                CustDialogActivity.showConfirm(getActivity(), R.string.gen_hint_auth_wchat, 0);
                // Set after the dialog is shown. Only event -1021 creates a ShareAuthorizer, which
                // takes this fragment as its ShareAuthListener, so the outcome arrives at
                // onAuthComplete, onAuthError or onAuthCancel.
                CustDialogActivity.setPendingCallback(new DialogEventListener() {
                    @Override
                    public void onEvent(int eventType, int arg1, long tag) {
                        // -1021: 用户确认授权微信
                        if (eventType == -1021) {
                            Platform plat = ShareSDK.getPlatform(Wechat.NAME);
                            shareTask = new ShareAuthorizer(MineFragment.this, plat);
                        }
                    }
                });

            } else {
                Router.toLogin();
            }

        } else {
            // A token is present but the user is not logged in, so the account screen opens with
            // 21 instead.
            if (UserInfo.getInstance().isLoggedIn()) {
                // Only these two ids do anything; any other id passed in is ignored.
                switch (id) {
                    case R.id.mine_tv_cometo_vip:
                        if (activityId > 0) {
                            // activityId goes in as a query parameter; for example, 7 gives
                            // "/pages/activity_pay/activity_pay?activityId=7".
                            String param = "/pages/activity_pay/activity_pay?activityId=" + activityId;
                            WeChatHelper.launchMiniProgram(mActivity, null, param, "app_mine_cometo_vip");
                        }


                        break;

                    case R.id.mine_tv_integral_convert_record:
                        IntegralActivity.startIntegral(mActivity, (short) 16);
                        break;
                }
            } else {
                AccountActivity.start(getActivity(), (short) 21);
            }
        }
    }
    // 显示vip图标或者开通vip
    private void checkVip(boolean ifResp) {
        // true shows the VIP icon and hides the open-VIP entry; false does the reverse.
        if (ifResp) {
            if (vipIconView != null) {
                vipIconView.setVisibility(View.VISIBLE);
            }
            if (vipView != null) {
                vipView.setVisibility(View.GONE);
            }
        } else {
            if (vipIconView != null) {
                vipIconView.setVisibility(View.GONE);
            }
            if (vipView != null) {
                vipView.setVisibility(View.VISIBLE);
                // Posted so it runs after layout has given vipView its real size. The placeholder
                // then takes the same width and height, and its layout params must be
                // LinearLayout.LayoutParams for the cast to succeed.
                vipView.post(new Runnable() {

                    @Override
                    public void run() {
                        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) vipPlaceholderView.getLayoutParams();
                        lp.width = vipView.getWidth();
                        lp.height = vipView.getHeight();
                        vipPlaceholderView.requestLayout();
                    }
                });

            }
        }
    }

    /**
     * When logged in, it restarts the done-count request and loads points with a presenter that is
     * created once and reused. When logged out, it shows dashes. The VIP check runs in both cases.
     */
    private void reqData() {
        if (UserInfo.getInstance().isLoggedIn()) {
            if (doProblemsTask != null) {
                doProblemsTask.cancel();
            }

            doProblemsTask = new DoItemNumRequest(this, (short) 104);
            doProblemsTask.start();

            if (integralTask == null) {
                integralTask = new UserInfoPresenter();
            }
            integralTask.load(this);


        } else {
            doProblemsNumText.setText("- -");
            studyTimeText.setText("- -");

        }
        // 是否是VIP
        if (accountTask == null) {
            accountTask = new VipChecker();
        }
        accountTask.start(this);
    }

    @Override
    public void onAuthCancel() {
        toast(R.string.auth_cancel);
    }

    @Override
    public void onNotVip(int activityId) {
        checkVip(false);
        this.activityId = activityId;
    }

    @Override
    public void onVip() {
        checkVip(true);
    }

    @Override
    public void onError(String desc) {
        // Any VIP check error shows the open-VIP entry, and activityId keeps its previous value.
        checkVip(false);
    }

    @Override
    public void onAuthComplete(Platform platform, Object object) {
        // Only a WeChat result with non-null data continues. The data is cast to a raw Map and
        // used as the login parameters.
        if (Wechat.NAME.equals(platform.getName())) {
            if (object != null) {
                Map detailMap = (Map) object;
                // The login presenter is created once and reused for later authorizations;
                // onDestroyView detaches it.
                if (wechatLoginTask == null) {
                    wechatLoginTask = new LoginPresenter();
                    wechatLoginTask.setView(this);
                }
                wechatLoginTask.setParams(detailMap);
                wechatLoginTask.startLogin();

            }
        }
    }

    @Override
    public void onUserLoaded(UserInfo userInfo) {
        if (bindPresenter == null) {
            bindPresenter = new BindPresenter();
        }
        // Binding starts before the token is stored. If binding fails, showError clears the token
        // again, and onBindSuccess marks the auth state.
        bindPresenter.startBind(this, userInfo);
        UserInfo.getInstance().setAuthToken(userInfo.getAuthToken());

    }

    @Override
    public void showError2(String msg) {
        toast(msg);
    }

    @Override
    public void setLoading(boolean visible) {

        // Shows or dismisses the shared progress dialog whenever a presenter asks for it.
        if (visible) {
            CustDialogActivity.showProgress(getActivity());
        } else {
            CustDialogActivity.dismissInstance();
        }
    }

    @Override
    public void onAuthError() {
        toast(R.string.auth_error);
    }

    @Override
    public void showError(String msg) {
        // 如果绑定失败，清除用户的临时登录信息
        UserInfo.getInstance().setAuthToken("");
        toast(msg);
    }

    @Override
    public void onLoginDone() {

    }

    @Override
    public void onBindSuccess() {
        // 记录登录状态
        UserInfo.getInstance().setAuthState(1);
        UserInfo.getInstance().persist(getActivity());
        // 绑定成功再签到
        RequestThrottle.getInstance().updateSlot(0, true);
        if (signInTask == null) {
            signInTask = new SurveyLoader();
        }
        // The loader is created once and reused; its result arrives at onSuccess.
        signInTask.load(this);
        AddPointsTask addPointsTask = new AddPointsTask();
        // Started with a null callback, so its result is not observed here.
        addPointsTask.start(null, TaskKeys.dailyTaskKeys[4]);
    }

    @Override
    public void onSuccess(String target) {
        // A null target opens nothing; any other value is opened in the web view screen.
        if (target == null) {
            return;
        }
        WebViewActivity.launch(target, getActivity());
    }

    @Override
    public void onPaperError(String msg) {
    }

    @Override
    public void onRefresh() {
        if (integralText != null) {
            integralText.setText(String.valueOf(UserInfo.getInstance().examType));
        }
    }

    @Override
    public void onFail() {
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first, so views such as the scroll spacer that have no
        // case below are left to it.
        super.onClick(v);

        switch (v.getId()) {

            case R.id.civHead:
            case R.id.civHead1:
            case R.id.usernameText:
            case R.id.usernameText1:
                // Throughout this switch, the authorized state is checked before the logged-in
                // state, so an authorized user always goes to the account screen with 21 rather
                // than to the entry's own target.
                if (UserInfo.getInstance().isAuthorized()) {
                    AccountActivity.start(mActivity, (short) 21);
                } else if (UserInfo.getInstance().isLoggedIn()) {
                    AccountActivity.start(mActivity, (short) 16);
                } else {
                    Router.toLogin();
                }
                break;

            case R.id.tv_slide_record:// 做题记录
                if (UserInfo.getInstance().isAuthorized()) {
                    AccountActivity.start(mActivity, (short) 21);
                } else if (UserInfo.getInstance().isLoggedIn()) {
                    Router.navigateWithKey("", (short) 151);
                } else {
                    Router.toLogin();
                }
                break;

            case R.id.tv_slide_note:// 笔记
                if (UserInfo.getInstance().isAuthorized()) {
                    AccountActivity.start(mActivity, (short) 21);
                } else if (UserInfo.getInstance().isLoggedIn()) {
                    Router.navigateWithKey("", (short) 203);
                } else {
                    Router.toLogin();
                }
                break;

            case R.id.tv_slide_ability:// 模考分析
                if (UserInfo.getInstance().isAuthorized()) {
                    AccountActivity.start(mActivity, (short) 21);
                } else if (UserInfo.getInstance().isLoggedIn()) {
                    Router.navigateWithKey("", (short) 152);
                } else {
                    Router.toLogin();
                }
                break;

            // Registered for clicks, but this entry takes no action here.
            case R.id.tv_slide_my_live:// zhibo
                break;

            case R.id.tv_slide_my_course:// wodekecheng
                if (UserInfo.getInstance().isAuthorized()) {
                    AccountActivity.start(mActivity, (short) 21);
                } else if (!UserInfo.getInstance().isLoggedIn()) {
                    Router.toLogin();
                } else {
                    CourseActivity.start(mActivity, (short) 34);
                }
                break;

            case R.id.tv_slide_my_download:// 我的下载
                if (UserInfo.getInstance().isAuthorized()) {
                    AccountActivity.start(mActivity, (short) 21);
                } else if (!UserInfo.getInstance().isLoggedIn()) {
                    Router.toLogin();
                } else {
                    // Loads home data before opening the download screen; the returned data is not
                    // used here.
                    final HomeDataManager manager = HomeDataManager.getInstance();
                    manager.loadHomeData(mActivity);
                    CourseDownloadActivity.start(mActivity, (short) 8);
                }
                break;

            case R.id.tv_slide_my_order:// 我的订单
                if (UserInfo.getInstance().isAuthorized()) {
                    AccountActivity.start(mActivity, (short) 21);
                } else if (!UserInfo.getInstance().isLoggedIn()) {
                    Router.toLogin();
                } else {
                    // For a logged-in user who is not authorized, this entry returns without
                    // navigating. The coupon entry below does the same.
                    return;
                }
                break;
            case R.id.tv_slide_my_coupon:// 我的优惠卷
                if (UserInfo.getInstance().isAuthorized()) {
                    AccountActivity.start(mActivity, (short) 21);
                } else if (!UserInfo.getInstance().isLoggedIn()) {
                    Router.toLogin();
                } else {
                    return;
                }
                break;
            case R.id.tv_slide_setting:// 设置
                Router.navigate("/setting/");
                break;

            // Needs only a login, with no authorization check. It opens the same target (578) as
            // the send-gift entry.
            case R.id.mine_tv_invite_friends:// 推荐有奖
                if (UserInfo.getInstance().isLoggedIn()) {
                    OptionActivity.launch(mActivity, (short) 578);
                } else {
                    Router.toLogin();
                }
                break;

            case R.id.mine_tv_rank:// 我的排名
                if (UserInfo.getInstance().isAuthorized()) {
                    AccountActivity.start(mActivity, (short) 21);
                } else if (UserInfo.getInstance().isLoggedIn()) {

                    IndexActivity.start(mActivity, (short) 8);
                } else {
                    Router.toLogin();
                }
                break;
            // Both the VIP entry and its placeholder pass the same id, so toWB treats them alike.
            case R.id.mine_tv_cometo_vip:
            case R.id.mine_tv_cometo_vip1:
                toWB(R.id.mine_tv_cometo_vip);
                break;

            case R.id.mine_tv_integral_convert_record:
                toWB(R.id.mine_tv_integral_convert_record);
                break;

            case R.id.mine_op_send_gift:// 赠送好友
                if (UserInfo.getInstance().isLoggedIn()) {
                    OptionActivity.launch(mActivity, (short) 578);
                } else {
                    Router.toLogin();
                }

                break;

            // Opens the points screen with no login check.
            case R.id.points_iv_earn_entrance:
                IntegralActivity.startIntegral(getActivity(), (short) 18);
                break;

        }
    }

    @Override
    protected int getBody() {
        return R.layout.home_fm_mine;
    }

    @Override
    public void onInit() {
        super.onInit();
        doProblemsNumText = (TextView) root.findViewById(R.id.mine_tv_do_problems_num);
        studyTimeText = (TextView) root.findViewById(R.id.mine_tv_study_time);
        usernameText = (TextView) root.findViewById(R.id.usernameText);
        usernameView = root.findViewById(R.id.usernameText1);
        // usernameView is a separate view over the name. updateUserInfo resizes it to match
        // usernameText.
        usernameView.setOnClickListener(this);
        avatarIv = (ImageView) root.findViewById(R.id.civHead);
        koPeopleText = (TextView) root.findViewById(R.id.mine_tv_ko_people_num);

        root.findViewById(R.id.civHead).setOnClickListener(this);
        root.findViewById(R.id.civHead1).setOnClickListener(this);
        root.findViewById(R.id.usernameText).setOnClickListener(this);
        root.findViewById(R.id.tv_slide_record).setOnClickListener(this);
        root.findViewById(R.id.tv_slide_note).setOnClickListener(this);
        root.findViewById(R.id.tv_slide_ability).setOnClickListener(this);
        root.findViewById(R.id.tv_slide_my_live).setOnClickListener(this);
        root.findViewById(R.id.tv_slide_my_course).setOnClickListener(this);
        root.findViewById(R.id.tv_slide_my_download).setOnClickListener(this);
        root.findViewById(R.id.tv_slide_my_order).setOnClickListener(this);
        root.findViewById(R.id.tv_slide_my_coupon).setOnClickListener(this);
        root.findViewById(R.id.tv_slide_setting).setOnClickListener(this);
        root.findViewById(R.id.mine_tv_invite_friends).setOnClickListener(this);
        root.findViewById(R.id.mine_tv_rank).setOnClickListener(this);
        root.findViewById(R.id.points_iv_earn_entrance).setOnClickListener(this);
        root.findViewById(R.id.mine_tv_integral_convert_record).setOnClickListener(this);
        vipView = root.findViewById(R.id.mine_tv_cometo_vip);
        vipView.setOnClickListener(this);
        vipPlaceholderView = root.findViewById(R.id.mine_tv_cometo_vip1);
        vipPlaceholderView.setOnClickListener(this);
        vipIconView = root.findViewById(R.id.mine_iv_user_vip);

        integralText = (TextView) root.findViewById(R.id.mine_tv_integral);
        msgCountText = (TextView) root.findViewById(R.id.msg_count_texts);

        // The badge shows the count only when the manager exists and reports more than zero
        // messages; otherwise it is hidden.
        messageManager = HomeDataManager.getInstance().loadHomeData(mActivity);
        if (messageManager != null && messageManager.getSystemMessageNum() > 0) {
            msgCountText.setVisibility(View.VISIBLE);
            msgCountText.setText(String.valueOf(messageManager.getSystemMessageNum()));
        } else {
            msgCountText.setVisibility(View.GONE);
        }

        learnTimeChart = (LineChartView) root.findViewById(R.id.my_learn_time_chart_view);
        learnTimeChart.setRecommendText(getString(R.string.op_learn_recommend));
        learnTimeChart.setAverageText(getString(R.string.op_learn_average));

        scrollView = (MineScrollView) root.findViewById(R.id.mine_scrollView);
        scrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        View mSrollTop = root.findViewById(R.id.mine_vw_scroll);
        mSrollTop.setOnClickListener(this);
        // The scroll view receives the spacer so it can change it while scrolling.
        scrollView.setChangeView(mSrollTop);
        final View rlHead = root.findViewById(R.id.mine_rl_head);
        // Posted so the header and scroll view have measured heights. Reading them directly in
        // onInit, before layout, would give zero.
        rlHead.post(new Runnable() {
            @Override
            public void run() {
                int headerHeight = rlHead.getHeight();
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mSrollTop.getLayoutParams();
                // The top spacer takes the header's height.
                lp.height = headerHeight;
                mSrollTop.requestLayout();
                scrollView.setLearnIcon(root.findViewById(R.id.mine_iv_line_chart_icon));
                // 150 dp in pixels; for example, a density of 3 gives 450.
                int learnIconStartY = (int) (AppEnvironment.density * 150f);
                scrollView.setStartY(learnIconStartY);

                View llMineClickContent = root.findViewById(R.id.mine_ll_click_content);
                int sH = scrollView.getHeight();
                int bH = llMineClickContent.getHeight();
                View mBottom = root.findViewById(R.id.mine_vw_bottom);
                // Example: sH 2000, bH 1800, header 300, chart 600 and startY 450 give lastH =
                // 2000 − 1800 − 300 + 600 + 450 = 950. The bottom spacer height is changed only
                // when the result is positive.
                int lastH = sH - bH - headerHeight + learnTimeChart.getHeight() + learnIconStartY;
                if (lastH > 0) {
                    lp = (LinearLayout.LayoutParams) mBottom.getLayoutParams();
                    lp.height = lastH;
                }
            }
        });

        // Fills the name and avatar before the tasks start. It also resets the points text to
        // dashes.
        updateUserInfo();

        // The id 103 must match the case in onTaskBack that reads this task's result.
        learnTimeTask = new StudyTimeTask(this, (short) 103);
        learnTimeTask.start();

        // 已做题数、积分与VIP状态
        reqData();

    }

    @Override
    public void onTaskBack(short taskId) {
        // Hides the progress dialog for every task result before the result is read.
        hideProgressDialog();

        // taskId carries both a code, which picks the task (103 for study time, 104 for done
        // count), and a flag. A flag of 0 means success, 8192 clears the user and opens login
        // once, and any other flag shows the task's errorMsg.
        switch (StatusResponse.getCodeBits(taskId)) {

            case 103:
                // A result that arrives after the task field was cleared is dropped.
                if (learnTimeTask == null) {
                    return;
                }
                switch (StatusResponse.getFlagBits(taskId)) {
                    case 0:
                        updateLearnChart();
                        break;
                    case 8192:
                        if (loginRetried) {
                            break;
                        }
                        UserInfo.getInstance().clear(mActivity);
                        loginRetried = true;
                        Router.toLogin();
                        break;
                    default:
                        toast(learnTimeTask.errorMsg);
                        break;

                }
                break;

            case 104:
                if (doProblemsTask == null) {
                    return;
                }
                switch (StatusResponse.getFlagBits(taskId)) {
                    case 0:
                        // 已做题数
                        doProblemsNumText.setText(doProblemsTask.getDoNum() + "");
                        break;

                    case 8192:
                        if (loginRetried) {
                            break;
                        }
                        UserInfo.getInstance().clear(mActivity);
                        loginRetried = true;
                        Router.toLogin();
                        break;

                    default:
                        toast(doProblemsTask.errorMsg);
                        break;
                }
                break;
        }
    }

    /**
     * 更新学习时长图表
     */
    @SuppressWarnings({"deprecation", "ResourceType"})
    private void updateLearnChart() {
        List<LearnStatistics> list = learnTimeTask.getStudyTimeList();
        String[] lstWeeks = getResources().getStringArray(
                R.array.week_num);
        // One value per week_num label. Index i also reads weekDays, so the array must have no
        // more than seven entries.
        float[] values = new float[lstWeeks.length];

        // 最大值以及 平均学习时长还有超越百分比
        int maxTime = learnTimeTask.getMaxTime();
        int beat = learnTimeTask.getBeat();
        // beat is inserted with a percent sign; for example, 65 becomes "65%".
        String format = String.format(getString(R.string.st_tv_ko_num_people),
                beat + "%");

        SpannableString ss = new SpannableString(format);
        // Both spans start at fixed offset 13. The color span covers the digits plus the percent
        // sign, and the size span (25 dip) covers only the digits; for "65%" those are 3 and 2
        // characters.
        int length = String.valueOf(beat).length();
        ss.setSpan(new ForegroundColorSpan(getResources().getColor(
                        com.belrefen.faq.R.color.light_red)), 13, 13 + length + 1,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        ss.setSpan(new AbsoluteSizeSpan(25, true), 13, 13 + length,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        Drawable drawable;
        koPeopleText.setText(ss);
        // A beat of 50 or more shows the smiling icon; anything lower shows the crying icon.
        if (beat >= 50) {
            drawable = getResources().getDrawable(
                    R.drawable.mine_smiley_face);
        } else {
            drawable = getResources().getDrawable(
                    R.drawable.mine_little_cry_face);

        }

        // The bounds keep the icon's own size but shift it down 16 px.
        drawable.setBounds(0, 16,
                drawable.getMinimumWidth(), drawable.getMinimumHeight() + 16);
        koPeopleText.setCompoundDrawables(drawable, null, null, null);

        String sToDay = null;
        int posWeek = 0;
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(
                new Date(System.currentTimeMillis()));
        int day = calendar.get(Calendar.DAY_OF_WEEK);
        // Converts Calendar's day to the weekDays index. Sunday becomes 6, and Wednesday becomes 4
        // − 2 = 2.
        if (day == Calendar.SUNDAY) {
            posWeek = weekDays.length - 1;
        } else {
            posWeek = day - Calendar.MONDAY;
        }

        long todayTime = 0;

        long sThatDay = System.currentTimeMillis() / 1000;
        // 今天的日期
        sToDay = DateFormats.formatWithPattern(sThatDay, "");
        SimpleDateFormat dateFormat = new SimpleDateFormat("");


        for (int i = 0; i < values.length; i++) {
            // The same calendar is moved to each day of the current week. Sunday is the last
            // column, so its date is pushed one week forward from the Sunday that set() picks.
            calendar.set(Calendar.DAY_OF_WEEK, weekDays[i]);

            if (weekDays[i] == Calendar.SUNDAY) {
                calendar.add(Calendar.WEEK_OF_YEAR, 1);
            }

            String dateString = dateFormat.format(calendar.getTime());
            long dayTime;

            // For a logged-in user, it sums the locally stored durations that match this date.
            // When logged out, the local part is 0.
            if (UserInfo.getInstance().isLoggedIn()) {
                List<LearnStatistics> mLearnStatistics = LearnStatistics.loadRecords(
                        mActivity,
                        UserInfo.getInstance().getStudentId(),
                        dateString);

                dayTime = 0;
                if (mLearnStatistics != null && mLearnStatistics.size() > 0) {
                    for (int j = 0; j < mLearnStatistics.size(); j++) {
                        LearnStatistics learnStatistics = mLearnStatistics.get(j);
                        if (learnStatistics.getDateString().equals(dateString)) {
                            dayTime += learnStatistics.getDuration();
                        }
                    }
                }

                // Today's local total is kept in seconds so it can be added to the overall study
                // time below.
                if (dateString.equals(sToDay)) {
                    todayTime = dayTime / 1000;
                }
            } else {
                dayTime = 0;
            }

            // The local total is divided by 1000 with integer division before the float is stored,
            // so 90500 becomes 90. A server duration of 120 for the same date would then make the
            // value 210.
            values[i] = dayTime / 1000;

            if (list != null && list.size() > 0) {
                for (int j = 0; j < list.size(); j++) {
                    LearnStatistics learnStatistics = list.get(j);
                    if (dateString.equals(learnStatistics.getDateString())) {
                        values[i] += learnStatistics.getDuration();
                        // Setting j to the list size ends the loop after the first server entry
                        // that matches the date, so only one server entry counts per day.
                        j = list.size();
                    }
                }
            }

        }
        learnTimeChart.setData(values, lstWeeks);
        learnTimeChart.setRecommendLineValue(learnTimeTask.getAdviseTime());
        learnTimeChart.setAverageLineValue(learnTimeTask.getAverageTime());
        learnTimeChart.setMaxTime(maxTime);
        learnTimeChart.setSpecialPosition(posWeek);
        // 总学习时间
        long time = learnTimeTask.getTotalTime() + todayTime;
        studyTimeText.setText(getStudyTime(time, mActivity));
        if (scrollView != null) {
            // Called only after the chart has its data.
            scrollView.run();
        }

    }

    /**
     * 初始化头像 和 用户名
     */
    public void updateUserInfo() {
        UserInfo info = UserInfo.getInstance();
        // A stored auth token alone is enough to show the nickname and avatar, even when the user
        // is not logged in.
        if (info.isLoggedIn() || !StringUtil.isEmptyOrNull(info.getAuthToken())) {
            usernameText.setText(info.getNickname());

            // Posted so the overlay view copies the text's size after layout; the same is done in
            // the logged-out branch.
            usernameText.post(new Runnable() {
                @Override
                public void run() {
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) usernameView.getLayoutParams();
                    lp.width = usernameText.getWidth();
                    lp.height = usernameText.getHeight();
                    usernameView.requestLayout();
                }
            });

            // 头像
            Glide.with(this)
                    .load(info.getAvatarUrlWithTime())
                    .placeholder(com.belrefen.media.R.drawable.ac_default_avatar)
                    .error(com.belrefen.media.R.drawable.ac_default_avatar)
                    .into(avatarIv);

        } else {
            usernameText.setText(getString(R.string.ac_hi_login));

            usernameText.post(new Runnable() {
                @Override
                public void run() {
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) usernameView.getLayoutParams();
                    lp.width = usernameText.getWidth();
                    lp.height = usernameText.getHeight();
                    usernameView.requestLayout();
                }
            });
            avatarIv.setImageResource(com.belrefen.media.R.drawable.ac_default_avatar);
        }
        // The points text is reset on every call and is refilled when the points load reports back
        // through onRefresh.
        integralText.setText("- -");
    }

    @Override
    public void onFirstShow() {
        super.onFirstShow();
        // Each new showing allows one more redirect to login on a flag of 8192.
        loginRetried = false;

        messageManager = HomeDataManager.getInstance().loadHomeData(mActivity);
        // The badge stays hidden while needSync is set, even when there are unread messages.
        if (!UserInfo.getInstance().needSync && messageManager != null && messageManager.getSystemMessageNum() > 0) {
            msgCountText.setVisibility(View.VISIBLE);
            msgCountText.setText(String.valueOf(messageManager.getSystemMessageNum()));
        } else {
            msgCountText.setVisibility(View.GONE);
        }

        // While needSync is set, the page scrolls back to the top and the home data is marked
        // unsigned.
        if (UserInfo.getInstance().needSync && messageManager != null) {
            root.findViewById(R.id.mine_scrollView).scrollTo(0, 0);
            messageManager.setSigned(false);
        }

        // The previous study-time request is cancelled before a new one replaces it, so onTaskBack
        // reads only the new object.
        if (learnTimeTask != null) {
            learnTimeTask.cancel();
        }
        learnTimeTask = new StudyTimeTask(this, (short) 103);
        learnTimeTask.start();

        updateUserInfo();

        reqData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Releases or cancels each task, and detaches each presenter, that was created while the
        // view existed; the null checks cover helpers that were never created.
        ReleaseUtil.releaseTask(doProblemsTask);
        ReleaseUtil.releaseTask(learnTimeTask);

        if (integralTask != null) {
            integralTask.cancel();
        }

        if (accountTask != null) {
            accountTask.cancel();
        }

        if (wechatLoginTask != null) {
            wechatLoginTask.detach();
        }
        if (bindPresenter != null) {
            bindPresenter.detach();
        }

        if (signInTask != null) {
            signInTask.clear();
        }
        if (null != shareTask) {
            shareTask.detach();
        }


    }
}
