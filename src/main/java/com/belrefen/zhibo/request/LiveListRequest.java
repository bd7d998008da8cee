/*
 * Requests one page of lives for a subject from the live endpoint, optionally limited to playback.
 * It turns each entry of listReturn into a LiveInfo.
 */
package com.belrefen.zhibo.request;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.belrefen.account.manager.AccountManager;
import com.belrefen.common.api.BaseApi;
import com.belrefen.common.framework.TaskCode;
import com.belrefen.util.task.TaskListener;
import com.belrefen.zhibo.model.LiveInfo;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新直播列表
 * 
 */
public final class LiveListRequest extends TaskCode {

	/**
	 * 科目ID (living:根据科目得到所有直播列表)
	 */
	private int subjectId;
	/**
	 * 是否是回放
	 */
	private boolean isPlaybackOnly;
	/**
	 * 页码
	 */
	private int pageNum;
	/**
	 * Stays null when the body is empty, has no listReturn, or the list is empty.
	 */
	public ArrayList<LiveInfo> liveList;

	public LiveListRequest(TaskListener l, short tag, int subjectId, boolean isPlaybackOnly, int pageNum) {
		super(l, tag);
		this.subjectId = subjectId;
		this.pageNum = pageNum;
		this.isPlaybackOnly = isPlaybackOnly;
	}

	@Override
	protected final Map<String, String> getParams() {
		url = BaseApi.LIVE_URL;
		Map<String, String> args = new ArrayMap<String, String>();
		// 就是项目ID
		args.put("project_id", AccountManager.getInstance().getProjectId());
		// 科目id
		args.put("subject_id", "" + subjectId);
		args.put("page_num", "" + pageNum);
		// Playback-only sends "1". Otherwise an empty string is sent, not "0".
		args.put("is_playback", isPlaybackOnly ? "1" : "");
		BaseApi.putActionParams(args, "getListLive");
		return args;
	}

	@Override
	protected void parseData(String json) throws JSONException {
		if (!TextUtils.isEmpty(json)) {
			JSONObject o = new JSONObject(json);
			JSONArray array = o.optJSONArray("listReturn");
			if (array != null && array.length() > 0) {
				liveList = new ArrayList<LiveInfo>();
				for (int i = 0; i < array.length(); i++) {
					o = array.getJSONObject(i);
					liveList.add(new LiveInfo(o));
				}
			}
		}
	}
}
