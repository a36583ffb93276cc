/*
 * Callback that receives either a loaded course list or a load failure.
 */
package com.belrefen.course.player;

import com.belrefen.course.model.CourseDetail;

import java.util.List;

/**
 * 课程加载完回调.
 *
 */
public interface CourseListCallback {

    void onCourseListLoaded(List<CourseDetail> list);

    void onLoadFailed();
}
