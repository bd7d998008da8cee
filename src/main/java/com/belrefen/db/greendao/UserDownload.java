/*
 * Links a user id to a course id with an int type, one object per row of USER_DOWNLOAD as mapped
 * by UserDownloadDao.
 */
package com.belrefen.db.greendao;

/**
 * 用户下载的课程(type 0)或直播(type 2)
 */
public class UserDownload {

    private Long id;
    private String userId;
    /**
     * Primitive long stored in a NOT NULL column, so an unset course id is written as 0.
     */
    private long courseId;
    private int type;

    public UserDownload() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public long getCourseId() {
        return courseId;
    }

    public void setCourseId(long courseId) {
        this.courseId = courseId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
