/*
 * Row object for the DCLASS_HOUR table, read and written by DClassHourDao; id is a boxed Long so
 * null means no row yet, while courseId cannot be null.
 */
package com.belrefen.db.greendao;

/**
 * 旧版本的课时下载表
 */
public class DClassHour {

    private Long id;
    private String studentId;
    private long courseId;

    public DClassHour() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getStudentId() {
        return studentId;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

    public long getCourseId() {
        return courseId;
    }

    public void setCourseId(long courseId) {
        this.courseId = courseId;
    }
}
