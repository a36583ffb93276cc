/*
 * Shows one status of the user's courses as tabs, one per subject type in the
 * course_subject_type_array resource, over a ViewPager with one MyCourseListFragment per tab.
 * Subject names from the arguments are mapped to subject ids, and each tab's page loads courses
 * for that id. A name the map does not know, "全部" among them, loads subject 0. Tab selection and
 * page swipes drive each other, and list events are forwarded to the parent listener.
 */
package com.belrefen.course.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.widget.TextView;

import com.belrefen.account.model.SubjectInfo;
import com.belrefen.base.fragment.LazyLoadFragment;
import com.belrefen.course.R;
import com.belrefen.device.DeviceInfo;
import com.belrefen.course.adapter2.CatalogPagerAdapter;
import com.belrefen.homework.status.HomeworkStatus;
import com.belrefen.util.ui.event.UIEventListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyCourseSubjectFragment extends LazyLoadFragment implements TabLayout.OnTabSelectedListener, ViewPager.OnPageChangeListener, UIEventListener {

    private String[] subjectTypes;
    private HashMap<String, Integer> subjectIndexMap;
    private HomeworkStatus state;

    private TabLayout tabLayout;
    private ViewPager viewPager;

    public static MyCourseSubjectFragment newInstance(HomeworkStatus state, ArrayList<SubjectInfo> subjects) {
        MyCourseSubjectFragment fragment = new MyCourseSubjectFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("state", state);
        bundle.putParcelableArrayList("subjects", subjects);
        fragment.setArguments(bundle);
        return fragment;
    }

    private HashMap<String, Integer> buildSubjectIndexMap(ArrayList<SubjectInfo> subjects) {
        if (subjects == null) return null;

        // Maps each subject name to its id. A repeated name keeps the id of its last occurrence.
        HashMap<String, Integer> map = new HashMap<>(6);
        SubjectInfo info;
        for (int i = 0; i < subjects.size(); i++) {
            info = subjects.get(i);
            map.put(info.getSubjectName(), info.getSubjectId());
        }
        // "全部" is added last, so it always maps to 0, even if a subject has that name.
        map.put("全部", 0);
        return map;
    }

    /**
     * 设置tab标签
     */
    private void setupTabs(TabLayout tabLayout) {
        Context context = tabLayout.getContext();
        Resources resources = context.getResources();
        // Unselected tabs use gen_txt_title and selected tabs use app_main_color. The states array
        // matches colors by position, and "-state_selected" means not selected.
        int[] colors = {
                resources.getColor(R.color.gen_txt_title),
                resources.getColor(R.color.app_main_color)};
        int[][] states = {{-android.R.attr.state_selected}, {android.R.attr.state_selected}};

        tabLayout.removeAllTabs();

        TabLayout.Tab tab;
        TextView customView;
        int index = 0;
        for (int i = 0; i < subjectTypes.length; i++) {
            customView = new TextView(context);
            customView.setText(subjectTypes[i]);
            customView.setTextColor(new ColorStateList(states, colors));
            customView.setBackgroundResource(R.drawable.gen_sel_line);
            // The padding is 5 dp on the sides and 8 dp on top and bottom, converted by the device
            // density. At density 2 that is 10 px and 16 px.
            customView.setPadding((int)(5 * DeviceInfo.density), (int)(8 * DeviceInfo.density), (int)(5 * DeviceInfo.density), (int)(8 * DeviceInfo.density));
            // Unit 1 is TypedValue.COMPLEX_UNIT_DIP, so the text is 15 dp.
            customView.setTextSize(1, 15);
            customView.setGravity(Gravity.CENTER);

            // index only ever takes the value 0, so the first tab is the one selected below.
            if (i == 0) {
                index = i;
            }

            tab = tabLayout.newTab();
            tab.setCustomView(customView);
            tabLayout.addTab(tab);
        }
        // The first tab is selected before the listener is registered in onInit, so this selection
        // does not move the pager.
        tab = tabLayout.getTabAt(index);
        if (tab != null) {
            tab.select();
        }
    }

    // 获取课程状态参数
    private HomeworkStatus registerToParent() {
        if (getArguments() == null) return null;

        return (HomeworkStatus) getArguments().getSerializable("state");
    }

    // 获取科目参数
    private ArrayList<SubjectInfo> unregisterFromParent() {
        if (getArguments() == null) return null;

        return getArguments().getParcelableArrayList("subjects");
    }

    // 为每个科目类型创建课程列表页
    private List<MyCourseListFragment> isParentVisible() {
        List<MyCourseListFragment> pages = new ArrayList<>();

        MyCourseListFragment fragment;
        Integer subId;
        for (String subName : subjectTypes) {
            // Without a subject map no page is created for any tab, and the pager is left empty
            // while the tabs still show.
            if (subjectIndexMap == null) continue;

            subId = subjectIndexMap.get(subName);
            // A name missing from the map gets subject id 0, the same as "全部".
            if (subId == null) {
                fragment = MyCourseListFragment.newInstance(0, state);
            } else {
                fragment = MyCourseListFragment.newInstance(subId, state);
            }
            fragment.setUIListener(this);
            pages.add(fragment);
        }

        return pages;
    }


    @Override
    protected int getBody() {
        return R.layout.course_page_fm_my_course;
    }


    @Override
    public void onInit() {
        super.onInit();

        // The string array sets the order and count of both the tabs and the pages, so tab i and
        // page i refer to the same subject type.
        subjectTypes = getResources().getStringArray(R.array.course_subject_type_array);
        state = registerToParent();
        subjectIndexMap = buildSubjectIndexMap(unregisterFromParent());

        tabLayout = (TabLayout) root.findViewById(R.id.live_tab_status);
        setupTabs(tabLayout);
        // Registered after setupTabs so that the initial tab selection does not reach
        // onTabSelected.
        tabLayout.setOnTabSelectedListener(this);

        viewPager = (ViewPager) root.findViewById(R.id.live_vp_list);
        // Keeps up to 6 pages on each side of the current one, so visited lists keep their loaded
        // data while the user swipes between tabs.
        viewPager.setOffscreenPageLimit(6);
        CatalogPagerAdapter adapter = new CatalogPagerAdapter(getChildFragmentManager(), isParentVisible());
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(this);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        if (tabLayout == null) return;

        // The page position is used as the tab index, which works because tabs and pages come from
        // the same array.
        TabLayout.Tab tab = tabLayout.getTabAt(position);
        if (tab != null) {
            tab.select();
        }
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        if (viewPager == null) return;
        // Moves the pager to the chosen tab's page, and the pager's onPageSelected then selects
        // that same tab again.
        viewPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void update(short action, Object... params) {
        // Events from the list pages go up unchanged, so with MyCourseFragment as parent a course
        // tap ends in its update.
        if (mUIListener != null) {
            mUIListener.update(action, params);
        }
    }
}
