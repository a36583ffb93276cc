/*
 * Hosts two tabs of homework for a Course passed as "goods". MyHomeworkFragment is added at once,
 * while NerdHomeworkFragment is created only when update receives event 34. Tab clicks swap the
 * two with a fade by hiding one and showing the other, and currentTab stops repeat taps on the
 * active tab. The nerd tab stays disabled until event 34, and event 36 acts as a tap on it.
 */
package com.belrefen.course.ui;

import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrefen.base.fragment.BaseUiFragment;
import com.belrefen.course.R;
import com.belrefen.course.entity.Course;
import com.belrefen.util.ui.event.UIEventListener;

/**
 * 作业
 */

public class HomeworkFragment extends BaseUiFragment implements View.OnClickListener, UIEventListener {
    private RelativeLayout titleLayout;
    private TextView myHomeworkTab;
    private TextView nerdHomeworkTab;
    private FrameLayout contentLayout;
    private FragmentManager fragmentManager;
    private MyHomeworkFragment myFragment;
    private NerdHomeworkFragment nerdFragment;
    /**
     * 0 is the my-homework tab and 1 the nerd tab; the default 0 matches the fragment added in
     * onInit.
     */
    private int currentTab;

    @Override
    protected int getBody() {
        return R.layout.course_homework_layout;
    }

    @Override
    public void onInit() {
        super.onInit();
        Bundle bundle = getArguments();
        if (bundle == null) {
            // A missing bundle or course closes the screen before any views are bound.
            finish();
            return;
        }
        Course goods = bundle.getParcelable("goods");
        if (goods == null) {
            finish();
            return;
        }
        titleLayout = (RelativeLayout) root.findViewById(R.id.titleLayout);
        myHomeworkTab = (TextView) root.findViewById(R.id.tv_my_homework);
        nerdHomeworkTab = (TextView) root.findViewById(R.id.tv_nerd_homework);
        // Disabled until update receives event 34, so the nerd tab cannot be chosen before its
        // fragment exists.
        nerdHomeworkTab.setEnabled(false);
        contentLayout = (FrameLayout) root.findViewById(R.id.fl_content);
        View ib_back = root.findViewById(R.id.ib_back);
        ib_back.setOnClickListener(this);
        // The status bar spacer is sized to the status bar height only on KitKat and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            View statusBarView = root.findViewById(R.id.status_bar_view);
            statusBarView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight()));
        }
        myHomeworkTab.setOnClickListener(this);
        nerdHomeworkTab.setOnClickListener(this);


        myFragment = new MyHomeworkFragment();
        myFragment.setArguments(bundle);
        // Registering as UI listener lets the child's events 34 and 36 arrive in update.
        myFragment.setUIListener(this);
        fragmentManager = getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(R.id.fl_content, myFragment);
        transaction.commit();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ib_back) {
            finish();
        } else if (v.getId() == R.id.tv_my_homework) {
            // A repeat tap on the active tab returns early, so no redundant hide and show
            // transaction runs.
            if (currentTab == 0) {
                return;
            }
            updateTabColors(0);
            currentTab = 0;
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
            transaction.hide(nerdFragment);
            transaction.show(myFragment);
            transaction.commit();
        } else if (v.getId() == R.id.tv_nerd_homework) {
            if (currentTab == 1) {
                return;
            }
            updateTabColors(1);
            currentTab = 1;
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
            transaction.hide(myFragment);
            transaction.show(nerdFragment);
            transaction.commit();
        }
    }

    /**
     * The argument, not the field, picks which tab gets the deep purple colour; the other gets the
     * content tint. onClick calls this before it updates the field.
     */
    private void updateTabColors(int currentTab) {
        myHomeworkTab.setTextColor(getResources().getColor(currentTab == 0 ? R.color.course_purple_deep : R.color.gen_txt_tint_content));
        nerdHomeworkTab.setTextColor(getResources().getColor(currentTab == 1 ? R.color.course_purple_deep : R.color.gen_txt_tint_content));
    }

    @Override
    public void update(short what, Object... uiData) {
        // Event 36 goes through performClick, so it passes the same currentTab guard and colour
        // update as a real tap.
        if (what == 36) {
            if (nerdHomeworkTab != null) {
                nerdHomeworkTab.performClick();
                return;
            }
        }
        // 我的作业完成了  显示学子作业
        if (what == 34) {
            nerdHomeworkTab.setEnabled(true);
            // 将数据传入
            nerdFragment = new NerdHomeworkFragment();
            Bundle arguments = getArguments();
            // When the child sends a count, "show_where" is set true and the count stored as
            // "number". NerdHomeworkFragment then shows the conversion cover instead of the list.
            // For example, event 34 with 5 makes ConvertHomeworkFragment display 5.
            if (uiData != null && uiData.length > 0) {
                arguments.putBoolean("show_where", true);
                int number = (int) uiData[0];
                arguments.putInt("number", number);
            }
            nerdFragment.setArguments(arguments);
            // Falls back to getFragmentManager when onInit has not set the manager.
            if (fragmentManager == null) {
                fragmentManager = getFragmentManager();
            }
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // The nerd fragment goes into the same container as MyHomeworkFragment.
            transaction.add(R.id.fl_content, nerdFragment);
            transaction.commit();
            transaction.hide(nerdFragment);

        }

    }
}
