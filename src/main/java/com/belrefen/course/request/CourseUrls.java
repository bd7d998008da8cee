package com.belrefen.course.request;

import com.belrefen.common.api.BaseApi;

/**
 * This class is used to define the URLs of course module.
 */
public class CourseUrls extends BaseApi {

    /**
     * Both URLs are built once, when the class initialises, so later changes to the base URL do
     * not reach them.
     */
    public static final String COURSE_URL = getBaseUrl() + "Course";

    public static final String DOWN_LOG_URL = getBaseUrl() + "DownLog";

}
