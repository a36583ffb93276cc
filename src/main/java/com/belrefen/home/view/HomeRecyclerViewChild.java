/*
 * Generic home-page section that shows a titled RecyclerView of courses from a CourseModule. The
 * type given to setType picks the item decoration, layout manager and adapter. Type 2 is a
 * horizontal list with spacing, and types 4 and 5 are vertical lists with teacher and points
 * adapters. Any other type gets no adapter, so the section hides itself. Item events with id 3856
 * are relayed to this view's own listener, and the look-all link reports 4087 with the module id.
 */
package com.belrefen.home.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrefen.base.adapter.BaseRecyclerAdapter;
import com.belrefen.common.adapter.SpacingItemDecoration;
import com.belrefen.course.adapter.HomeListAdapter;
import com.belrefen.course.adapter.HomeTeacherAdapter;
import com.belrefen.course.adapter.PointsAdapter;
import com.belrefen.course.entity.Course;
import com.belrefen.course.model.CourseModule;
import com.belrefen.util.ui.event.UIEventListener;
import com.belrefen.util.ui.view.AbsLinearLayout;
import com.ixberix.tiku.cpa.R;

/**
 * 首页通用RecyclerView组件
 */
public class HomeRecyclerViewChild extends AbsLinearLayout
        implements View.OnClickListener, UIEventListener {

    /**
     * Read in onInit for the decoration and layout manager, and on the first bindData for the
     * adapter, so it must be set before both; later changes are ignored.
     */
    private int type;

    private TextView titleView;
    private BaseRecyclerAdapter<Course> adapter;
    private RecyclerView recyclerView;
    private CourseModule data;
    private View lookAllView;

    public HomeRecyclerViewChild(Context context) {
        this(context, null);
    }

    public HomeRecyclerViewChild(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeRecyclerViewChild(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        View root = LayoutInflater.from(context)
                .inflate(R.layout.home_child_recycler_group, this, false);
        // The root fills this layout in both directions (-1 is match parent).
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -1);
        addView(root, params);
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    protected void onInit() {
        titleView = (TextView) findViewById(R.id.home_tv_content_name);
        // Usually does nothing here because data is still null; bindData sets the title again once
        // data arrives.
        bindTitle();
        recyclerView = (RecyclerView) findViewById(R.id.home_rlv_content);
        recyclerView.setNestedScrollingEnabled(false);
        SpacingItemDecoration decoration = createItemDecoration();
        if (decoration != null) {
            recyclerView.addItemDecoration(decoration);
        }
        RecyclerView.LayoutManager layoutManager = createLayoutManager();
        if (layoutManager != null) {
            recyclerView.setLayoutManager(layoutManager);
        }
        lookAllView = findViewById(R.id.home_tv_look_all);
    }

    @Override
    protected void onClose() {

    }


    @Override
    protected void onSetData(Object o) {
        bindData((CourseModule) o);
    }

    /**
     * Acts on lookAllView directly, so it only works after onInit has found the view.
     */
    public void setSeeAll(boolean seeAll) {
        if (lookAllView != null) {
            lookAllView.setVisibility(seeAll ? VISIBLE : GONE);
            lookAllView.setOnClickListener(seeAll ? this : null);
        }
    }

    protected void bindData(CourseModule data) {
        // A null module, or a null or empty goods list, hides the section.
        if (isEmpty(data)) {
            setVisibility(GONE);
            return;
        }

        this.data = data;
        if (adapter == null) {
            // Made once, from the type at the first bind; later binds reuse it.
            adapter = createAdapter(data);
        }

        if (adapter == null) {
            setVisibility(GONE);
            return;
        }

        // Set on each bind, then refilled with the module's goods list.
        recyclerView.setAdapter(adapter);
        adapter.replaceItems(data.getGoodsList());
        // This view becomes the adapter's listener, so update below can forward its events.
        adapter.setUIListener(this);

        bindTitle();

        setVisibility(VISIBLE);
    }

    private void bindTitle() {
        if (titleView == null) {
            return;
        }
        if (data == null) {
            return;
        }
        titleView.setText(data.getModuleName());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.home_tv_look_all) {
            //跳转到全部页面
            if (mUIEventListener != null && data != null) {
                mUIEventListener.update((short) 4087, data.getModuleId());
            }
        }
    }

    @Override
    public void update(short eventId, Object... values) {
        // Only event 3856 with at least one value is forwarded, and only the first value is passed
        // on.
        if (eventId == 3856
                && values != null && values.length > 0) {
            mUIEventListener.update((short) 3856, values[0]);
        }
    }

    private SpacingItemDecoration createItemDecoration() {
        switch (type) {
            case 2:
                // Only type 2 gets a decoration: built with 30 and 0, with first spacing 0 and
                // last spacing 20.
                SpacingItemDecoration decoration = new SpacingItemDecoration(30, 0);
                decoration.setFirstSpacing(0);
                decoration.setLastSpacing(20);
                decoration.setOrientation(LinearLayoutManager.VERTICAL);
                return decoration;
            default:
                break;
        }
        return null;
    }

    private RecyclerView.LayoutManager createLayoutManager() {
        switch (type) {
            case 4:
            case 5:
                return new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
            case 2:
                return new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
            default:
                break;
        }
        // Other types leave the RecyclerView without a layout manager.
        return null;
    }

    private BaseRecyclerAdapter<Course> createAdapter(CourseModule data) {
        switch (type) {
            case 4:
                // Adapters start with no items, are filled by replaceItems in bindData, and
                // receive the outer listener as it is at creation.
                return new HomeTeacherAdapter(null, mUIEventListener);
            case 5:
                return new PointsAdapter(null, mUIEventListener);
            case 2:
                return new HomeListAdapter(null, mUIEventListener);
            default:
                break;
        }
        return null;
    }

    private boolean isEmpty(CourseModule data) {
        return data == null ||
                data.getGoodsList() == null ||
                data.getGoodsList().size() == 0;
    }
}
