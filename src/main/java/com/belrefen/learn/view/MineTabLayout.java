/*
 * A TabLayout that builds tabs from a list of titles. Each tab uses a custom layout holding a
 * title TextView and an indicator view, and the first one is styled as selected. On selection it
 * restyles the tabs and passes the position to an optional TabChangeListener. Switching text sizes
 * is active only when bigTextSize is positive; otherwise the layout's sizes stay and only the
 * selected state changes.
 */
package com.belrefen.learn.view;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.ixberix.tiku.cpa.R;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * 描述：自定义 TabLayout
 */
public class MineTabLayout extends TabLayout implements TabLayout.OnTabSelectedListener {

    /*选项卡选中字体大小*/
    private int bigTextSize = 0;
    /*选项卡未选中字体大小*/
    private int normalTextSize = 0;

    /**
     * Optional; receives the position of each newly selected tab.
     */
    private TabChangeListener tabChangeListener;

    public MineTabLayout(Context context) {
        super(context);
    }

    public MineTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MineTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Only the tab whose position matches selectIndex gets its selected state set. With a positive
     * bigTextSize it gets the big size and the other tabs get the normal size. Both sizes are in
     * dip.
     */
    private void updateTabStyle(Tab tab, int selectIndex) {
        try {
            View view = tab.getCustomView();
            TextView textView = (TextView) view.findViewById(R.id.gen_item_custom_tab_title);
            final View indicator = view.findViewById(R.id.gen_item_custom_tab_indicator);
            if (selectIndex == tab.getPosition()) {
                textView.setSelected(true);
                indicator.setSelected(true);
                if (bigTextSize <= 0) {
                    return;
                }
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, bigTextSize);
            } else {
                if (bigTextSize <= 0) {
                    return;
                }
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, normalTextSize);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void addTabs(List<String> titles) {
        // A null list adds no tabs and no listener.
        if (titles == null) {
            return;
        }
        for (int i = 0; i < titles.size(); i++) {
            Tab tab = newTab();
            tab.setCustomView(R.layout.gen_item_custom_tab);
            try {
                // The custom view is read through reflection. The catch is inside the loop, so a
                // failure skips only that title's tab.
                Method method = Tab.class.getDeclaredMethod("getCustomView");
                method.setAccessible(true);
                View customView = (View) method.invoke(tab);
                TextView textView = (TextView) customView.findViewById(R.id.gen_item_custom_tab_title);
                if (bigTextSize > 0) {
                    // Every tab starts at the normal size; tab 0 is raised to the big size below.
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, normalTextSize);
                }
                View indicator = customView.findViewById(R.id.gen_item_custom_tab_indicator);
                textView.setText(titles.get(i));
                // The listener is registered only after the loop, so the first tab's automatic
                // selection never reaches onTabSelected. Tab 0 is styled by hand here instead.
                if (i == 0) {
                    textView.setSelected(true);
                    indicator.setSelected(true);
                    if (bigTextSize > 0) {
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, bigTextSize);
                    }
                }
                this.addTab(tab);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Each call registers this listener again.
        this.addOnTabSelectedListener(this);
    }

    public void addTabs(String[] titles) {
        if (titles == null) {
            return;
        }
        // Copies the array into a list and reuses the list version.
        List<String> list = new ArrayList<>();
        for (int i = 0; i < titles.length; i++) {
            list.add(titles[i]);
        }
        addTabs(list);
    }

    @Override
    public void onTabSelected(Tab tab) {
        if (tab == null) {
            return;
        }
        // With sizes active, every tab is restyled so the previous selection returns to the normal
        // size. Otherwise only the new tab is touched.
        if (bigTextSize > 0) {
            int tabCount = getTabCount();
            for (int i = 0; i < tabCount; i++) {
                updateTabStyle(getTabAt(i), tab.getPosition());
            }
        } else {
            updateTabStyle(tab, tab.getPosition());
        }

        if (this.tabChangeListener != null) {
            // Called after styling, with the selected tab's position.
            this.tabChangeListener.onTabChanged(tab.getPosition());
        }
    }

    @Override
    public void onTabUnselected(Tab tab) {

    }

    @Override
    public void onTabReselected(Tab tab) {
    }

    /**
     * Must be set before addTabs for the initial sizes to apply. A value of 0 or less turns size
     * switching off.
     */
    public void setBigTextSize(int size) {
        this.bigTextSize = size;
    }

    public void setNormalTextSize(int size) {
        this.normalTextSize = size;
    }

    public void setTabChangeListener(TabChangeListener tabChangeListener) {
        this.tabChangeListener = tabChangeListener;
    }

    public static interface TabChangeListener {
        void onTabChanged(int index);
    }
}
