/*
 * Tab entry for FlycoTabLayout's CustomTabEntity, returning a title and selected and unselected
 * icon resource ids as stored. There are no setters, so the values are fixed once the object is
 * constructed.
 */
package com.belrefen.learn.bean;

import com.flyco.tablayout.listener.CustomTabEntity;

public class CustomTabBean implements CustomTabEntity {

    private String mTabTitle;
    private int mTabSelectedIcon;
    private int mTabUnselectedIcon;

    /**
     * Title-only constructor; both icon ids stay 0.
     */
    public CustomTabBean(String tabTitle) {
        this.mTabTitle = tabTitle;
    }

    public CustomTabBean(String tabTitle, int selectedIconId, int unselectedIconId) {
        super();
        this.mTabTitle = tabTitle;
        this.mTabSelectedIcon = selectedIconId;
        this.mTabUnselectedIcon = unselectedIconId;
    }

    @Override
    public int getTabSelectedIcon() {
        return mTabSelectedIcon;
    }

    @Override
    public String getTabTitle() {
        return mTabTitle;
    }

    @Override
    public int getTabUnselectedIcon() {
        return mTabUnselectedIcon;
    }
}
