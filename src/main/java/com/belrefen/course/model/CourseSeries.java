/*
 * A series title and its chapter list, exposed through getters only; nothing here sets either
 * field.
 */
package com.belrefen.course.model;

import java.util.List;

/**
 * 课程的系列，含章列表
 */
public class CourseSeries {

    private String title;
    private List<CourseChapter> chapterList;

    public String getTitle() {
        return title;
    }

    public List<CourseChapter> getChapterList() {
        return chapterList;
    }
}
