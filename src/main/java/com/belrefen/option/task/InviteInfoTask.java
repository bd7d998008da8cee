/*
 * Requests invite links and the invited count with the getInviteInfo action on the Option
 * endpoint. The whole reply is parsed into one InviteInfo. getParams also assigns the inherited
 * url.
 */
package com.belrefen.option.task;

import android.support.v4.util.ArrayMap;

import com.belrefen.common.api.BaseApi;
import com.belrefen.common.framework.TaskCode;
import com.belrefen.option.model.InviteInfo;
import com.belrefen.util.task.TaskListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * 邀请信息: 邀请地址, 规则地址, 已邀请人数
 */
public class InviteInfoTask extends TaskCode {

	private InviteInfo inviteInfo;

	public InviteInfoTask(TaskListener l, short tag) {
		super(l, tag);
	}

	@Override
	protected Map<String, String> getParams() {
		url = BaseApi.getBaseUrl() + "Option";
		Map<String, String> args = new ArrayMap<String, String>();
		BaseApi.putActionParams(args, "getInviteInfo");
		return args;
	}

	@Override
	protected void parseData(String json) throws JSONException {
		if (json == null)
			return;
		// A null reply leaves inviteInfo null for the getter.
		inviteInfo = new InviteInfo(new JSONObject(json));
	}

	public InviteInfo getInviteInfo() {
		return inviteInfo;
	}
}
