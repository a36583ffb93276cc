/*
 * Hosts the my-courses screen. A ViewPager has two pages, in progress and completed, each a
 * MyCourseSubjectFragment built with the subjects passed in by newInstance. Two radio buttons and
 * the pager keep each other in step: a button click sets the page, and a page swipe clicks the
 * matching button. Events from child pages come back through update, which forwards them to this
 * fragment's own listener or, with none set, opens a course by its goods id.
 */
package com.belrefen.course.ui;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.alibaba.android.arouter.launcher.ARouter;
import com.belrefen.account.model.SubjectInfo;
import com.belrefen.base.fragment.LazyLoadFragment;
import com.belrefen.course.R;
import com.belrefen.course.adapter2.TabPagerAdapter;
import com.belrefen.course.entity.Course;
import com.belrefen.homework.status.HomeworkStatus;
import com.belrefen.util.ui.event.UIEventListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的课程
 */
public class MyCourseFragment extends LazyLoadFragment implements ViewPager.OnPageChangeListener, View.OnClickListener, UIEventListener {

    /**
     * Read from the arguments in onInit and handed unchanged to both child pages.
     */
    private ArrayList<SubjectInfo> subjects;

    private RelativeLayout titleLayout;
    private ViewPager viewPager;
    private RadioButton underwayButton, completedButton;

    @Deprecated
    public MyCourseFragment() {
    }

    public static MyCourseFragment newInstance(ArrayList<SubjectInfo> subjects) {
        MyCourseFragment fragment = new MyCourseFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("subjects", subjects);
        fragment.setArguments(bundle);
        return fragment;
    }

    // 获取科目参数
    private ArrayList<SubjectInfo> registerToParent() {
        // Returns null when the fragment was built without arguments, and the child pages then
        // receive null subjects.
        if (getArguments() == null) return null;

        return getArguments().getParcelableArrayList("subjects");
    }

    private void unregisterFromParent() {

    }

    // 创建进行中和已完成两个页面
    private List<MyCourseSubjectFragment> isParentVisible() {
        // The order sets the page indexes: in progress is page 0 and completed is page 1, matching
        // the radio buttons in onClick and onPageSelected.
        List<MyCourseSubjectFragment> pages = new ArrayList<>();

        MyCourseSubjectFragment underway = MyCourseSubjectFragment.newInstance(HomeworkStatus.UNDERWAY, subjects);
        underway.setUIListener(this);
        pages.add(underway);

        MyCourseSubjectFragment complete = MyCourseSubjectFragment.newInstance(HomeworkStatus.COMPLETE, subjects);
        complete.setUIListener(this);
        pages.add(complete);

        return pages;
    }

    @Override
    protected int getBody() {
        return R.layout.course_fm_mine;
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        if (id == R.id.gen_btn_topleft) {
            finish();
            return;
        }

        if (id == R.id.rb_underway) {
            if (viewPager == null) return;
            viewPager.setCurrentItem(0);
            return;
        }
        if (id == R.id.rb_completed) {
            if (viewPager == null) return;
            viewPager.setCurrentItem(1);
            return;
        }
    }


    @Override
    public void onClose() {
        super.onClose();
        unregisterFromParent();
    }

    @Override
    public void onInit() {
        super.onInit();

        subjects = registerToParent();

        titleLayout = (RelativeLayout) root.findViewById(R.id.titleLayout);
        // Version
        if (Build.VERSION.SDK_INT >= 19) {
            // From API 19 the status bar placeholder is resized to the real status bar height, and
            // its layout params must be LinearLayout params for the cast.
            View statusBar = root.findViewById(R.id.gen_status_bar);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) statusBar.getLayoutParams();
            layoutParams.height = getStatusBarHeight();
        }

        underwayButton = (RadioButton) root.findViewById(R.id.rb_underway);
        underwayButton.setOnClickListener(this);
        completedButton = (RadioButton) root.findViewById(R.id.rb_completed);
        completedButton.setOnClickListener(this);

        viewPager = (ViewPager) root.findViewById(R.id.vp);
        viewPager.addOnPageChangeListener(this);

        // The pages are built after subjects is read, so both children get the parsed list.
        TabPagerAdapter adapter = new TabPagerAdapter(getChildFragmentManager(), isParentVisible());
        viewPager.setAdapter(adapter);

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // A swipe clicks the matching radio button, and the resulting onClick sets the same page
        // again.
        if (position == 0) {
            underwayButton.performClick();
        } else {
            completedButton.performClick();
        }
    }

    @Override
    public void update(short action, Object... params) {
        // When a parent listener exists, every event is passed on unchanged and no navigation
        // happens here.
        if (mUIListener != null) {
            mUIListener.update(action, params);
            return;
        }

        // With no parent, only a single Course argument is handled: the course screen route is
        // opened with KEY 24 and that course's goods id.
        if (params.length == 1 && params[0] instanceof Course) {
            Course course = (Course) params[0];
            ARouter.getInstance().build("/course/")
                    .withShort("KEY", (short) 24)
                    .withLong("goods_id", course.getGoodsId())
                    .navigation();
        }
    }
}
