/*
 * Requests exchangeable gift courses with the getGiftInfo action on the Option endpoint. The reply
 * is parsed into three public fields: course ids, remaining exchanges and invite count. getParams
 * also assigns the inherited url.
 */
package com.belrefen.option.task;

import android.support.v4.util.ArrayMap;

import com.belrefen.common.api.BaseApi;
import com.belrefen.common.framework.TaskCode;
import com.belrefen.util.task.TaskListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * 可兑换的赠送课程: 可兑换课程 id, 剩余兑换次数, 已邀请人数
 */
public class GiftInfoTask extends TaskCode {

	public long[] giftCourseIds;
	public int remainCount;
	public int inviteCount;

	public GiftInfoTask(TaskListener l, short tag) {
		super(l, tag);
	}

	@Override
	protected Map<String, String> getParams() {
		url = BaseApi.getBaseUrl() + "Option";
		Map<String, String> args = new ArrayMap<String, String>();
		BaseApi.putActionParams(args, "getGiftInfo");
		return args;
	}

	@Override
	protected void parseData(String json) throws JSONException {
		if (json == null)
			return;
		JSONObject jo = new JSONObject(json);
		remainCount = jo.optInt("remain_count");
		inviteCount = jo.optInt("invite_count");
		JSONArray ids = jo.optJSONArray("course_ids");
		// A missing array leaves giftCourseIds null, while an empty one gives a zero-length array,
		// unlike the list tasks.
		if (ids != null) {
			giftCourseIds = new long[ids.length()];
			for (int i = 0; i < ids.length(); i++) {
				// getLong throws JSONException for an element that is not a number.
				giftCourseIds[i] = ids.getLong(i);
			}
		}
	}
}
