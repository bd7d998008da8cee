/*
 * Builds the request for one page of a question list and parses the reply into question types and
 * answer records. getParams sets the target url and form arguments from the constructor values,
 * and parseData turns the returned JSON into the two public lists.
 */
package com.belrefen.tiku.task;

import android.support.v4.util.ArrayMap;

import com.belrefen.common.api.BaseApi;
import com.belrefen.common.framework.TaskCode;
import com.belrefen.tiku.model.AnswerRecord;
import com.belrefen.tiku.model.QuestionType;
import com.belrefen.util.task.TaskListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收藏（listType 3）或错题（listType 2）中一种题型的题，按页；types 为列表里有的题型，没有题时为 null
 */
public class ListTask extends TaskCode {

	private int listType;
	private int page;
	private QuestionType type;
	private boolean isRefresh;
	/**
	 * Both public lists stay null unless the reply holds a non-empty array under that key.
	 */
	public List<QuestionType> types;
	public List<AnswerRecord> records;

	public ListTask(TaskListener l, short tag, int listType, int page, QuestionType type, boolean isRefresh) {
		super(l, tag);
		this.listType = listType;
		this.page = page;
		this.type = type;
		this.isRefresh = isRefresh;
	}

	@Override
	protected Map<String, String> getParams() {
		// Sets the inherited url field here rather than in the constructor.
		url = BaseApi.TIKU_URL;
		Map<String, String> args = new ArrayMap<String, String>();
		args.put("list_type", "" + listType);
		args.put("page", "" + page);
		// A null type sends an empty type_id.
		args.put("type_id", type == null ? "" : "" + type.getTypeId());
		args.put("refresh", isRefresh ? "1" : "0");
		// Passes the getQuestionList action name to BaseApi, which adds it to the same map.
		BaseApi.putActionParams(args, "getQuestionList");
		return args;
	}

	@Override
	protected void parseData(String json) throws JSONException {
		JSONObject o = new JSONObject(json);
		JSONArray array = o.optJSONArray("types");
		if (array != null && array.length() > 0) {
			types = new ArrayList<QuestionType>();
			for (int i = 0; i < array.length(); i++) {
				// getJSONObject throws JSONException for a non-object element, and parseData
				// passes it on.
				types.add(new QuestionType(array.getJSONObject(i)));
			}
		}
		array = o.optJSONArray("records");
		if (array != null && array.length() > 0) {
			records = new ArrayList<AnswerRecord>();
			for (int i = 0; i < array.length(); i++) {
				records.add(new AnswerRecord(array.getJSONObject(i)));
			}
		}
	}
}
