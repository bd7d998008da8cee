/*
 * A knowledge point under a lesson, with id, title and status that can be set but are not read
 * here.
 */
package com.belrefen.course.model;

/**
 * 课时下的知识点
 */
public class Knowledge {

    private long id;
    private String title;
    private long status;

    public void setId(long id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setStatus(long status) {
        this.status = status;
    }
}
