/*
 * Requests the collected student count through the Option endpoint with the getCollectStuNum
 * action, and reads num from the reply. getParams assigns the inherited url as well as building
 * the action parameters.
 */
package com.belrefen.option.task;

import android.support.v4.util.ArrayMap;

import com.belrefen.common.api.BaseApi;
import com.belrefen.common.framework.TaskCode;
import com.belrefen.util.task.TaskListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * 已收集的学员人数
 */
public class CollectStuNumTask extends TaskCode {

	private int collectStuNum;

	public CollectStuNumTask(TaskListener l, short tag) {
		super(l, tag);
	}

	@Override
	protected Map<String, String> getParams() {
		url = BaseApi.getBaseUrl() + "Option";
		Map<String, String> args = new ArrayMap<String, String>();
		BaseApi.putActionParams(args, "getCollectStuNum");
		return args;
	}

	@Override
	protected void parseData(String json) throws JSONException {
		// A null reply leaves the count at 0.
		if (json == null)
			return;
		collectStuNum = new JSONObject(json).optInt("num");
	}

	public int getCollectStuNum() {
		return collectStuNum;
	}
}
