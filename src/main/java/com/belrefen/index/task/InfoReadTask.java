/*
 * Sends one message id to the Home endpoint with the readInfo action; the reply body is not
 * parsed.
 */
package com.belrefen.index.task;

import com.belrefen.common.api.BaseApi;
import com.belrefen.common.framework.TaskCode;
import com.belrefen.util.task.TaskListener;

import java.util.HashMap;
import java.util.Map;

/**
 * desc: 标记消息已读
 */
public class InfoReadTask extends TaskCode {

	private long infoId;

	public InfoReadTask(TaskListener l, short taskId, long infoId) {
		super(l, taskId);
		this.infoId = infoId;
	}

	@Override
	protected Map<String, String> getParams() {
		url = BaseApi.getBaseUrl() + "Home";
		Map<String, String> params = new HashMap<>();
		BaseApi.putActionParams(params, "readInfo");
		// The long id becomes text by string concatenation, e.g. 42 becomes "42".
		params.put("info_id", "" + infoId);
		return params;
	}

	@Override
	protected void parseData(String data) {
	}
}
