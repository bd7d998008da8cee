/*
 * Fetches the score report of a submitted record and spreads it over public fields. Parsing goes
 * in this order: the scalar figures, the per-type stats rows, the questions split into all and
 * wrong, then the recommendations. It stops at the first required array that is missing, so the
 * lists after it keep their earlier values.
 */
package com.belrefen.tiku.task;

import android.support.v4.util.ArrayMap;

import com.belrefen.common.api.BaseApi;
import com.belrefen.common.framework.TaskCode;
import com.belrefen.tiku.model.AnswerRecord;
import com.belrefen.tiku.model.RecommendData;
import com.belrefen.util.task.TaskListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 交卷后的成绩报告 (服务器判分): 分数、平均分、击败率、排名、各题型统计、全部题与错题、推荐
 */
public class StartTask extends TaskCode {

	private String recordId;
	/**
	 * Passed through unchanged as the source parameter, written as decimal text.
	 */
	private int source;
	public String shareUrl;
	public String shareText;
	/** 用时, 秒 */
	public int duration;
	/** 20 为自由组卷 */
	public int examType;
	public String average;
	public int beatRate;
	public int rank;
	public String score;
	public String paperTitle;
	/** 每行 type、count、score、total、rank */
	public List<Map<String, String>> stats;
	public List<AnswerRecord> allQuestions;
	/** 做错与未答的题 */
	public List<AnswerRecord> wrongQuestions;
	public List<RecommendData> recommends;

	public StartTask(TaskListener l, short tag, String recordId, int source) {
		super(l, tag);
		this.recordId = recordId;
		this.source = source;
	}

	@Override
	protected Map<String, String> getParams() {
		url = BaseApi.TIKU_URL;
		Map<String, String> args = new ArrayMap<String, String>();
		args.put("record_id", recordId);
		args.put("source", "" + source);
		BaseApi.putActionParams(args, "report");
		return args;
	}

	@Override
	protected void parseData(String json) throws JSONException {
		JSONObject o = new JSONObject(json);
		// The scalar fields use opt getters, so a missing one becomes "" or 0 instead of failing.
		shareUrl = o.optString("shareUrl");
		shareText = o.optString("shareText");
		duration = o.optInt("duration");
		examType = o.optInt("examType");
		average = o.optString("average");
		beatRate = o.optInt("beatRate");
		rank = o.optInt("rank");
		score = o.optString("score");
		paperTitle = o.optString("paperTitle");
		stats = new ArrayList<Map<String, String>>();
		// "stats", "questions" and "recommends" are required arrays, and getJSONArray throws if
		// any of them is missing.
		JSONArray array = o.getJSONArray("stats");
		for (int i = 0; i < array.length(); i++) {
			JSONObject row = array.getJSONObject(i);
			Map<String, String> map = new HashMap<String, String>();
			// Each row keeps only these five keys, all as strings; a missing key maps to "".
			for (String k : new String[] { "type", "count", "score", "total", "rank" }) {
				map.put(k, row.optString(k));
			}
			stats.add(map);
		}
		allQuestions = new ArrayList<AnswerRecord>();
		wrongQuestions = new ArrayList<AnswerRecord>();
		array = o.getJSONArray("questions");
		for (int i = 0; i < array.length(); i++) {
			AnswerRecord q = new AnswerRecord(array.getJSONObject(i));
			// Indices follow the reply order from 0. When a question is wrong, the same
			// AnswerRecord object goes into both lists.
			q.setIndex(i);
			allQuestions.add(q);
			// Every question object must carry a boolean "correct", or getBoolean throws. A value
			// of false also puts the question into wrongQuestions.
			if (!array.getJSONObject(i).getBoolean("correct")) {
				wrongQuestions.add(q);
			}
		}
		recommends = new ArrayList<RecommendData>();
		array = o.getJSONArray("recommends");
		for (int i = 0; i < array.length(); i++) {
			recommends.add(new RecommendData(array.getJSONObject(i)));
		}
	}
}
