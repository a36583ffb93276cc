/*
 * Shows a course's best-homework header: onSetData fills the cover image (loaded with Glide), the
 * title and the homework text from a Course, then hands the same Course to the nested
 * HomeworkHeadView, which setFinishNumber later updates. The nested view is only looked up in
 * onSetData, so data must be set before the finish count can show.
 */
package com.belrefen.comment.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belrefen.course.R;
import com.belrefen.course.entity.Course;
import com.belrefen.util.ui.view.AbsLinearLayout;

/** 最佳作业头部布局 */
public class BestHomeworkHeadView extends AbsLinearLayout {

	private TextView homeworkTextView;
	private HomeworkHeadView headView;

	public BestHomeworkHeadView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onInit() {

	}

	@Override
	protected void onSetData(Object obj) {
		if (obj == null) {
			return;
		}
		// Any non-null object other than a Course throws ClassCastException here.
		final Course course = (Course) obj;
		ImageView imageView = (ImageView) findViewById(R.id.course_iv_cover);
		Glide.with(getContext()).load(course.getVerticalImg()).into(imageView);
		((TextView) findViewById(R.id.tv_course_name)).setText(course.getTitle());
		homeworkTextView = (TextView) findViewById(R.id.comment_tv_homework);
		homeworkTextView.setText(course.homework);
		headView = (HomeworkHeadView) findViewById(R.id.homework_head_view);
		headView.setData(course, 0);
	}

	@Override
	protected void onClose() {

	}

	public void setFinishNumber(int number) {
		if (null != headView) {
			headView.setFinishNumber(number);
		}
	}
}
