/*
 * Plain holder for a course's id, display fields and flags, created through the no-arg constructor
 * and filled through setters.
 */
package com.belrefen.db.greendao;

/**
 * 我的课程(本地存储的课程信息)
 */
public class GMyCourse {

    /**
     * Boxed, so it stays null until a setter provides a value.
     */
    private Long id;
    private String name;
    private String picUrl;
    private String isApp;
    private String type;
    private String courseProgress;
    private String teacherName;
    /**
     * Kept as a string with no parsing; its format is whatever the caller stores.
     */
    private String endTime;
    private String studentCounts;
    /**
     * An int, defaulting to 0, while isApp and isTask are strings, so checks against these flags
     * need the matching type, for example 1 for isPast but "1" for isTask.
     */
    private int isPast;
    private String isTask;

    public GMyCourse() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public void setIsApp(String isApp) {
        this.isApp = isApp;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setCourseProgress(String courseProgress) {
        this.courseProgress = courseProgress;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setStudentCounts(String studentCounts) {
        this.studentCounts = studentCounts;
    }

    public void setIsPast(int isPast) {
        this.isPast = isPast;
    }

    public String getIsTask() {
        return isTask;
    }

    public void setIsTask(String isTask) {
        this.isTask = isTask;
    }
}
