package com.belrefen.course.adapter;

import com.belrefen.course.entity.CourseItem;
import com.belrefen.course.entity.Course;
import com.belrefen.db.model.DownloadItem;

import java.util.List;

/**
 * Process-wide holder for the current course (goods), its items and the course whose detail is
 * shown. The setters store
 * the given references directly, so later changes to a passed list show up here too.
 */
public class CourseSession {
    private static CourseSession instance;

    private CourseSession() {
    }

    public static CourseSession getInstance() {
        // Both the null check and the creation happen under the class lock, so concurrent first
        // calls still end up with the same instance.
        synchronized (CourseSession.class) {
            if (instance == null) {
                instance = new CourseSession();
            }
            return instance;
        }
    }


    /**
     * These two public fields are read and written directly, outside the lock used by getInstance.
     */
    public List<DownloadItem> downloads;

    public boolean downloading;

    private Course course;

    private List<CourseItem> items;

    private com.belrefen.course.model.Course detail;

    public void setDetail(com.belrefen.course.model.Course detail) {
        this.detail = detail;
    }

    public void setCourse(Course course) {
        this.course = course;
    }

    public void setItems(List<CourseItem> items) {
        this.items = items;
    }

    public com.belrefen.course.model.Course getDetail() {
        return detail;
    }

    public List<CourseItem> getItems() {
        return items;
    }

    public Course getCourse() {
        return course;
    }
}
