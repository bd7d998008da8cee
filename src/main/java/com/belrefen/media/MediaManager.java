/*
 * Process-wide holder of the current playlist and the index of the playing item. Each setter
 * replaces the whole list and resets the index to 0, and sendEvent(0) drops both. Readers such as
 * SmallMediaPlayActivity check for a null list and for an index past its end.
 */
package com.belrefen.media;

import android.text.TextUtils;

import com.belrefen.course.request.CourseUrls;
import com.belrefen.tiku.model.IcidSelectData;
import com.belrefen.zhibo.model.LiveInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 当前播放列表和正在播放的序号
 */
public class MediaManager {

	private static MediaManager instance;

	public List<MediaItem> items;
	private int index;

	/**
	 * Creates the single instance on first use; synchronized so two threads cannot each create
	 * one.
	 */
	public static synchronized MediaManager getInstance() {
		if (instance == null) {
			instance = new MediaManager();
		}
		return instance;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	/**
	 * 播放列表的事件：0 离开课程页面，清空播放列表
	 */
	public void sendEvent(int event) {
		if (event == 0) {
			items = null;
			index = 0;
		}
	}

	/**
	 * 播放列表换成所选课程的介绍视频（没有视频时为空列表）
	 */
	public void setSelectData(IcidSelectData data) {
		// A fresh list is made even when there is no video, so readers see an empty list rather
		// than the previous course's items.
		items = new ArrayList<MediaItem>();
		if (!TextUtils.isEmpty(data.getVideoUrl())) {
			MediaItem item = new MediaItem();
			item.title = data.getName();
			item.url = data.getVideoUrl();
			item.coverUrl = data.getCoverUrl();
			items.add(item);
		}
		index = 0;
	}

	/**
	 * 播放列表换成直播的回放（类型 1：直播课），在线播放地址为其回放 vid 的地址
	 */
	public void setLive(LiveInfo live) {
		MediaItem item = new MediaItem();
		item.setType(1);
		item.setOnline(true);
		item.setEnType(live.getEncType());
		item.setCode(live.getSourceId());
		item.sourceVid = live.vid;
		item.itemId = live.liveId;
		// Concatenating with "" turns seriesCode into text, whatever its type.
		item.seriesCode = "" + live.seriesCode;
		item.title = live.title;
		item.url = CourseUrls.buildUrl(live.vid);
		items = new ArrayList<MediaItem>();
		items.add(item);
		index = 0;
	}
}
