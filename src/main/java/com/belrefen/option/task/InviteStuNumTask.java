/*
 * Requests per-question-bank invited student numbers with the getInviteStuNum action on the Option
 * endpoint. The reply is parsed into one BankInviteInfo. It differs from InviteTimeNumTask only in
 * the action name.
 */
package com.belrefen.option.task;

import android.support.v4.util.ArrayMap;

import com.belrefen.common.api.BaseApi;
import com.belrefen.common.framework.TaskCode;
import com.belrefen.option.model.BankInviteInfo;
import com.belrefen.util.task.TaskListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * 邀请学员人数(按题库)
 */
public class InviteStuNumTask extends TaskCode {

	private BankInviteInfo info;

	public InviteStuNumTask(TaskListener l, short tag) {
		super(l, tag);
	}

	@Override
	protected Map<String, String> getParams() {
		url = BaseApi.getBaseUrl() + "Option";
		Map<String, String> args = new ArrayMap<String, String>();
		BaseApi.putActionParams(args, "getInviteStuNum");
		return args;
	}

	@Override
	protected void parseData(String json) throws JSONException {
		if (json == null)
			return;
		info = new BankInviteInfo(new JSONObject(json));
	}

	public BankInviteInfo getInfo() {
		return info;
	}
}
