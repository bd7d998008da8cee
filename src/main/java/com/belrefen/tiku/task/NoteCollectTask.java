/*
 * Marks or unmarks one note by sending a note id, target id, paper id and a collect flag, and
 * ignores the reply body.
 */
package com.belrefen.tiku.task;

import android.support.v4.util.ArrayMap;

import com.belrefen.common.api.BaseApi;
import com.belrefen.common.framework.TaskCode;
import com.belrefen.util.task.TaskListener;

import java.util.Map;

/**
 * 收藏或取消收藏一条笔记. 回调只带任务id; 调用方读 status (100 成功) 和 message.
 */
public class NoteCollectTask extends TaskCode {

	private int noteId;
	private int targetId;
	private int paperId;
	private boolean collect;

	public NoteCollectTask(TaskListener l, short tag, int noteId, int targetId, int paperId, boolean collect) {
		super(l, tag);
		this.noteId = noteId;
		this.targetId = targetId;
		this.paperId = paperId;
		this.collect = collect;
	}

	@Override
	protected Map<String, String> getParams() {
		url = BaseApi.TIKU_URL;
		Map<String, String> args = new ArrayMap<String, String>();
		args.put("note_id", "" + noteId);
		args.put("target_id", "" + targetId);
		args.put("paper_id", "" + paperId);
		// collect is sent as "1" to mark the note and "0" to unmark it.
		args.put("collect", collect ? "1" : "0");
		BaseApi.putActionParams(args, "collectNote");
		return args;
	}

	@Override
	protected void parseData(String json) {
	}

	/**
	 * The result code passed in is dropped and the task id is returned instead, so the listener
	 * gets the same code whether the request succeeded or failed.
	 */
	@Override
	protected short packCode(short result) {
		return taskId;
	}
}
