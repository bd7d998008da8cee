/*
 * Holds one playlist entry: mostly public fields filled by whoever builds the list, plus private
 * flags behind accessors. Whether the item is encrypted is judged from enType through
 * FileNameUtils. The two download checks differ: canDownload looks only at online, while
 * isDownloadable also requires the purchased status.
 */
package com.belrefen.media;

import com.belrefen.file.FileNameUtils;

/**
 * 播放列表中的一项(课时或直播回放)
 */
public class MediaItem {

	public String title;
	/** 所属分组标题 */
	public String groupTitle;
	/** 是否为分组的第一项 */
	public boolean groupStart;
	/** Base64编码的密钥 */
	public String encodedKey;
	public int recoderId;
	public int projectId;
	public int courseId;
	public int seriesId;
	public int subjectId;
	public int keType;
	public long sectionId;
	public String mediaName;
	/** 播放地址，非http开头为本地文件 */
	public String url;
	/** 下载文件名 */
	public String vid;
	public String sourceVid;
	public long itemId;
	public String seriesCode;
	public String coverUrl;
	public String coverImg;
	public int sortIndex;
	public long timeStart;
	public long timeEnd;

	private int id;
	/** 0、2 课程，1、3 直播 */
	private int type;
	private int enType;
	private String code;
	/** 已购买(可下载、可取密钥) */
	private boolean status;
	/**
	 * Starts true, so an item counts as online until setOnline(false) is called.
	 */
	private boolean online = true;
	private boolean selected;
	private boolean playing;
	private boolean deleted;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setEnType(int enType) {
		this.enType = enType;
	}

	public int getEnType() {
		return enType;
	}

	/**
	 * The meaning of enType is left to FileNameUtils.isEncrypted; this class stores the number
	 * without reading it.
	 */
	public boolean isEncrypted() {
		return FileNameUtils.isEncrypted(enType);
	}

	/**
	 * 视频源id
	 */
	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public boolean getStatus() {
		return status;
	}

	public void setStatus(boolean status) {
		this.status = status;
	}

	public void setOnline(boolean online) {
		this.online = online;
	}

	/**
	 * 在线视频可加入下载
	 */
	public boolean canDownload() {
		return online;
	}

	/**
	 * 在线且已购买的视频才可下载(试听的不可)
	 */
	public boolean isDownloadable() {
		// Example: an online trial item whose status is false passes canDownload but fails here.
		return online && status;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public void setPlaying(boolean playing) {
		this.playing = playing;
	}

	public void setDeleted(boolean deleted) {
		this.deleted = deleted;
	}
}
