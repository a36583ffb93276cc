/*
 * Shows a section name with an arrow and a divider. setIndicatorStatus switches both between the
 * open and closed look.
 */
package com.belrefen.course.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrefen.course.R;
import com.belrefen.course.model.Section;
import com.belrefen.util.ui.view.AbsLinearLayout;

public class CourseSectionItemView extends AbsLinearLayout {
    private ImageView indicatorView;
    private TextView nameView;
    private View lineView;
    private Section section;

    public CourseSectionItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onInit() {
        nameView = (TextView) findViewById(R.id.ke_tv_name);
        indicatorView = (ImageView) findViewById(R.id.ke_iv_indicator);
        lineView = findViewById(R.id.ke_section_line);
    }

    @Override
    protected void onSetData(Object data) {
        // Data other than a Section leaves the stored section and the name unchanged.
        if (data != null && data instanceof Section) {
            section = (Section) data;
            nameView.setText(section.getName());
        }
    }

    @Override
    protected void onClose() {

    }

    /**
     * Open turns the arrow 90 degrees and hides the divider; closed resets the arrow to 0 and
     * shows the divider. onInit must have run first.
     */
    public void setIndicatorStatus(boolean isOpen) {
        if (isOpen) {
            indicatorView.setRotation(90);
            lineView.setVisibility(GONE);
        } else {
            indicatorView.setRotation(0);
            lineView.setVisibility(VISIBLE);
        }
    }
}
