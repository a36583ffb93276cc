/*
 * Serves a caller-supplied list of MyCourseListFragment pages to a ViewPager: the page count is
 * the list size and each position returns the fragment stored at that index.
 */
package com.belrefen.course.adapter2;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.belrefen.course.ui.MyCourseListFragment;

import java.util.List;

public class CatalogPagerAdapter extends FragmentPagerAdapter {

    /**
     * Kept by reference, not copied, so changes to the caller's list change what the pager sees.
     */
    private List<MyCourseListFragment> fragments;

    public CatalogPagerAdapter(FragmentManager fm, List<MyCourseListFragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }
}
