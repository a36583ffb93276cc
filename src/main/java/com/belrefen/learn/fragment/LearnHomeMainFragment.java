/*
 * Hosts the learning home screen: a title bar with a left and a right image button, a two-tab
 * strip, and a content container where child fragments are shown or hidden. onInit sizes the
 * status bar spacer, adds the buttons and tabs, adds LearnHomeFragment for the first tab or reuses
 * one restored under its tag, and may show a hint image that leaves after five seconds. Selecting
 * a tab restyles the titles and then swaps the child fragment, creating SystemLearnFragment on its
 * first selection. The left button opens a ranking web page whose URL comes from the app config
 * service, looked up on demand and kept; the right button routes to "/tiku/index". Both buttons
 * and every tab switch send tracking events.
 */
package com.belrefen.learn.fragment;

import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.belrefen.app.analytics.ClickTracker;
import com.belrefen.app.analytics.CourseTracker;
import com.belrefen.app.analytics.EventReporter;
import com.belrefen.arouter.Router;
import com.belrefen.arouter.service.config.AppConfigIService;
import com.belrefen.arouter.service.config.ConfigInfo;
import com.belrefen.base.fragment.VisibilityFragment;
import com.belrefen.common.framework.FrameworkUtil;
import com.belrefen.common.ui.ActivityHelper;
import com.belrefen.db.OtherPreference;
import com.belrefen.learn.R;
import com.belrefen.learn.R2;
import com.belrefen.learn.bean.CustomTabBean;
import com.belrefen.util.StringUtil;

import java.util.ArrayList;

public class LearnHomeMainFragment extends VisibilityFragment implements View.OnClickListener, OnTabSelectListener {

    /**
     * Indexes 0 and 1 are the tab labels; index 2 labels the left button's tracking and the
     * ranking page title, and index 3 labels the right button's tracking.
     */
    @SuppressWarnings("SpellCheckingInspection")
    private static final String[] TITLES = {"入门学习", "系统学习", "排行榜", "题库"};

    /**
     * Assigned by findViewById in onInit rather than bound, so the style helpers return early
     * while it is still null.
     */
    CommonTabLayout tabLayout;

    /**
     * Filled lazily by getAppConfig and kept for later clicks.
     */
    AppConfigIService appConfigService;

    /**
     * Both children stay null until added or found by tag; homeFragment is set in onInit before
     * any tab can be selected.
     */
    private LearnHomeFragment       homeFragment;
    private SystemLearnFragment     systemLearnFragment;
    @BindView(R2.id.titleLayout)
    RelativeLayout mTitleBar;
    @BindView(R2.id.home_iv_hint_tiku_entrance)
    ImageView mIvHintTikuEntrance;


    public static LearnHomeMainFragment newInstance() {
        return new LearnHomeMainFragment();
    }

    @Override
    protected int getBody() {
        return R.layout.learn_fm_home_main;
    }

    @Override
    public void onInit() {
        super.onInit();
        // The spacer is given full width (-1 is MATCH_PARENT) and the status bar's height, only on
        // KitKat and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            root.findViewById(R.id.gen_status_bar).setLayoutParams(new RelativeLayout.LayoutParams(-1, getStatusBarHeight()));

        }
        // onClick tells these buttons apart only by the ids gen_btn_topleft and gen_btn_topright;
        // any other id is ignored.
        FrameworkUtil.addLeftImageButton(getActivity(), mTitleBar, R.drawable.home_ic_rank).setOnClickListener(this);
        FrameworkUtil.addRightImageButton(getActivity(), mTitleBar, R.drawable.home_ic_tiku).setOnClickListener(this);

        ArrayList<CustomTabEntity> tabList = new ArrayList<>();

        tabLayout = root.findViewById(R.id.home_top_tabs);

        // Only two tabs are added, so tab positions are 0 and 1 even though TITLES has four
        // entries.
        tabList.add(new CustomTabBean(TITLES[0]));
        tabList.add(new CustomTabBean(TITLES[1]));

        tabLayout.setIconVisible(false);

        tabLayout.setTabData(tabList);
        // Styles the first tab as selected before the listener is attached, since no selection
        // event fires for the initial tab.
        updateTabStyles(0);
        tabLayout.setOnTabSelectListener(this);

        // Only the first tab's fragment is added here, or reused when restored. The second is
        // created on its first selection in switchContent.
        homeFragment = (LearnHomeFragment) getChildFragmentManager().findFragmentByTag("LearnHomeFragment");
        // Looked up so that a SystemLearnFragment restored with the activity is hidden behind the
        // first tab instead of overlapping it.
        systemLearnFragment = (SystemLearnFragment) getChildFragmentManager().findFragmentByTag("SystemLearnFragment");
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        if (homeFragment == null) {
            homeFragment = LearnHomeFragment.newInstance();
            ft.add(R.id.home_fl_content, homeFragment, "LearnHomeFragment");
        } else {
            ft.show(homeFragment);
        }
        if (systemLearnFragment != null) {
            ft.hide(systemLearnFragment);
        }
        ft.commit();

