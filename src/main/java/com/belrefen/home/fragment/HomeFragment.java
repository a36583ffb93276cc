/*
 * Home tab: wires the ad banner, answer and sign-in counters, countdown, info image, entrance grid
 * and side drawer, and reacts to their clicks. onInit starts an ad request (task id 4) and a
 * subject list request (task id 1), then calls refresh to show whatever HomeDataManager already
 * holds. Results come back through onTaskBack, which switches on the task id each request was
 * created with. Banner taps arrive through update. The sign-in counter is raised before its
 * request returns and is then confirmed or restored when task id 2 reports back.
 */
package com.belrefen.home.fragment;

import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belrefen.account.model.SubjectInfo;
import com.belrefen.account.model.UserInfo;
import com.belrefen.app.AppEnvironment;
import com.belrefen.app.analytics.Analytics;
import com.belrefen.arouter.Router;
import com.belrefen.base.fragment.TitleBarFragment;
import com.belrefen.cachekey.VideoConfig;
import com.belrefen.common.framework.FrameworkUtil;
import com.belrefen.common.ui.ScrollLessGridView;
import com.belrefen.home.adapter.AdPagerAdapter;
import com.belrefen.home.adapter.EntranceAdapter;
import com.belrefen.home.adapter.HomeDataManager;
import com.belrefen.home.model.HomeAd;
import com.belrefen.home.model.HomeData;
import com.belrefen.home.request.DownImgRequest;
import com.belrefen.home.request.SignInRequest;
import com.belrefen.home.request.SubjectListRequest;
import com.belrefen.home.widget.ADBarView;
import com.belrefen.home.widget.CountDownView;
import com.belrefen.home.widget.WingView;
import com.belrefen.media.R;
import com.belrefen.tiku.adapter.ExamSession;
import com.belrefen.util.ReleaseUtil;
import com.belrefen.util.StringUtil;
import com.belrefen.util.cache.RequestCache;
import com.belrefen.util.task.TaskCallback;
import com.belrefen.util.ui.event.UIEventListener;
import com.ixberix.tiku.cpa.CustomDialogActivity;
import com.ixberix.tiku.cpa.IndexActivity;
import com.ixberix.tiku.cpa.WebViewActivity;
import com.xiaoneng.chat.XiaonengConfig;

import java.util.List;

/**
 * 类描述: 首页
 **/

public final class HomeFragment extends TitleBarFragment implements AdapterView.OnItemClickListener, TaskCallback, UIEventListener {

    private ADBarView adBar;
    private WingView answerWing;
    private WingView signinWing;
    private CountDownView countDown;
    private ImageView infoImage;
    private ImageView festiveImage;
    private ScrollLessGridView entranceGrid;
    private TextView rightText;
    private DrawerLayout drawer;
    /**
     * Each request field is set to null in onTaskBack once its result is handled, so a non-null
     * field means that request has not reported back yet.
     */
    private DownImgRequest adTask;
    private SubjectListRequest subjectTask;
    private SignInRequest signinTask;

    /**
     * Null until either the subject request succeeds with a non-empty list or onResume reads the
     * cached list.
     */
    private List<SubjectInfo> subjects;

    /**
     * This is the same object HomeDataManager holds, so setSignNum and setSigned after a sign-in
     * also change the manager's copy.
     */
    private HomeData homeInfo;

    /**
     * Views that only need this fragment as their click listener. onInit attaches them in a loop,
     * and a click on iv_zblist does nothing in onClick.
     */
    private static int[] clickIds = {R.id.gen_btn_topleft, com.ixberix.tiku.cpa.R.id.iv_zblist,
    };

    /**
     * drawer must not be null: canBack and the top-left button use it without a check.
     */
    public static HomeFragment newInstance(DrawerLayout drawer) {
        HomeFragment fragment = new HomeFragment();
        fragment.drawer = drawer;
        return fragment;
    }

    /**
     * Logged-in users get the exam type set (only when params is positive), are routed to the tiku
     * page with target as the key, and have the page tracked. Anyone else is sent to login.
     */
    private void openTikuPage(short target, int params, String page) {
        if (UserInfo.getInstance().isLoggedIn()) {
            if (params > 0) {
                ExamSession.getInstance().tikuType = params;
            }
            // 跳转到题库
            Router.navigateWithKey("/tiku/", target);
            Analytics.trackPage(mActivity, page);
        } else {
            Router.toLogin();
        }
    }

