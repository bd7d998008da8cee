/*
 * Fetches the information of one VIP paper before purchase, and parses the whole reply into a
 * PaperInfo2 that getPaperInfo returns.
 */
package com.belrefen.tiku.task;

import android.support.v4.util.ArrayMap;

import com.belrefen.common.api.BaseApi;
import com.belrefen.common.framework.TaskCode;
import com.belrefen.tiku.bean.PaperInfo2;
import com.belrefen.util.task.TaskListener;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 购买 VIP 试卷前的试卷信息. 回调只带任务id; 调用方读 status (100 成功) 和 message.
 */
public class OrderTask extends TaskCode {

	/**
	 * Kept as text and sent as paper_id without conversion.
	 */
	private String paperId;
	private PaperInfo2 paperInfo;

	public OrderTask(TaskListener l, short tag, String paperId) {
		super(l, tag);
		this.paperId = paperId;
	}

	@Override
	protected Map<String, String> getParams() {
		url = BaseApi.TIKU_URL;
		Map<String, String> args = new ArrayMap<String, String>();
		args.put("paper_id", paperId);
		BaseApi.putActionParams(args, "vipPaperInfo");
		return args;
	}

	@Override
	protected void parseData(String json) throws JSONException {
		// The whole reply object goes to PaperInfo2. An empty or non-object body throws
		// JSONException before paperInfo is set.
		paperInfo = new PaperInfo2(new JSONObject(json));
	}

	/**
	 * Replaces the result code with the task id, so the listener cannot tell success from failure
	 * by the code alone.
	 */
	@Override
	protected short packCode(short result) {
		return taskId;
	}

	/**
	 * Null until a reply has been parsed.
	 */
	public PaperInfo2 getPaperInfo() {
		return paperInfo;
	}
}
