/*
 * One-method callback; calling download starts a download.
 */
package com.belrefen.db.download;

/**
 * 下载记录同步成功、网络条件满足后执行下载
 */
public interface DownloadDelegate {

	void download();
}
