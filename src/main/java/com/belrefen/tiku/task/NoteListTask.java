/*
 * Fetches one page of notes and parses the reply's "notes" array into NoteData objects in notes.
 * scope, questionId, own and page are all sent on every request, whatever the scope.
 */
package com.belrefen.tiku.task;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.belrefen.common.api.BaseApi;
import com.belrefen.common.framework.TaskCode;
import com.belrefen.tiku.model.NoteData;
import com.belrefen.util.task.TaskListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 笔记列表。scope 1：我的笔记（own）或收藏的笔记；scope 0：某道题的笔记. 回调只带任务id; 调用方读 status (100 成功) 和 message.
 */
public class NoteListTask extends TaskCode {

	private int scope;
	/**
	 * Sent with every scope, not only with scope 0.
	 */
	private int questionId;
	private boolean own;
	private int page;
	public List<NoteData> notes;

	public NoteListTask(TaskListener l, short tag, int scope, int questionId, boolean own, int page) {
		super(l, tag);
		this.scope = scope;
		this.questionId = questionId;
		this.own = own;
		this.page = page;
	}

	@Override
	protected Map<String, String> getParams() {
		url = BaseApi.TIKU_URL;
		Map<String, String> args = new ArrayMap<String, String>();
		args.put("scope", "" + scope);
		args.put("question_id", "" + questionId);
		// own is sent as "1" or "0".
		args.put("own", own ? "1" : "0");
		args.put("page", "" + page);
		BaseApi.putActionParams(args, "getNotes");
		return args;
	}

	@Override
	protected void parseData(String json) throws JSONException {
		notes = new ArrayList<NoteData>();
		// An empty body, or a missing "notes" array, leaves notes empty instead of failing.
		JSONArray array = TextUtils.isEmpty(json) ? null : new JSONObject(json).optJSONArray("notes");
		for (int i = 0; array != null && i < array.length(); i++) {
			notes.add(new NoteData(array.getJSONObject(i)));
		}
	}

	/**
	 * Returns the task id whatever the result code, so success and failure reach the listener
	 * under the same code.
	 */
	@Override
	protected short packCode(short result) {
		return taskId;
	}
}
