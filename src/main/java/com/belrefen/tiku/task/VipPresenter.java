/*
 * Requests one page of VIP papers from the tiku endpoint under the vipPapers action and turns the
 * reply into VipPaper objects. getParams sends only the page number, and parseData replaces
 * papers, which is null until the first parse.
 */
package com.belrefen.tiku.task;

import android.support.v4.util.ArrayMap;

import com.belrefen.common.api.BaseApi;
import com.belrefen.common.framework.TaskCode;
import com.belrefen.tiku.bean.VipPaper;
import com.belrefen.util.task.TaskListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一页 VIP 试卷
 */
public class VipPresenter extends TaskCode {

	private int page;
	public List<VipPaper> papers;

	public VipPresenter(TaskListener l, short tag, int page) {
		super(l, tag);
		this.page = page;
	}

	@Override
	protected Map<String, String> getParams() {
		url = BaseApi.TIKU_URL;
		Map<String, String> args = new ArrayMap<String, String>();
		args.put("page", "" + page);
		BaseApi.putActionParams(args, "vipPapers");
		return args;
	}

	@Override
	protected void parseData(String json) throws JSONException {
		papers = new ArrayList<VipPaper>();
		JSONArray array = new JSONObject(json).optJSONArray("papers");
		// A missing or non-array papers key gives an empty list rather than an error, because
		// optJSONArray returns null and the loop stops at once.
		for (int i = 0; array != null && i < array.length(); i++) {
			papers.add(new VipPaper(array.getJSONObject(i)));
		}
	}
}
