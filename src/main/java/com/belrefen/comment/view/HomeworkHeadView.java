/*
 * Displays a course's cover and title plus a finished-homework count: onInit caches the count
 * TextView, onSetData fills the cover (via Glide) and the title from a Course, and setFinishNumber
 * writes the count through a string resource format, independently of the data.
 */
package com.belrefen.comment.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belrefen.course.R;
import com.belrefen.course.entity.Course;
import com.belrefen.util.ui.view.AbsRelativeLayout;

public class HomeworkHeadView extends AbsRelativeLayout {
    private TextView finishNumTextView;

    public HomeworkHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onInit() {
        finishNumTextView = (TextView)findViewById(R.id.homework_tv_finish_num);
    }

    @Override
    protected void onSetData(Object obj) {
        // Null data leaves the previous cover and title in place.
        if(obj == null) {
            return;
        }

        Course course = (Course)obj;
        ImageView courseCoverImageView = (ImageView)findViewById(R.id.course_iv_cover);
        Glide.with(getContext())
                .load(course.getVerticalImg())
                .into(courseCoverImageView);

        TextView courseTitleTextView = (TextView) findViewById(R.id.tv_course_name);
        courseTitleTextView.setText(course.getTitle());
    }

    @Override
    protected void onClose() {

    }

    public void setFinishNumber(int finishNumber) {
        // Does nothing until onInit has found the count view.
        if(finishNumTextView != null) {
            Context context = finishNumTextView.getContext();
            // The resource string acts as the format pattern, so its placeholder must accept an
            // int.
            String format = context.getString(R.string.homework_finish_num);
            finishNumTextView.setText(String.format(format, finishNumber)) ;
        }
    }
}
