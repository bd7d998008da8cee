/*
 * Posts a feedback text to the Setting endpoint under the action sendFeedback. It adds the app's
 * version name and the device model. The response body is ignored.
 */
package com.belrefen.setting.task;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.util.ArrayMap;

import com.belrefen.common.api.BaseApi;
import com.belrefen.common.framework.TaskCode;
import com.belrefen.util.task.TaskListener;

import java.util.Map;

/**
 * 发送意见反馈, 附带应用版本和机型
 */
public class FeedbackSendTask extends TaskCode {

	private String content;
	private String version;

	public FeedbackSendTask(Context context, String content, TaskListener l, short tag) {
		super(l, tag);
		this.content = content;
		try {
			// The version name is read once, here. If the package lookup fails, the version is
			// sent as an empty string.
			version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			version = "";
		}
	}

	@Override
	protected Map<String, String> getParams() {
		// url is an inherited field that is set inside getParams. The request target is therefore
		// rebuilt each time the params are built.
		url = BaseApi.getBaseUrl() + "Setting";
		Map<String, String> args = new ArrayMap<String, String>();
		args.put("content", content);
		args.put("version", version);
		args.put("device", Build.MODEL);
		BaseApi.putActionParams(args, "sendFeedback");
		return args;
	}

	/**
	 * No data is read from the response.
	 */
	@Override
	protected void parseData(String json) {}
}
