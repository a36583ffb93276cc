/*
 * Pager adapter that serves fragments from the list given at construction, one page per entry. A
 * null list gives zero pages, and getItem then returns null.
 */
package com.belrefen.base.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class FragmentListPagerAdapter extends FragmentPagerAdapter {

	private List<Fragment> fragments;

	public FragmentListPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public int getCount() {
		return fragments == null ? 0 : fragments.size();
	}

	@Override
	public Fragment getItem(int position) {
		return fragments == null ? null : fragments.get(position);
	}

}
