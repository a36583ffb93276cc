/*
 * Left-side subject row on the home page, showing the subject name and styled by the subject's
 * selection state.
 */
package com.belrefen.home.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.belrefen.account.model.SubjectInfo;
import com.belrefen.util.ui.view.AbsLinearLayout;
import com.ixberix.tiku.cpa.R;

/**
 * 首页左侧科目项
 */
public class SliderLeftItemView extends AbsLinearLayout {

    private TextView titleView;
    private View divider;

    public SliderLeftItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onClose() {

    }

    @Override
    protected void onInit() {
        titleView = (TextView) findViewById(R.id.home_tv_subject_name);
        divider = findViewById(R.id.home_line);
    }

    @Override
    protected void onSetData(Object obj) {
        // Null or non-SubjectInfo data leaves the row unchanged.
        if (obj == null || !(obj instanceof SubjectInfo)) {
            return;
        }
        SubjectInfo subject = (SubjectInfo) obj;
        titleView.setText(subject.getSubjectName());
        // Selected rows get a solid light background and no divider; unselected ones are
        // transparent and show the divider unless the subject's chosen flag is set.
        if (subject.isSelected()) {
            setBackgroundColor(0xfff4f3f9);
            divider.setVisibility(GONE);
        } else {
            setBackgroundResource(com.belrefen.faq.R.color.transparent);
            if (!subject.chosen)
                divider.setVisibility(VISIBLE);
            else
                divider.setVisibility(GONE);
        }
    }
}
