/*
 * Holds one live session or one series episode, built from server JSON. parseFromJson fills the
 * public fields from a live object. When the caller passes a list, parseSeries appends one
 * LiveInfo per series entry. status is a small numeric state, described by the field's comment,
 * that parseFromJson adjusts after parsing and toggleStatus moves between the booked and unbooked
 * pairs. The formatting helpers turn the start and end times into display labels through DateUtil.
 */
package com.belrefen.zhibo.model;

import android.content.Context;
import android.text.TextUtils;

import com.belrefen.common.util.DateUtil;
import com.belrefen.zhibo.R;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class LiveInfo {
	public long liveId = 0;
	public int isNewLive;
	public String projectName;
	public String subjectName;
	public String title;
	public String displayTitle;
	public String teacherName;
	public String imgUrl;
	public String vid;
	public boolean isSeries;
	public long seriesId;
	public int seriesCode;
	/**
	 * 1待预约，2预约将要成功，3直播中，4直播下课，5回放准备中，6回放可观看，7回放已下课
	 */
	public int status;
	public int countBespeak;
	public int countInlive;

	public long startTime;
	public long endTime;

	public int isPlayback;
	public double price;
	public boolean isBuy;
	public boolean needPay;
	public String summary;
	public boolean reservedFlag;
	public String projectId;
	public String subjectId;
	public String livePwd;
	public String liveSalt;
	public String liveConfirm;
	public String liveConfig;
	public String livePpt;
	public boolean hasSewise;
	public int downloadState;
	public String reservedLabel;
	public String fullName;
	public String fileSavePath;
	public String reservedText;
	public boolean reservedToggle;
	public String extraInfo;
	public boolean seriesTop;
	public int seriesOrder;
	public String teacherPic;
	public int genseeRoomId;
	public int roomId;
	/** 下载文件保存路径 */
	public String savePath;

	// 是否 是 大视频
	private String isBig;

	public String getSourceId() {
		return sourceId;
	}

	private String sourceId;
	/**
	 * Stays -1 unless a sewise object was parsed.
	 */
	private int encType = -1;

	/**
	 * 标题数组
	 */
	private static String[] dayLabels;

	public LiveInfo() {
	}

	/**
	 * Any exception thrown while parsing is swallowed, so fields parsed before the failure keep
	 * their values and the rest keep their defaults. No series list is passed, so displayTitle
	 * becomes title whenever parsing reaches that step.
	 */
	public LiveInfo(JSONObject o) {
		try {
			parseFromJson(o, null);
		} catch (Exception e) {
		}
	}

	public void parseFromJson(JSONObject o, List<LiveInfo> seriesList) throws JSONException {
		liveId = o.optLong("liveId");
		// parseInt throws on a non-numeric value, which aborts the rest of the parse.
		isNewLive = Integer.parseInt(o.optString("isnewlive", String.valueOf(0)));
		projectName = o.optString("projectName");
		String sn = o.optString("subjectName");
		// The literal text "null" sent by the server is stored as a real null.
		subjectName = (sn == null || !sn.equals("null")) ? sn : null;
		title = o.optString("title");
		// Series are parsed only when the JSON has a seriesList and the caller supplied a list to
		// fill.
		if (o.isNull("seriesList") || seriesList == null) {
			displayTitle = title;
		} else {
			parseSeries(o, seriesList);
			// If series were added, displayTitle is left unset here.
			if (seriesList.size() == 0) {
				displayTitle = title;
			}
		}
		teacherName = o.optString("teacherName");
		imgUrl = o.optString("imgUrl");
		status = o.optInt("nowStatus");
		countBespeak = o.optInt("countBespeak");
		countInlive = o.optInt("countInlive");
		startTime = o.optLong("startTime");
		endTime = o.optLong("endTime");
		isPlayback = o.optInt("isPlayback");
		// A missing or null price keeps the previous value, which is 0 on a new object.
		if (!o.isNull("price")) {
			price = o.optDouble("price");
		}
		vid = o.optString("vid");
		projectId = o.optString("project_id");
		subjectId = o.optString("subject_id");
		isBuy = 1 == o.optInt("isBuy") ? true : false;
		isSeries = 1 == o.optInt("isseries") ? true : false;
		needPay = 1 == o.optInt("isNeedPay") ? true : false;
		summary = o.optString("summary");
		// The live credentials and config are read only when isnewlive is 1.
		if (isNewLive == 1) {
			livePwd = o.optString("livePwd");
			liveSalt = o.optString("liveSalt");
			liveConfirm = o.optString("liveConfirm");
			liveConfig = o.optString("liveConfig");
			livePpt = o.optString("livePPT");
		}
		hasSewise = false;
		if (!o.isNull("sewise")) {
			JSONObject sewise = o.getJSONObject("sewise");
			encType = sewise.optInt("enctype");
			sourceId = sewise.optString("sourceid");
			// An empty vid falls back to the sewise source id, which also counts for the playback
			// check below.
			vid = TextUtils.isEmpty(vid) ? sourceId : vid;
			hasSewise = true;
		}
		isBig = o.optString("isBig");

		// A finished live with no playback vid becomes 5. For example, nowStatus 4 with vid " "
		// ends with status 5.
		if (status == 4) {// 直播是否结束
			if (vid == null || vid.trim().length() <= 0) {// 回放ID有值代表是有回放的
				status = 5;
			}
		}

		teacherPic = o.optString("teacherPic");
		genseeRoomId = o.optInt("gensee_room_id");
	}

	public void parseSeries(JSONObject o, List<LiveInfo> seriesList) throws JSONException {
		JSONArray array = o.optJSONArray("seriesList");
		if (array != null) {
			LiveInfo topLive = null;
			// Each entry inherits the parent liveId and imgUrl. seriesCode reads the same
			// series_id value as an int.
			for (int i = 0; array.length() > 0 && i < array.length(); i++) {
				JSONObject obj = array.getJSONObject(i);
				LiveInfo live = new LiveInfo();
				live.liveId = this.liveId;
				live.seriesId = obj.optLong("series_id");
				live.imgUrl = o.optString("imgUrl");
				live.title = obj.optString("series_title");
				live.seriesCode = obj.optInt("series_id");
				live.displayTitle = obj.optString("series_title");
				live.setStatus(obj.optInt("series_status"));
				live.vid = obj.optString("series_vid");
				live.startTime = obj.optLong("series_starttime");
				live.endTime = obj.optLong("series_endtime");
				live.seriesTop = obj.optInt("series_top") == 1;
				if (!obj.isNull("sewise")) {
					JSONObject sewise = obj.getJSONObject("sewise");
					live.encType = sewise.optInt("enctype");
					live.sourceId = sewise.optString("sourceid");
					live.vid = TextUtils.isEmpty(live.vid) ? live.sourceId : live.vid;
				}
				// The order is 1-based and follows the array position.
				live.seriesOrder = i + 1;
				if (live.seriesTop) {
					topLive = live;
				}
				live.genseeRoomId = obj.optInt("gensee_room_id");
				seriesList.add(live);
			}
			// The entry marked top is also inserted at index 0, so it appears twice in the list.
			// If several entries are marked top, the last one is used.
			if (topLive != null) {
				seriesList.add(0, topLive);
			}
		}
	}

	public int getEncType() {
		return encType;
	}

	/**
	 * True only for status 4 or 5.
	 */
	public final boolean isInLive() {
		switch (status) {
		case 4:
		case 5:
			return true;
		}
		return false;
	}

	/**
	 * 待进入
	 */
	public final boolean isWaiting() {
		// True only for status 2 or 6.
		switch (status) {
		case 2:
		case 6:
			return true;
		}
		return false;
	}

	/**
	 * Loads the day labels from resources on first use and keeps them in a static field. startTime
	 * is in seconds and is turned into milliseconds. The start day is compared as formatted text
	 * with today and with now plus 86400000 ms (one day). Today returns dayLabels[0], tomorrow
	 * returns dayLabels[1], and any other day returns a date-time string.
	 */
	public final String formatDateLabel(Context ctx) {

		if (dayLabels == null || dayLabels.length < 1) {
			dayLabels = ctx.getResources().getStringArray(R.array.zb_start_data);
		}

		String sTime = DateUtil.formatDay(startTime * 1000);
		if (sTime.equals(DateUtil.formatDay(System.currentTimeMillis()))) {
			return dayLabels[0];
		} else if (sTime.equals(DateUtil.formatDay(86400000L + System.currentTimeMillis()))) {
			return dayLabels[1];
		}
		return DateUtil.formatDayTime(startTime * 1000);
	}

	public final String formatStartTime() {
		return DateUtil.formatStart(startTime);
	}

	public final String formatTimeRange() {
		return DateUtil.format(startTime, "yyyy.MM.dd　HH:mm") + "-" + DateUtil.formatEnd(endTime);
	}

	public void setEncType(int encType) {
		this.encType = encType;
	}

	public void setSourceId(String sourceId) {
		this.sourceId = sourceId;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	/**
	 * Moves 1 to 2 when isEntered is true and 2 back to 1 when it is false. Moves 6 to 7 when it
	 * is false and 7 to 6 when it is true. Other statuses, or a call that repeats the current
	 * state such as status 2 with true, leave status unchanged.
	 */
	public final void toggleStatus(boolean isEntered) {
		switch (status) {
		case 1:
			if (isEntered) {
				status = 2;
			}
			break;
		case 2:
			if (!isEntered) {
				status = 1;
			}
			break;
		case 6:
			if (!isEntered) {
				status = 7;
			}
			break;
		case 7:
			if (isEntered) {
				status = 6;
			}
			break;
		}
	}
}
