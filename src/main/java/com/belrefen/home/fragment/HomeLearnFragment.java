/*
 * Hosts one child fragment per learning tab in a shared container. Each child is created the first
 * time its tab is shown, then kept and toggled with show and hide. onInit sizes a status-bar
 * spacer, sizes the fragment array from the tab titles and shows tab 0, then builds the tab bar.
 * onTabChanged passes later tab selections to showFragment. Each child is tagged with its class's
 * canonical name, so one already held by the child FragmentManager is reused instead of added
 * again.
 */
package com.belrefen.home.fragment;

import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.belrefen.base.fragment.VisibilityFragment;
import com.belrefen.learn.fragment.LearnBlankFragment;
import com.belrefen.learn.fragment.LearnEmptyFragment;
import com.belrefen.learn.fragment.LearnPlaceholderFragment;
import com.belrefen.learn.view.MineTabLayout;
import com.ixberix.tiku.cpa.R;

public class HomeLearnFragment
        extends VisibilityFragment implements MineTabLayout.TabChangeListener {

    private MineTabLayout tabLayout;
    private int tabCount;
    private Fragment[] fragments;

    /**
     * A single faded transaction shows the chosen tab and hides every other tab that exists. For
     * example, with three tabs, the first move from 0 to 2 creates and adds fragment 2, hides 0,
     * and skips 1 because it is still null.
     */
    private final void showFragment(int position) {

        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
        // 显示当前Fragment
        for (int index = 0; index < tabCount; index++) {
            if (index == position) {
                // 当前Fragment为空，需要初始化
                if (fragments[index] == null) {
                    fragments[index] = createFragment(index);
                    // After recreation the array starts empty, but the manager may still hold an
                    // old child under the same tag. That child replaces the newly built one, so
                    // the container never holds two.
                    Fragment restored = fragmentManager.findFragmentByTag(
                            fragments[index].getClass().getCanonicalName());
                    if (restored != null) {
                        fragments[index] = restored;
                        transaction.show(restored);
                    } else {
                        transaction.add(R.id.learn_fl_content,
                                fragments[index], fragments[index].getClass().getCanonicalName());
                    }
                } else {
                    transaction.show(fragments[index]);
                }
            } else {
                // 隐藏其他Fragment
                if (fragments[index] != null) {
                    transaction.hide(fragments[index]);
                }
            }
        }
        // With commitAllowingStateLoss the switch still commits after state has been saved, though
        // the change can then be lost if the activity is recreated.
        transaction.commitAllowingStateLoss();
        // Hide and show do not trigger onResume on their own, so it is called directly to let the
        // shown tab refresh.
        if (fragments[position] != null) {
            fragments[position].onResume();
        }
    }

    /**
     * 根据TabCode返回其所对应的Fragment
     *
     * @param tabID 当前Tab的唯一标识
     */
    private Fragment createFragment(int tabID) {

        // Tab indices 0 to 2 map to fragment classes and any other index gives null, so the tab
        // title array must not have more than three entries.
        switch (tabID) {
            case 0:
                return new LearnPlaceholderFragment();
            case 1:
                return new LearnEmptyFragment();
            case 2:
                return new LearnBlankFragment();
            default:
                return null;
        }
    }

    @Override
    public void onTabChanged(int position) {

        showFragment(position);
    }

    @Override
    protected int getBody() {

        return R.layout.home_fm_learn;
    }

    @Override
    public void onInit() {

        super.onInit();
        // 处理状态栏恶心的问题，其实就是设置一个占位的
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // From KitKat on, top_view gets full width and exactly the status bar height.
            // LinearLayout params are used, so its parent must be a LinearLayout.
            View top_view = root.findViewById(com.belrefen.tiku.R.id.top_view);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams
                    (ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight());
            top_view.setLayoutParams(layoutParams);
        }
        String[] tabTitles = getResources().getStringArray(R.array.home_learn_tab);
        tabCount = tabTitles.length;
        // The array and tabCount are set before showFragment(0), which reads both.
        fragments = new Fragment[tabCount];
        showFragment(0);

        // The tab bar is built after tab 0 is shown, so the listener only receives later
        // selections.
        tabLayout = (MineTabLayout) root.findViewById(R.id.learn_tab);
        tabLayout.setNormalTextSize(15);
        tabLayout.setBigTextSize(17);
        tabLayout.addTabs(tabTitles);
        tabLayout.setTabChangeListener(this);
    }
}
