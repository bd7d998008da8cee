/*
 * Requests the popup advertisement for a given ad position and the current subject, and turns the
 * response's ad object into AdPopupData.
 */
package com.belrefen.home.task;

import com.belrefen.account.manager.AccountManager;
import com.belrefen.common.api.BaseApi;
import com.belrefen.common.framework.TaskCode;
import com.belrefen.home.model.AdPopupData;
import com.belrefen.util.task.TaskListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * desc: 弹出广告; result 为空表示没有
 */
public class PopupAdTask extends TaskCode {

	private int position;
	public AdPopupData result;

	/**
	 * @param position 广告位
	 */
	public PopupAdTask(TaskListener l, short taskId, int position) {
		super(l, taskId);
		this.position = position;
	}

	@Override
	protected Map<String, String> getParams() {
		url = BaseApi.getBaseUrl() + "Home";
		Map<String, String> params = new HashMap<>();
		BaseApi.putActionParams(params, "getPopupAd");
		// The position is sent as decimal text, together with the subject id read from
		// AccountManager when the request is built.
		params.put("position", "" + position);
		params.put("subject_id", AccountManager.getInstance().getSubjectId());
		return params;
	}

	@Override
	protected void parseData(String data) throws JSONException {
		// Null data and a response without an ad object both end in a null result, so one null
		// check covers both cases.
		JSONObject o = data == null ? null : new JSONObject(data).optJSONObject("ad");
		result = o == null ? null : new AdPopupData(o);
	}
}
