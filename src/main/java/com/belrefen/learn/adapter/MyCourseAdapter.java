package com.belrefen.learn.adapter;

import com.belrefen.base.activity.BaseActivity;
import com.belrefen.learn.bean.LearnBean;

import java.util.List;

/**
 * My courses: each section a titled inner list, bound as the section list binds it (special
 * column goods, registered papers, chosen items).
 */
public class MyCourseAdapter extends HomeSectionAdapter {

    public MyCourseAdapter(List<LearnBean.ListEntity> items) {
        super(items);
    }

    /**
     * The screen that hosts the rows; paper rows load through it.
     */
    public void setUIListener(BaseActivity activity) {
        setActivity(activity);
    }

    /**
     * Called when the screen goes; the rows are not bound after this.
     */
    public void stopCarousels() {
        release();
    }
}
