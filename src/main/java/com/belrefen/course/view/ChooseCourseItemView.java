/*
 * Shows one course as a row with its picture, name and description. onInit looks up the three
 * child views, and onSetData then fills them from a Course, so onInit must run first.
 */
package com.belrefen.course.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belrefen.course.model.Course;
import com.belrefen.util.ui.view.AbsLinearLayout;
import com.ixberix.tiku.cpa.R;

/**
 * 选择专业
 */
public class ChooseCourseItemView extends AbsLinearLayout {

    private ImageView imageView;
    private TextView nameView, descView;

    public ChooseCourseItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onInit() {
        nameView = (TextView) findViewById(R.id.tv_course_name);
        descView = (TextView) findViewById(R.id.tv_course_desc);
        imageView = (ImageView) findViewById(R.id.iv_course_image);
    }

    @Override
    protected void onSetData(Object data) {
        // Null or non-Course data returns early and leaves the previous content on screen.
        if (data != null && data instanceof Course) {
            Course course = (Course) data;
            // Glide shows the default course image until the picture at getPicUrl has loaded.
            Glide.with(getContext()).load(course.getPicUrl())
                    .placeholder(R.drawable.gen_img_default_ke).into(imageView);
            nameView.setText(course.getCourseName());
            descView.setText(course.desc);
        }

    }

    @Override
    protected void onClose() {

    }
}
