/*
 * Keeps one lazily created, process-wide instance whose public courseDetail field lets screens
 * share a CourseInfo without passing it along.
 */
package com.belrefen.course.adapter;

import com.belrefen.course.model.CourseInfo;

public final class CourseDetailHolder {

    private static CourseDetailHolder instance;

    public CourseInfo courseDetail;

    private CourseDetailHolder() {
        super();
    }

    public static final CourseDetailHolder getInstance() {
        if (instance == null) {
            instance = new CourseDetailHolder();
        }
        return instance;
    }

}