    /**
     * Integer.parseInt requires the user's course id to be a numeric string. The title changes
     * only when a matching subject is found, and then it becomes clickable, with a triangle drawn
     * on its right.
     */
    private void updateTitle() {
        if (subjects == null) {
            return;
        }
        AppEnvironment.accountList = subjects;
        SubjectInfo info = SubjectInfo.findById(subjects, Integer.parseInt(UserInfo.getInstance().getCourseId()));
        if (info != null) {
            this.setTitle(info.getSubjectName());
            this.mTitleText.setOnClickListener(this);
            Drawable nav_up = getActivity().getResources().getDrawable(com.belrefen.faq.R.drawable.triangle);
            // 这一步必须要做,否则不会显示.
            nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
            this.mTitleText.setCompoundDrawablePadding(10);
            this.mTitleText.setCompoundDrawables(null, null, nav_up, null);
        }
    }

    /**
     * Does nothing when no home data is cached yet. The banner gets a new adapter only when there
     * are live items; otherwise it is reset.
     */
    public void refresh() {
        homeInfo = HomeDataManager.getInstance().loadHomeInfo(mActivity);
        if (homeInfo == null) {
            return;
        }
        List<HomeData.LiveItem> pics = homeInfo.getLiveItems();
        if (pics != null && pics.size() > 0) {
            AdPagerAdapter adapter = new AdPagerAdapter(pics);
            adapter.setListener(this);
            adBar.setAdapter(adapter);
        } else {
            adBar.reset();
        }

        answerWing.setText("" + homeInfo.getItemNum());
        signinWing.setText("" + homeInfo.getSignNum());
        countDown.setCountDown(homeInfo.getCountdown());

        // The sign-in button stays enabled only while today's sign-in is not recorded.
        if (homeInfo.isSigned()) {
            signinWing.setEnabled(false);
        } else {
            signinWing.setEnabled(true);
        }
        Glide.with(mActivity.getApplicationContext()).load(homeInfo.getBdPic()).placeholder(com.ixberix.tiku.cpa.R.drawable.info_default_cover)
                .error(com.ixberix.tiku.cpa.R.drawable.info_default_cover).into(infoImage);

        if (TextUtils.isEmpty(homeInfo.getLayer())) {
            festiveImage.setVisibility(View.GONE);
        } else {
            festiveImage.setVisibility(View.VISIBLE);
            Glide.with(mActivity.getApplicationContext()).load(homeInfo.getLayer()).into(festiveImage);
        }

        // An empty service value leaves the previous appKey in place.
        if (!TextUtils.isEmpty(homeInfo.getServiceQq())) {
            VideoConfig.appKey = homeInfo.getServiceQq();
        }
    }

    /**
     * Uptime, in milliseconds, of the last back press that showed the exit toast.
     */
    private long lastBackTime = 0;

    /**
     * An open drawer consumes the back press. Otherwise exit is allowed only within 2000 ms of the
     * previous press. For example, a press at 10000 shows the toast; a press at 11500 returns
     * true; a press at 12500 instead shows the toast again and restarts the window.
     */
    @Override
    public boolean canBack() {
        if (drawer.isDrawerOpen(Gravity.LEFT)) {
            drawer.closeDrawer(Gravity.LEFT);
            return false;
        }

        long time = SystemClock.uptimeMillis();
        if (time - lastBackTime <= 2000) {
            return true;
        }
        lastBackTime = time;
        toast(getString(com.ixberix.tiku.cpa.R.string.click_again_toexit));
        return false;
    }

