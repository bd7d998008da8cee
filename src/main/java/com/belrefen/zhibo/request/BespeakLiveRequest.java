/*
 * Sends the request that books the given live, with the live id and the bespeakLive action on the
 * live endpoint. The response body is not parsed.
 */
package com.belrefen.zhibo.request;

import android.support.v4.util.ArrayMap;

import com.belrefen.common.api.BaseApi;
import com.belrefen.common.framework.TaskCode;
import com.belrefen.util.task.TaskListener;

import java.util.Map;

/**
 * 直播预告-预约 接口
 * 
 */
public class BespeakLiveRequest extends TaskCode {

	private String liveId;

	public BespeakLiveRequest(TaskListener l, short tag, String liveId) {
		super(l, tag);
		this.liveId = liveId;
	}

	/**
	 * Sets the target url on every call, then builds the parameter map.
	 */
	@Override
	protected Map<String, String> getParams() {
		url = BaseApi.LIVE_URL;
		Map<String, String> args = new ArrayMap<String, String>();
		args.put("live_id", liveId);
		BaseApi.putActionParams(args, "bespeakLive");
		return args;
	}

	/**
	 * Nothing is stored from the reply.
	 */
	@Override
	protected void parseData(String json) {}

}
