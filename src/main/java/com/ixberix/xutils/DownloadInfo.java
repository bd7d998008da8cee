/*
 * Holds one download's address, file, progress and current request. DownloadManager writes the
 * package-private fields directly, and callers read them only through the getters.
 */
package com.ixberix.xutils;

import com.lidroid.xutils.http.HttpHandler;

import java.io.File;

/**
 * 一个下载任务：地址、保存位置、进度和状态
 */
public class DownloadInfo {

    String downloadUrl;
    String fileName;
    String fileSavePath;
    long fileLength;
    /**
     * Bytes written so far; fileLength holds the total once the request reports it.
     */
    long progress;
    HttpHandler.State state;
    /**
     * The live request; the manager's callbacks compare against it so that callbacks from replaced
     * requests are ignored.
     */
    HttpHandler<File> handler;

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getFileSavePath() {
        return fileSavePath;
    }

    public long getFileLength() {
        return fileLength;
    }

    public long getProgress() {
        return progress;
    }

    public HttpHandler.State getState() {
        return state;
    }

    public HttpHandler<File> getHandler() {
        return handler;
    }
}
