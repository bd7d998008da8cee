/*
 * Fetches one page of the user's free-assembled papers by sending page_size and page, and parses
 * the "list" array into FreePaper objects in result.
 */
package com.belrefen.tiku.task;

import android.support.v4.util.ArrayMap;

import com.belrefen.common.api.BaseApi;
import com.belrefen.common.framework.TaskCode;
import com.belrefen.tiku.model.FreePaper;
import com.belrefen.util.task.TaskListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户组过的试卷，按页，新的在前
 */
public class FreePaperListTask extends TaskCode {

	/**
	 * Both paging values are sent unchanged as decimal text. No range check happens here, so the
	 * server decides what page 0 or a negative size means.
	 */
	private int pageSize;
	private int page;
	public List<FreePaper> result;

	public FreePaperListTask(TaskListener l, short tag, int pageSize, int page) {
		super(l, tag);
		this.pageSize = pageSize;
		this.page = page;
	}

	@Override
	protected Map<String, String> getParams() {
		url = BaseApi.TIKU_URL;
		Map<String, String> args = new ArrayMap<String, String>();
		args.put("page_size", "" + pageSize);
		args.put("page", "" + page);
		BaseApi.putActionParams(args, "freePaperList");
		return args;
	}

	@Override
	protected void parseData(String json) throws JSONException {
		result = new ArrayList<FreePaper>();
		// A reply with no "list" array gives an empty result rather than an error.
		JSONArray array = new JSONObject(json).optJSONArray("list");
		for (int i = 0; array != null && i < array.length(); i++) {
			result.add(new FreePaper(array.getJSONObject(i)));
		}
	}
}
