/*
 * A pager adapter that shows one detail page per test point, over a flat list built once in the
 * constructor. Each top-level point comes first, followed by its direct children, one level deep.
 * createView reuses the view it is given or inflates a new one. It then hands the item view the
 * listener, the chapter name and the point at that page position.
 */
package com.belrefen.testpoint.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.belrefen.common.adapter.ViewCyclePagerAdapter;
import com.belrefen.testpoint.view.NewTestingPointDetailsItemlistView;
import com.belrefen.tiku.model.TestPoint;
import com.ixberix.tiku.cpa.R;
import com.belrefen.util.ui.event.UIEventListener;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 考点详情适配器
 */

public class TestPointDetailAdapter extends ViewCyclePagerAdapter {

    private UIEventListener listener;
    private List<TestPoint> testPoints;

    public TestPointDetailAdapter(List<TestPoint> testPoints, UIEventListener listener) {
        this.listener = listener;
        // Example: the input [A with children a1 and a2, B] becomes [A, a1, a2, B], and page
        // positions index this flat list. The argument must not be null, because the loop reads it
        // directly.
        this.testPoints = new ArrayList<>();
        for (TestPoint point : testPoints) {
            this.testPoints.add(point);
            if (point.getChildTestPointList() != null) {
                this.testPoints.addAll(point.getChildTestPointList());
            }
        }

    }

    @Override
    protected View createView(Context context, View view, int position) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.ac_new_testpoint_detail_item, null);
        }
        // The root of the inflated layout has to be this view type, or the cast throws.
        NewTestingPointDetailsItemlistView point = (NewTestingPointDetailsItemlistView) view;
        point.setUIEventListener(listener);
        point.setChapterName(testPoints.get(position).getChapterName());
        point.setData(testPoints.get(position), position);
        return view;
    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public int getCount() {
        return testPoints == null ? 0 : testPoints.size();
    }
}
