/*
 * Requests the user's emblems with the getEmblems action on the Option endpoint. The emblem list
 * and the emblem wall address are parsed from the reply into fields that the getters expose.
 * getParams also assigns the inherited url.
 */
package com.belrefen.option.task;

import android.support.v4.util.ArrayMap;

import com.belrefen.common.api.BaseApi;
import com.belrefen.common.framework.TaskCode;
import com.belrefen.option.model.EmblemItem;
import com.belrefen.util.task.TaskListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 勋章列表和勋章墙地址
 */
public class EmblemTask extends TaskCode {

	private List<EmblemItem> emblemList;
	private String emblemWallUrl;

	public EmblemTask(TaskListener l, short tag) {
		super(l, tag);
	}

	@Override
	protected Map<String, String> getParams() {
		url = BaseApi.getBaseUrl() + "Option";
		Map<String, String> args = new ArrayMap<String, String>();
		BaseApi.putActionParams(args, "getEmblems");
		return args;
	}

	@Override
	protected void parseData(String json) throws JSONException {
		if (json == null)
			return;
		JSONObject jo = new JSONObject(json);
		// Read before the list, so the address is kept even when there are no emblems.
		emblemWallUrl = jo.optString("emblem_wall_url");
		// With no emblems the list stays null.
		JSONArray array = jo.optJSONArray("list");
		if (array != null && array.length() > 0) {
			emblemList = new ArrayList<EmblemItem>();
			for (int i = 0; i < array.length(); i++) {
				// A non-object element makes getJSONObject throw JSONException out of parseData,
				// leaving the list partly filled.
				emblemList.add(new EmblemItem(array.getJSONObject(i)));
			}
		}
	}

	public List<EmblemItem> getEmblemList() {
		return emblemList;
	}

	public String getEmblemWallUrl() {
		return emblemWallUrl;
	}
}
