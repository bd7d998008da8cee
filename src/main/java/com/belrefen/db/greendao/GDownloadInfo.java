/*
 * Mutable holder for one G_DOWNLOAD_INFO row; GDownloadInfoDao creates it through the no-arg
 * constructor and then fills every field through the setters.
 */
package com.belrefen.db.greendao;

/**
 * 下载记录：课时(或直播)id为主键，vid为本地文件名
 */
public class GDownloadInfo {

    /**
     * Boxed so that null can mean "not inserted yet": the DAO leaves a null id unbound, SQLite
     * assigns the next rowid, and updateKeyAfterInsert writes it back here.
     */
    private Long id;
    private String vid;
    private String name;
    private String downloadUrl;
    private String fileSavePath;
    /**
     * Primitive, so it is 0 on a fresh object, and it maps to a NOT NULL column; the same holds
     * for enType.
     */
    private int state;
    private int enType;
    private String key;
    private String sourceId;

    public GDownloadInfo() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getFileSavePath() {
        return fileSavePath;
    }

    public void setFileSavePath(String fileSavePath) {
        this.fileSavePath = fileSavePath;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getEnType() {
        return enType;
    }

    public void setEnType(int enType) {
        this.enType = enType;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }
}