    @Override
    protected final int getBody() {
        return com.ixberix.tiku.cpa.R.layout.home_drawer_container;
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            // Opens the subject chooser dialog, but only after a subject list has been loaded.
            case com.belrefen.faq.R.id.titleText: {
                if (subjects != null) {
                    CustomDialogActivity.start(mActivity, (short) 1);
                }
            }
            break;
            case R.id.gen_btn_topleft:
                drawer.openDrawer(Gravity.LEFT);
                break;
            case com.ixberix.tiku.cpa.R.id.home_ad:
            case com.ixberix.tiku.cpa.R.id.iv_zblist:
                break;
            // Users with studyLevel 1 get the chat window. Others open their alias URL in a web
            // view, and nothing happens if it is empty.
            case R.id.gen_btn_topright:
                Analytics.trackClick(mActivity,  "Zixun");
                if(UserInfo.getInstance().studyLevel == 1){
                    XiaonengConfig.startChat(mActivity);
                }else{
                    if(!StringUtil.isEmptyOrNull(UserInfo.getInstance().alias)){
                        WebViewActivity.launch(UserInfo.getInstance().alias, getActivity());
                    }
                }

                break;
            case com.ixberix.tiku.cpa.R.id.home_countdown:
                if (UserInfo.getInstance().isLoggedIn()) {
                    IndexActivity.start(mActivity, (short) 1);
                } else {
                    Router.toLogin();
                }
                break;
            case com.ixberix.tiku.cpa.R.id.info_img:
                IndexActivity.start(mActivity, (short) 2);
                break;
            // After the login and already-signed checks, the button is disabled and the count is
            // shown as one higher before the request runs. onTaskBack case 2 then confirms or
            // restores that count.
            case com.ixberix.tiku.cpa.R.id.home_signin:
                if (!UserInfo.getInstance().isLoggedIn()) {
                    Router.toLogin();
                    return;
                }

                if (homeInfo != null && homeInfo.isSigned()) {
                    toast(com.ixberix.tiku.cpa.R.string.you_have_signed);
                    return;
                }
                signinWing.setEnabled(false);
                if (homeInfo != null) {
                    signinWing.setText("" + (homeInfo.getSignNum() + 1));
                }
                signinTask = new SignInRequest(UserInfo.getInstance().getProductId(), this, (short) 2);
                signinTask.start();

                Analytics.trackClick(mActivity, "DailyCheck");
                break;
            default:
                break;
        }
    }

    /**
     * Releases the sign-in and subject requests. The ad request is released in onPause instead.
     */
    @Override
    public void onClose() {
        ReleaseUtil.releaseAll(signinTask, subjectTask);
    }

    /**
     * The views must be found before refresh runs at the end, because refresh writes into them.
     */
    @Override
    public final void onInit() {
        addLeftImage(com.ixberix.tiku.cpa.R.drawable.home_ic_person);
        rightText = (TextView) addRightText(com.belrefen.faq.R.string.gen_helper);
        rightText.setOnClickListener(this);
        adBar = (ADBarView) root.findViewById(com.ixberix.tiku.cpa.R.id.home_ad);
        adBar.setOnClickListener(this);
        FrameworkUtil.resizeByRatio(mActivity, adBar, 2.0270271f);
        festiveImage = (ImageView) root.findViewById(com.ixberix.tiku.cpa.R.id.festive_img);
        answerWing = (WingView) root.findViewById(com.ixberix.tiku.cpa.R.id.home_answer);
        answerWing.setType((short) 1);
        signinWing = (WingView) root.findViewById(com.ixberix.tiku.cpa.R.id.home_signin);
        signinWing.setType((short) 2);
        signinWing.setOnClickListener(this);
        entranceGrid = (ScrollLessGridView) root.findViewById(com.ixberix.tiku.cpa.R.id.home_entrance_grid);
        entranceGrid.setVerticalScrollBarEnabled(false);
        entranceGrid.setOnItemClickListener(this);
        entranceGrid.setAdapter(new EntranceAdapter(mActivity));
        infoImage = (ImageView) root.findViewById(com.ixberix.tiku.cpa.R.id.info_img);
        FrameworkUtil.resizeByRatio(mActivity, infoImage, 4.1860466f);
        infoImage.setOnClickListener(this);
        countDown = (CountDownView) root.findViewById(com.ixberix.tiku.cpa.R.id.home_countdown);
        countDown.setOnClickListener(this);
        for (int id : clickIds) {
            root.findViewById(id).setOnClickListener(this);
        }

        // 请求广告栏、课程列表信息
        adTask = new DownImgRequest(this, (short) 4, 10);
        adTask.start();
        subjectTask = new SubjectListRequest(this, (short) 1, UserInfo.getInstance().getProductId());
        subjectTask.start();

        // Shows the cached home data at once, before either request returns.
        refresh();
    }

    /**
     * Positions follow EntranceAdapter's five icons. Position 0 routes with no login check.
     * Positions 2 and 3 go through openTikuPage, with target also used as the exam type: for
     * example, position 3 gives target 3, type 3 and page "ClickZhenTi". Positions 1 and 4 do not
     * navigate, and position 4 only tracks the "vip" page.
     */
    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
        String page = null;
        short target = -1;
        switch (position) {
            case 0:
                Router.navigateWithKey("/tiku/", (short) 101);
                return;
            case 1:
                return;
            case 2:
                page = "BeginGroupPager";
                target = 4;
                break;
            case 3:
                page = "ClickZhenTi";
                target = 3;
                break;
            case 4:
                Analytics.trackPage(mActivity, "vip");
                return;
            case 5:
                return;
            default:
                return;
        }
        openTikuPage(target, (int) target, page);
    }

    /**
     * Stops the banner while the fragment is hidden; onResume starts it again.
     */
    @Override
    public void onPause() {
        super.onPause();
        adBar.stopAutoPlay();
        ReleaseUtil.releaseTask(adTask);
    }

    /**
     * The title is rebuilt on every resume, so it follows any change to the user's course id. The
     * cache is read only while no subject list is held.
     */
    @Override
    public void onResume() {
        super.onResume();
        adBar.startAutoPlay();
        if (subjects == null) {
            subjects = RequestCache.loadSubjects(mActivity);
        }
        updateTitle();
    }

    /**
     * Case 4 only clears adTask.
     */
    @Override
    public void onTaskBack(short tid) {
        switch (tid) {
            case 4:
                if (adTask != null) {
                    HomeAd ad = adTask.image;
                    adTask = null;
                }
                break;
            case 1:
                if (subjectTask != null) {
                    // Status 100 means success. Only a non-empty list replaces the subjects, and
                    // the raw response data is saved to the cache. Any other status shows the
                    // request's ret text.
                    if (subjectTask.status == 100) {
                        List<SubjectInfo> list = subjectTask.subjects;
                        if (list != null && list.size() > 0) {
                            subjects = subjectTask.subjects;
                            AppEnvironment.accountList = subjects;
                            if (mActivity != null) {
                                RequestCache.saveSubjects(mActivity, subjectTask.data);
                                updateTitle();
                            }
                        }
                    } else {
                        toast(subjectTask.ret);
                    }
                    subjectTask = null;
                    // The held data is read again from HomeDataManager when it is available.
                    HomeData fresh = mActivity != null ? HomeDataManager.getInstance().loadHomeInfo(mActivity) : null;
                    if (fresh != null) {
                        homeInfo = fresh;
                    }
                }
                break;
            case 2:
                if (signinTask != null) {
                    int ret = signinTask.status;
                    // signNum starts at 1 so that a success with no home data still shows 1. With
                    // home data, for example, 41 becomes 42, is stored and is marked signed. On
                    // failure the stored count is shown again, and only status 101 re-enables the
                    // button; other failures leave it disabled.
                    int signNum = 1;
                    if (100 == ret) {
                        if (homeInfo != null) {
                            signNum = homeInfo.getSignNum() + 1;
                            homeInfo.setSignNum(signNum);
                            homeInfo.setSigned(true);
                        }
                        signinWing.setText("" + signNum);
                    } else {
                        if (homeInfo != null) {
                            signinWing.setText("" + homeInfo.getSignNum());
                        }
                        if (ret == 101) {
                            signinWing.setEnabled(true);
                        }
                    }
                    toast(signinTask.message);
                    signinTask = null;
                }
                break;
            default:
                break;
        }

    }

    /**
     * Message 0x100 carries a LiveItem as its first data element. Type 2 opens the item's URL only
     * when its URL flag is set. Type 1 only sends logged-out users to login. Other types and other
     * messages are ignored.
     */
    @Override
    public void update(short msg, Object... data) {
        switch (msg) {
            case 0x100: {
                if (data == null || data.length <= 0) {
                    break;
                }
                HomeData.LiveItem item = (HomeData.LiveItem) data[0];

                int type = item.getType();
                if (type == 2) {
                    if (item.isUrlFlag()) {
                        WebViewActivity.launch(item.getUrl(), mActivity);
                    }
                } else if (type == 1) {
                    if (!UserInfo.getInstance().isLoggedIn()) {
                        Router.toLogin();
                    }
                }
            }
            break;
            default:
                break;
        }

    }

}
