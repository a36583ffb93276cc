/*
 * Serves a caller-supplied list of MyCourseSubjectFragment pages to a ViewPager: the page count is
 * the list size and each position returns the fragment at that index.
 */
package com.belrefen.course.adapter2;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.belrefen.course.ui.MyCourseSubjectFragment;

import java.util.List;

public class TabPagerAdapter extends FragmentPagerAdapter {

    private List<MyCourseSubjectFragment> fragments;

    public TabPagerAdapter(FragmentManager fm, List<MyCourseSubjectFragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        // position must lie between 0 and size minus 1, or List.get throws.
        return fragments.get(position);
    }
}
