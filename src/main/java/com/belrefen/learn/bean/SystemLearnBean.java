/*
 * Gson target for the system learning response, which SystemLearnLoader.parseCourseList flattens
 * into course rows.
 */
package com.belrefen.learn.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SystemLearnBean {

    public String ret;
    public String status;

    /**
     * The key "data" appears at both levels: it holds the categories here and the courses inside
     * each category.
     */
    @SerializedName("data")
    public List<CourseCategory> courseCategoryList;

    public static class CourseCategory {
        public String type;
        public String title;

        @SerializedName("data")
        public List<CourseBean> courseList; // 课程列表

        public static class CourseBean {
            public String pic; // 课程Icon
            public String title; // 课程标题
            public String url;
            /**
             * SystemLearnLoader overwrites categoryType and categoryTitle after parsing.
             */
            public String categoryType;
            public String categoryTitle;  // 课程列表标题

        }
    }
}