        // The hint is shown only when the preference allows it and the view was bound.
        if (OtherPreference.isShowHint(getActivity(), "home_hint_tiku") && mIvHintTikuEntrance != null) {
            mIvHintTikuEntrance.setVisibility(View.VISIBLE);
            // After 5000 ms the hint fades out if it is on screen, or is simply set to GONE
            // otherwise; the null check covers the field having been cleared by unbind before the
            // delay ends.
            mIvHintTikuEntrance.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mIvHintTikuEntrance == null) {
                        return;
                    }
                    if (mIvHintTikuEntrance.isShown()) {
                        ActivityHelper.hideWithAnimation(mIvHintTikuEntrance);
                    } else {
                        mIvHintTikuEntrance.setVisibility(View.GONE);
                    }
                }
            }, 5 * 1000);
        }
    }

    /**
     * With two tabs and position 1: tab 0 becomes 15 dip normal and tab 1 becomes 17 dip bold.
     */
    private void updateTabStyles(int position) {
        if (tabLayout == null) {
            return;
        }
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            if (position == i) {
                setTabTextStyle(i, 17, true);
            } else {
                setTabTextStyle(i, 15, false);
            }
        }

    }

    private void setTabTextStyle(int index, int size, boolean isBold) {
        if (tabLayout == null) {
            return;
        }
        // getTitleView may return null, in which case that tab is left unstyled.
        TextView textView = tabLayout.getTitleView(index);
        if (textView != null) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
            textView.setTypeface(isBold ? Typeface.defaultFromStyle(Typeface.BOLD) : Typeface.defaultFromStyle(Typeface.NORMAL));
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // Tracking is sent before the config check, so a click counts even when no ranking URL is
        // configured and nothing opens.
        if (viewId == R.id.gen_btn_topleft) {
            CourseTracker.track(TITLES[2]);
            EventReporter.onEvent(getActivity(), "study_rank");
            ConfigInfo info = getAppConfig();
            if (info == null) {
                return;
            }
            if (StringUtil.isEmptyOrNull(info.getRankingUrl())) {
                return;
            }
            Router.toH5WithTitle(info.getRankingUrl(), TITLES[2]);
        } else if (viewId == R.id.gen_btn_topright) {
            CourseTracker.track(TITLES[3]);
            EventReporter.onEvent(getActivity(), "study_tiku");
            ClickTracker.trackSource("navigation_bar");
            Router.navigate("/tiku/index");

        }
    }

    /**
     * Any position other than 1 takes the default branch and shows the home fragment.
     * commitAllowingStateLoss lets the switch go through even if the fragment state has already
     * been saved.
     */
    private final void switchContent(int position) {
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        String clickEvent;
        switch (position) {
            default:
                // Show and hide run only when both children exist; before the second tab is ever
                // opened, the home fragment is the only one and is already visible.
                if (homeFragment != null && systemLearnFragment != null) {
                    ft.show(homeFragment);
                    ft.hide(systemLearnFragment);
                }
                CourseTracker.track(TITLES[0]);
                clickEvent = "study_own_learn";
                break;
            case 1:
                // On first selection the tag is passed to the new fragment as its "id" argument,
                // and the fragment is added under the tag that onInit searches for.
                String tag = "CONFIG_FOR_FOLLOW_ME_STUDY";
                if (systemLearnFragment == null) {
                    systemLearnFragment = SystemLearnFragment.newInstance();
                    Bundle args = new Bundle();
                    args.putString("id", tag);
                    systemLearnFragment.setArguments(args);
                    ft.add(R.id.home_fl_content, systemLearnFragment, "SystemLearnFragment");
                } else {
                    ft.show(systemLearnFragment);
                }
                ft.hide(homeFragment);
                CourseTracker.track(TITLES[1]);
                clickEvent = "study_follow_me";
                break;
        }
        // Exactly one click event is reported per switch, chosen by the branch above.
        EventReporter.onEvent(getActivity(), clickEvent);
        ft.commitAllowingStateLoss();
    }

    @Override
    public void onTabSelect(int position) {
        // Titles are restyled before the content is swapped.
        updateTabStyles(position);
        switchContent(position);
    }

    /**
     * Reselecting the current tab does nothing.
     */
    @Override
    public void onTabReselect(int position) {

    }

    /**
     * The service lookup is retried on each call while it returns null, and this method returns
     * null when no service is found.
     */
    private ConfigInfo getAppConfig() {
        if (appConfigService == null) {
            appConfigService = Router.getService(AppConfigIService.class);
        }
        if (appConfigService == null) return null;
        return appConfigService.getConfig();
    }

}
