/*
 * Requests study-time statistics with the getLearnTime action on the Option endpoint. Each element
 * of records becomes a StudyRecord of date and time. The maximum, beat percentage, recommended,
 * average and total figures are read from the top level. getParams also assigns the inherited url.
 */
package com.belrefen.option.task;

import android.support.v4.util.ArrayMap;

import com.belrefen.common.api.BaseApi;
import com.belrefen.common.framework.TaskCode;
import com.belrefen.common.util.StudyRecord;
import com.belrefen.util.task.TaskListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 学习时长: 最近七天每天的记录(毫秒), 七天中的最大值, 超过的同学比例, 推荐和平均每日时长, 总时长(秒)
 */
public class LearnTimeTask extends TaskCode {

	private List<StudyRecord> records;
	private int maxTime;
	private int beatPercent;
	private int recommendTime;
	private int averageTime;
	private long totalTime;

	public LearnTimeTask(TaskListener l, short tag) {
		super(l, tag);
	}

	@Override
	protected Map<String, String> getParams() {
		url = BaseApi.getBaseUrl() + "Option";
		Map<String, String> args = new ArrayMap<String, String>();
		BaseApi.putActionParams(args, "getLearnTime");
		return args;
	}

	@Override
	protected void parseData(String json) throws JSONException {
		JSONObject jo = new JSONObject(json);
		// Always replaced by a new list, so after parsing it is never null, only empty when the
		// reply has no records.
		records = new ArrayList<StudyRecord>();
		JSONArray list = jo.optJSONArray("records");
		// The null check sits in the loop condition, so a missing array just skips the loop.
		for (int i = 0; list != null && i < list.length(); i++) {
			JSONObject r = list.getJSONObject(i);
			// Missing keys in a record give an empty date or a time of 0.
			records.add(new StudyRecord(r.optString("date"), r.optLong("time")));
		}
		// Missing statistics default to 0 through optInt and optLong.
		maxTime = jo.optInt("max_time");
		beatPercent = jo.optInt("beat_percent");
		recommendTime = jo.optInt("recommend_time");
		averageTime = jo.optInt("average_time");
		totalTime = jo.optLong("total_time");
	}

	public List<StudyRecord> getRecords() {
		return records;
	}

	/** seconds */
	public int getMaxTime() {
		return maxTime;
	}

	public int getBeatPercent() {
		return beatPercent;
	}

	/** seconds a day */
	public int getRecommendTime() {
		return recommendTime;
	}

	/** seconds a day */
	public int getAverageTime() {
		return averageTime;
	}

	/** seconds */
	public long getTotalTime() {
		return totalTime;
	}
}
