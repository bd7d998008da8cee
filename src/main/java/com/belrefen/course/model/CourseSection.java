/*
 * One course section with its id, name, series name, course and series ids and its lesson list,
 * plus a second list that collects lessons already cached.
 */
package com.belrefen.course.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程章节，含课时列表
 */
public class CourseSection {

    private long id;
    private String name;
    private String seriesName;
    private long courseId;
    private long seriesId;
    public boolean expanded;
    /**
     * May be null, because the constructor and setDetailList store whatever they are given, while
     * downloadedMissions starts as an empty list.
     */
    public List<CourseDetail> detailList;
    /** 已缓存的课时 */
    public List<CourseDetail> downloadedMissions = new ArrayList<CourseDetail>();

    public CourseSection(long id, String name, String seriesName, long courseId, long seriesId,
                         List<CourseDetail> detailList) {
        this.id = id;
        this.name = name;
        this.seriesName = seriesName;
        this.courseId = courseId;
        this.seriesId = seriesId;
        this.detailList = detailList;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * Replaces the reference only; downloadedMissions is left as it was.
     */
    public void setDetailList(List<CourseDetail> detailList) {
        this.detailList = detailList;
    }
}
