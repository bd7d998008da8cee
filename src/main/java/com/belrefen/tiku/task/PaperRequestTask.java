/*
 * Fetches the practice paper of one chapter by sending the chapter's id, and keeps the raw reply
 * as a JSONObject in paper.
 */
package com.belrefen.tiku.task;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.belrefen.common.api.BaseApi;
import com.belrefen.common.framework.TaskCode;
import com.belrefen.tiku.model.ChapterData;
import com.belrefen.util.task.TaskListener;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 章节练习的试卷
 */
public class PaperRequestTask extends TaskCode {

	/**
	 * Must be non-null when getParams runs, because its id is read there.
	 */
	private ChapterData chapter;
	/**
	 * 试卷（题目列表在 "questions" 中）
	 */
	public JSONObject paper;

	public PaperRequestTask(TaskListener l, short tag, ChapterData chapter) {
		super(l, tag);
		this.chapter = chapter;
	}

	@Override
	protected Map<String, String> getParams() {
		url = BaseApi.TIKU_URL;
		Map<String, String> args = new ArrayMap<String, String>();
		// getId is read when the request is built, not at construction.
		args.put("chapter_id", "" + chapter.getId());
		BaseApi.putActionParams(args, "chapterPaper");
		return args;
	}

	@Override
	protected void parseData(String json) throws JSONException {
		// An empty body leaves paper null, or at its earlier value, instead of throwing.
		if (!TextUtils.isEmpty(json)) {
			paper = new JSONObject(json);
		}
	}
}
