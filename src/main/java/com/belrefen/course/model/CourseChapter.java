/*
 * One chapter of a course: its id, name and course id, the sections listed under it, and a
 * separate list for sections that have cached lessons.
 */
package com.belrefen.course.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程系列（系列 → 章 → 课时）
 */
public class CourseChapter {

    private long id;
    private String name;
    private long courseId;
    /**
     * UI flag for whether the chapter's sections are shown; nothing in this class reads or sets
     * it.
     */
    public boolean expanded;
    public List<CourseSection> sectionList = new ArrayList<CourseSection>();
    /** 含已缓存课时的章 */
    public List<CourseSection> downloadedSections = new ArrayList<CourseSection>();

    public CourseChapter(long id, String name, long courseId) {
        this.id = id;
        this.name = name;
        this.courseId = courseId;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * Stores the caller's list reference, not a copy, so later changes to that list show here.
     */
    public void setSections(List<CourseSection> sections) {
        this.sectionList = sections;
    }
}
