/*
 * Row object for the DZHIBO table, read and written by DZhiboDao; id is a boxed Long where null
 * means no row yet, and roomId cannot be null.
 */
package com.belrefen.db.greendao;

/**
 * 旧版本的直播下载表
 */
public class DZhibo {

    private Long id;
    private String studentId;
    private long roomId;

    public DZhibo() {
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

    public long getRoomId() {
        return roomId;
    }

    public void setRoomId(long roomId) {
        this.roomId = roomId;
    }
}
