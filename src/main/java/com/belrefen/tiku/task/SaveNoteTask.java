/*
 * Creates or edits the note on one question, then parses the saved note from the reply's "note"
 * object into note.
 */
package com.belrefen.tiku.task;

import android.support.v4.util.ArrayMap;

import com.belrefen.common.api.BaseApi;
import com.belrefen.common.framework.TaskCode;
import com.belrefen.tiku.model.NoteData;
import com.belrefen.util.task.TaskListener;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新写或修改一道题的笔记. 回调只带任务id; 调用方读 status (100 成功) 和 message.
 */
public class SaveNoteTask extends TaskCode {

	private boolean isPublic;
	private String text;
	private int questionId;
	/**
	 * Null means a new note; otherwise its note id tells the server which note to change.
	 */
	private NoteData oldNote;
	public NoteData note;

	public SaveNoteTask(TaskListener l, short tag, boolean isPublic, String text, int questionId, NoteData oldNote) {
		super(l, tag);
		this.isPublic = isPublic;
		this.text = text;
		this.questionId = questionId;
		this.oldNote = oldNote;
	}

	@Override
	protected Map<String, String> getParams() {
		url = BaseApi.TIKU_URL;
		Map<String, String> args = new ArrayMap<String, String>();
		// Example: a null oldNote sends note_id "0", while an old note with id 42 sends "42".
		args.put("note_id", oldNote == null ? "0" : "" + oldNote.getNoteId());
		args.put("question_id", "" + questionId);
		args.put("content", text);
		args.put("is_public", isPublic ? "1" : "0");
		BaseApi.putActionParams(args, "saveNote");
		return args;
	}

	@Override
	protected void parseData(String json) throws JSONException {
		// The "note" object is required. If it is absent, JSONException is thrown and note keeps
		// its previous value.
		note = new NoteData(new JSONObject(json).getJSONObject("note"));
	}

	/**
	 * Returns the task id regardless of the result, so the result code never reaches the listener.
	 */
	@Override
	protected short packCode(short result) {
		return taskId;
	}
}
