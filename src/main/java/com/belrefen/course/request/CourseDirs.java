package com.belrefen.course.request;

import com.belrefen.common.api.ApiUrls;

/**
 * 课程接口地址.
 * 
 */
public class CourseDirs extends ApiUrls {

    public static final String DOWN_LOG_DIR = getApideaBaseUrl() + "DownLog";
    public static final String COURSE_DIR   = getApideaBaseUrl() + "Course";
}
