/*
 * Stores a progress integer against a source vid string, one object per VIDEO_PROGRESS row as
 * mapped by VideoProgressDao.
 */
package com.belrefen.db.greendao;

/**
 * 视频播放进度
 */
public class VideoProgress {

    private Long id;
    private String sourceVid;
    private int progress;

    public VideoProgress() {
    }

    /**
     * Takes a primitive id, so an object built here always has a key, and inserting it binds that
     * id instead of letting SQLite choose one.
     */
    public VideoProgress(long id, String sourceVid, int progress) {
        this.id = id;
        this.sourceVid = sourceVid;
        this.progress = progress;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getSourceVid() {
        return sourceVid;
    }

    public void setSourceVid(String sourceVid) {
        this.sourceVid = sourceVid;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }
}
