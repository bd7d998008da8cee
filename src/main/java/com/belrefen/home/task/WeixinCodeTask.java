/*
 * Fetches the address of a WeChat official-account QR code image and that account's name into two
 * public fields.
 */
package com.belrefen.home.task;

import com.belrefen.common.api.BaseApi;
import com.belrefen.common.framework.TaskCode;
import com.belrefen.util.task.TaskListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * desc: 微信公众号: 二维码图片地址和公众号名称
 */
public class WeixinCodeTask extends TaskCode {

	public String imageUrl;
	public String name;

	public WeixinCodeTask(TaskListener l, short taskId) {
		super(l, taskId);
	}

	@Override
	protected Map<String, String> getParams() {
		url = BaseApi.getBaseUrl() + "Home";
		Map<String, String> params = new HashMap<>();
		BaseApi.putActionParams(params, "getWeixinCode");
		return params;
	}

	@Override
	protected void parseData(String data) throws JSONException {
		JSONObject o = new JSONObject(data);
		// Missing keys give empty strings; both fields stay null until a response has been parsed.
		imageUrl = o.optString("imageUrl");
		name = o.optString("name");
	}
}
