/*
 * Backs a tabbed ViewPager with a fixed list of fragments and a parallel array of tab titles, both
 * indexed by page position.
 */
package com.belrefen.tiku.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class FragmentTabAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments;
    private String[] pageTitles;

    public FragmentTabAdapter(FragmentManager manager, List<Fragment> fragments, String[] pageTitles) {
        super(manager);
        this.fragments = fragments;
        this.pageTitles = pageTitles;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // pageTitles needs an entry for every fragment position, or this throws
        // ArrayIndexOutOfBoundsException.
        return pageTitles[position];
    }
}
