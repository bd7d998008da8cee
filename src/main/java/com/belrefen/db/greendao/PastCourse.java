/*
 * Holds one PAST_COURSE row, which PastCourseDao maps column by column. Each row carries a userId,
 * so rows for different users share one table and are told apart by that column.
 */
package com.belrefen.db.greendao;

/**
 * 已过期的课程，按用户保存
 */
public class PastCourse {

    /**
     * Boxed so that null marks an entity not yet inserted; the DAO then lets SQLite pick the
     * rowid.
     */
    private Long id;
    private String projectId;
    private String subjectId;
    /**
     * price and appPrice are primitive doubles stored as REAL NOT NULL, defaulting to 0.0 and
     * subject to binary rounding, for example 0.1 is not held exactly.
     */
    private double price;
    private String isApp;
    private double appPrice;
    private String picUrl;
    private String courseName;
    /**
     * Flags such as isPurchase, isBig, isApp and status are kept as text and compared as strings,
     * not booleans.
     */
    private String isPurchase;
    private String isBig;
    private String status;
    private String teacherName;
    /**
     * Stored in a NOT NULL INTEGER column; 0 when never set.
     */
    private int rating;
    private String userId;

    public PastCourse() {
    }

    /**
     * The id parameter is a primitive long, so objects built here always have a non-null key; on
     * insert that id is bound as the row key, so inserting a second object with the same id hits
     * the primary-key conflict.
     */
    public PastCourse(long id, String projectId, String subjectId, double price, String isApp,
                      double appPrice, String picUrl, String courseName, String isPurchase, String isBig,
                      String status, String teacherName, int rating, String userId) {
        this.id = id;
        this.projectId = projectId;
        this.subjectId = subjectId;
        this.price = price;
        this.isApp = isApp;
        this.appPrice = appPrice;
        this.picUrl = picUrl;
        this.courseName = courseName;
        this.isPurchase = isPurchase;
        this.isBig = isBig;
        this.status = status;
        this.teacherName = teacherName;
        this.rating = rating;
        this.userId = userId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getIsApp() {
        return isApp;
    }

    public void setIsApp(String isApp) {
        this.isApp = isApp;
    }

    public double getAppPrice() {
        return appPrice;
    }

    public void setAppPrice(double appPrice) {
        this.appPrice = appPrice;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public String getIsPurchase() {
        return isPurchase;
    }

    public void setIsPurchase(String isPurchase) {
        this.isPurchase = isPurchase;
    }

    public String getIsBig() {
        return isBig;
    }

    public void setIsBig(String isBig) {
        this.isBig = isBig;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public int getRating() {
        return rating;
    }

    public void setRating(int rating) {
        this.rating = rating;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
