/*
 * Shows a course card with a horizontal image, title, subhead and a price line. formatPoints
 * chooses between a cash and a points format string.
 */
package com.belrefen.course.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belrefen.course.R;
import com.belrefen.course.entity.Course;
import com.belrefen.util.ui.view.AbsLinearLayout;

public class CourseFreeProfessorItemView extends AbsLinearLayout {
    private ImageView imageView;
    private TextView nameView;
    private TextView descView;
    private TextView pointView;


    public CourseFreeProfessorItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onInit() {
        nameView = (TextView) findViewById(R.id.tv_course_name);
        descView = (TextView) findViewById(R.id.tv_course_desc);
        imageView = (ImageView) findViewById(R.id.iv_course_image);
        pointView = (TextView) findViewById(R.id.course_tv_point);
    }

    @Override
    protected void onSetData(Object data) {
        // Data other than a Course leaves the card unchanged.
        if (data != null && data instanceof Course) {
            Course course = (Course) data;
            Glide.with(getContext()).load(course.getHorizontalImg())
                    .placeholder(R.drawable.gen_img_default_ke).into(imageView);
            // The resource formats must each take one argument: the price in cash, or the integer
            // point price.
            pointView.setText(formatPoints(course, getContext()));
            nameView.setText(course.getTitle());
            descView.setText(course.getSubhead());
        }
    }

    @Override
    protected void onClose() {

    }
    /**
     * A price above 0 formats the cash string with that price. A price of 0 or less falls back to
     * the point price, cast to int.
     */
    private String formatPoints(Course data, Context ctx) {
        String msg;
        if (data.getPrice() > 0) {
            msg = ctx.getString(R.string.ke_need_bonus_cash);
            return String.format(msg, data.getPrice());
        } else {
            msg = ctx.getString(R.string.ke_need_bonus_points);
            return String.format(msg, (int) data.getPointPrice());
        }
    }
}
