/*
 * Fetches the details of one live for the current account's project and subject. On status 100 it
 * parses the data into a LiveInfo together with its series entries. The callers read the result
 * from the public fields after parseResult has run.
 */
package com.belrefen.zhibo.request;

import android.support.v4.util.ArrayMap;

import com.belrefen.account.manager.AccountManager;
import com.belrefen.common.api.BaseApi;
import com.belrefen.util.task.BaseTask;
import com.belrefen.util.task.TaskListener;
import com.belrefen.zhibo.model.LiveInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveInfoRequest extends BaseTask {

	private String liveId;
	/**
	 * Both stay null unless the reply has status 100.
	 */
	public LiveInfo liveInfo;
	public List<LiveInfo> seriesList;
	public int status;
	public String ret;

	public LiveInfoRequest(TaskListener l, short tag, String liveId) {
		super(l, tag);
		this.liveId = liveId;
	}

	/**
	 * The project and subject ids are read from AccountManager each time this runs.
	 */
	@Override
	protected Map<String, String> getParams() {
		url = BaseApi.LIVE_URL;
		Map<String, String> args = new ArrayMap<String, String>();
		args.put("project_id", AccountManager.getInstance().getProjectId());
		args.put("subject_id", AccountManager.getInstance().getSubjectId());
		args.put("live_id", liveId);
		BaseApi.putActionParams(args, "getLiveInfo");
		return args;
	}

	@Override
	protected void parseResult(String json) throws JSONException {
		JSONObject root = new JSONObject(json);
		status = root.getInt("status");
		ret = root.getString("ret");
		if (status == 100) {
			seriesList = new ArrayList<LiveInfo>();
			root = root.getJSONObject("data");
			JSONObject info = root.getJSONObject("listReturn");
			liveInfo = new LiveInfo();
			// Passing the list makes parseFromJson parse the series into it, with any top entry
			// placed first.
			liveInfo.parseFromJson(info, seriesList);
		}
	}
}
