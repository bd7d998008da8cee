/*
 * Requests today's motivational sentence with the getIncentiveWord action on the Option endpoint.
 * The whole reply object becomes one IncentiveWord. getParams also assigns the inherited url.
 */
package com.belrefen.option.task;

import android.support.v4.util.ArrayMap;

import com.belrefen.common.api.BaseApi;
import com.belrefen.common.framework.TaskCode;
import com.belrefen.option.model.IncentiveWord;
import com.belrefen.util.task.TaskListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * 今日激励话语
 */
public class IncentiveWordTask extends TaskCode {

	private IncentiveWord incentiveWord;

	public IncentiveWordTask(TaskListener l, short tag) {
		super(l, tag);
	}

	@Override
	protected Map<String, String> getParams() {
		url = BaseApi.getBaseUrl() + "Option";
		Map<String, String> args = new ArrayMap<String, String>();
		BaseApi.putActionParams(args, "getIncentiveWord");
		return args;
	}

	@Override
	protected void parseData(String json) throws JSONException {
		if (json == null)
			return;
		// The reply's top level is the word itself; a null reply leaves the field null.
		incentiveWord = new IncentiveWord(new JSONObject(json));
	}

	public IncentiveWord getIncentiveWord() {
		return incentiveWord;
	}
}
