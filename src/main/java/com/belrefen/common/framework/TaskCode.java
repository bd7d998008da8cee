package com.belrefen.common.framework;

import com.belrefen.util.task.BaseTask;
import com.belrefen.util.task.TaskListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Request whose hook gets the "data" of the envelope {"status":100,"ret":"msg","data":{...}}, and
 * the helpers that split the code the listener gets.
 */
public abstract class TaskCode extends BaseTask {

	public TaskCode(TaskListener l, short taskId) {
		super(l, taskId);
	}

	/** The task id, low 12 bits of the code. */
	public static short getTaskId(short code) {
		return (short) (code & 0x0FFF);
	}

	/** The result, high 4 bits: 0 ok, 0x1000 server message, 0x2000 login expired, 0x4000 no network. */
	public static short getResult(short code) {
		return (short) (code & 0xF000);
	}

	/** Gets "data" as a string (null when absent), only when the result is 0. */
	protected abstract void parseData(String data) throws JSONException;

	@Override
	protected short onResponse(String body) throws JSONException {
		if (body == null) {
			return RESULT_NO_NET;
		}
		JSONObject root = new JSONObject(body);
		status = root.optInt("status");
		message = root.optString("ret");
		short result = (short) getStatusCodes().get(status, RESULT_MESSAGE);
		if (result == 0) {
			Object data = root.opt("data");
			parseData(data == null || data == JSONObject.NULL ? null : data.toString());
		}
		return result;
	}
}
