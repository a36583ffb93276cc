/*
 * Shows the order list screen: a sliding tab strip bound to a ViewPager, with one
 * OrderGoodsFragment page per tab title. Tab taps and page swipes both go through
 * updateTabSelection, which enlarges the current title and shrinks the rest. This keeps the strip
 * and the pager in step whichever one the user moves.
 */
package com.belrefen.order;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.belrefen.base.activity.BaseTitleBarActivity;
import com.belrefen.learn.R;
import com.belrefen.order.fragment.OrderGoodsFragment;

import java.util.ArrayList;

/**
 * 我的订单页面
 * 此页面本身是一个ViewPager，并且含有滑动Header
 */
@Route(path = "/order/list")
public class OrderListActivity extends BaseTitleBarActivity implements ViewPager.OnPageChangeListener, OnTabSelectListener {


	private SlidingTabLayout tabLayout;
	private ViewPager viewPager;

	@Override
	protected void initContent() {
		addBackButton();
		setTitle2("");
		tabLayout = findViewById(R.id.order_top_tabs);
		viewPager = findViewById(R.id.order_viewpager);
		// The page listener is added before setViewPager, so swipes reach onPageSelected from the
		// first page change onward.
		viewPager.addOnPageChangeListener(this);
		// 标签列表
		String[] tabs = new String[]{
				"", "", "", ""
		};
		ArrayList<Fragment> fragments = new ArrayList<>();
		// One fragment per title keeps the page count equal to the tab count that SlidingTabLayout
		// is given; here that is four.
		for (int i = 0; i<tabs.length; i++) {
			fragments.add(OrderGoodsFragment.registerToParent());
		}
		tabLayout.setViewPager(viewPager, tabs, this, fragments);
		// The first tab is enlarged by hand because ViewPager does not call onPageSelected for the
		// page it starts on.
		setTabTextSize(0, 17);
		tabLayout.setOnTabSelectListener(this);
	}

	@Override
	public void onTabSelect(int position) {
		updateTabSelection(position);
	}

	@Override
	public void onTabReselect(int position) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int i) {
		updateTabSelection(i);
	}

	@Override
	public void onPageScrollStateChanged(int i) {

	}

	private void setTabTextSize(int index, int textSize) {
		if (tabLayout == null) {
			return;
		}
		TextView textView = tabLayout.getTitleView(index);
		if (textView != null) {
			// Sizes are in dp, not sp, so tab titles do not follow the user's font scale setting.
			textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
		}
	}

	private void updateTabSelection(int currentIndex) {
		if (tabLayout == null) {
			return;
		}
		for (int i = 0; i<tabLayout.getTabCount(); i++) {
			// For example, with four tabs and currentIndex 2, titles 0, 1 and 3 get 15dp and title
			// 2 gets 17dp.
			setTabTextSize(i, (currentIndex == i) ? 17 : 15);
		}
	}

	@Override
	protected int getContentLayoutId() {
		return R.layout.order_ac_viewpager;
	}

	@Override
	protected void releaseResources() {

	}
}
