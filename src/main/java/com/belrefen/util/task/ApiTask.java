package com.belrefen.util.task;

import java.util.Map;

import org.json.JSONException;

/**
 * A request to the app's API that reads the whole answer itself (parseResponse gets the body, null
 * on failure) and calls the listener with the bare task id.
 */
public abstract class ApiTask extends BaseTask {

	public ApiTask(TaskListener l, short taskId) {
		super(l, taskId);
	}

	protected abstract Map<String, String> buildParams();

	protected abstract void parseResponse(String result) throws JSONException;

	@Override
	protected final Map<String, String> getParams() {
		return buildParams();
	}

	@Override
	protected short onResponse(String body) throws JSONException {
		parseResponse(body);
		return 0;
	}

	@Override
	protected short packCode(short result) {
		return taskId;
	}
}
