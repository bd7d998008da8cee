package com.belrefen.util.task;

import org.json.JSONException;

/**
 * Request whose parse hook reads the raw body itself. The listener gets the bare task id.
 */
public abstract class NetworkTask extends BaseTask {

	public NetworkTask(TaskListener l, short taskId) {
		super(l, taskId);
	}

	/**
	 * Gets the raw body, null when the request failed. Returns false for a null body.
	 */
	protected boolean parse(String json) throws JSONException {
		return json != null;
	}

	@Override
	protected short onResponse(String body) throws JSONException {
		parse(body);
		return 0;
	}

	@Override
	protected short packCode(short result) {
		return taskId;
	}
}
