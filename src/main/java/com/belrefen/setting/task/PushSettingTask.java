/*
 * Sends the push switch value to the Setting endpoint under the action setPush and reads nothing
 * back.
 */
package com.belrefen.setting.task;

import android.support.v4.util.ArrayMap;

import com.belrefen.common.api.BaseApi;
import com.belrefen.common.framework.TaskCode;
import com.belrefen.util.task.TaskListener;

import java.util.Map;

/**
 * 推送开关: "2" 打开, "1" 关闭
 */
public class PushSettingTask extends TaskCode {

	private String pushStatus;

	public PushSettingTask(TaskListener l, short tag, String pushStatus) {
		super(l, tag);
		this.pushStatus = pushStatus;
	}

	@Override
	protected Map<String, String> getParams() {
		url = BaseApi.getBaseUrl() + "Setting";
		Map<String, String> args = new ArrayMap<String, String>();
		// pushStatus is passed through unchanged, so the caller must supply a value the server
		// accepts.
		args.put("push_status", pushStatus);
		BaseApi.putActionParams(args, "setPush");
		return args;
	}

	/**
	 * No data is read from the response.
	 */
	@Override
	protected void parseData(String json) {}
}
