/*
 * Builds absolute course endpoint addresses by appending fixed path segments to getBaseUrl(). The
 * constants are computed once, when the class loads. Each of the three methods appends a
 * caller-given id on every call; for example, buildUrl("abc") gives the base plus
 * "Video/play/abc".
 */
package com.belrefen.course.request;

import com.belrefen.common.api.BaseApi;

/**
 * This class is used to define the URLs of course module.
 */
public class CourseUrls extends BaseApi {

    public static final String COURSE_URL = getBaseUrl() + "Course";

    public static final String DOWN_LOG_URL = getBaseUrl() + "DownLog";

    public static final String SEWISE_API = getBaseUrl() + "Sewise";

    public static final String TIKU_SEWISE_API = getBaseUrl() + "TikuSewise";

    /** 在线播放地址 */
    public static String buildUrl(String sourceId) {
        return getBaseUrl() + "Video/play/" + sourceId;
    }

    /** 按资源key下载的地址 */
    public static String getSourceUrl(String courseKey) {
        return getBaseUrl() + "Video/source/" + courseKey;
    }

    /** 按vid下载的地址 */
    public static String getVidUrl(String vid) {
        return getBaseUrl() + "Video/vid/" + vid;
    }

}
