/*
 * Requests past gift records with the getGiftRecords action on the Option endpoint. Each element
 * of list becomes a GiftCourse through its JSON constructor. getParams also assigns the inherited
 * url.
 */
package com.belrefen.option.task;

import android.support.v4.util.ArrayMap;

import com.belrefen.common.api.BaseApi;
import com.belrefen.common.framework.TaskCode;
import com.belrefen.option.model.GiftCourse;
import com.belrefen.util.task.TaskListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 赠送课程记录
 */
public class GiftRecordTask extends TaskCode {

	private List<GiftCourse> giftRecords;

	public GiftRecordTask(TaskListener l, short tag) {
		super(l, tag);
	}

	@Override
	protected Map<String, String> getParams() {
		url = BaseApi.getBaseUrl() + "Option";
		Map<String, String> args = new ArrayMap<String, String>();
		BaseApi.putActionParams(args, "getGiftRecords");
		return args;
	}

	@Override
	protected void parseData(String json) throws JSONException {
		if (json == null)
			return;
		// With no records the list stays null.
		JSONArray array = new JSONObject(json).optJSONArray("list");
		if (array != null && array.length() > 0) {
			giftRecords = new ArrayList<GiftCourse>();
			for (int i = 0; i < array.length(); i++) {
				// The JSON constructor leaves tag, status and selected at their defaults.
				giftRecords.add(new GiftCourse(array.getJSONObject(i)));
			}
		}
	}

	public List<GiftCourse> getGiftRecords() {
		return giftRecords;
	}
}
