package com.belrefen.tiku.task;

import android.support.v4.util.ArrayMap;

import com.belrefen.common.api.BaseApi;
import com.belrefen.common.framework.TaskCode;
import com.belrefen.util.task.TaskListener;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 重新做一次自由组卷的试卷，result 为试卷（含新的做题记录）
 */
public class StartPaperTask extends TaskCode {

	private int paperId;
	private int paperType;
	public JSONObject result;

	public StartPaperTask(TaskListener l, short tag, int paperId, int paperType) {
		super(l, tag);
		this.paperId = paperId;
		this.paperType = paperType;
	}

	@Override
	protected Map<String, String> getParams() {
		url = BaseApi.TIKU_URL;
		Map<String, String> args = new ArrayMap<String, String>();
		args.put("paper_id", "" + paperId);
		args.put("paper_type", "" + paperType);
		BaseApi.putActionParams(args, "orderPaper");
		return args;
	}

	@Override
	protected void parseData(String json) throws JSONException {
		result = new JSONObject(json);
	}
}
