/*
 * Requests the number of questions done with the getProblemCount action on the Option endpoint,
 * and reads count from the reply. getParams also assigns the inherited url.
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
 * 做过的题数
 */
public class ProblemsTask extends TaskCode {

	private int count;

	public ProblemsTask(TaskListener l, short tag) {
		super(l, tag);
	}

	@Override
	protected Map<String, String> getParams() {
		url = BaseApi.getBaseUrl() + "Option";
		Map<String, String> args = new ArrayMap<String, String>();
		BaseApi.putActionParams(args, "getProblemCount");
		return args;
	}

	@Override
	protected void parseData(String json) throws JSONException {
		// A missing count key gives 0 through optInt.
		count = new JSONObject(json).optInt("count");
	}

	public int getCount() {
		return count;
	}
}
