package com.belrefen.tiku.task;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.belrefen.common.api.BaseApi;
import com.belrefen.common.framework.TaskCode;
import com.belrefen.tiku.model.IcidSelectData;
import com.belrefen.util.task.TaskListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 当前科目下的课程列表
 */
public class KnowledgeListTask extends TaskCode {

	public List<IcidSelectData> dataList;

	public KnowledgeListTask(TaskListener l, short tag) {
		super(l, tag);
	}

	@Override
	protected Map<String, String> getParams() {
		url = BaseApi.TIKU_URL;
		Map<String, String> args = new ArrayMap<String, String>();
		BaseApi.putActionParams(args, "courseList");
		return args;
	}

	@Override
	protected void parseData(String json) throws JSONException {
		dataList = new ArrayList<IcidSelectData>();
		if (!TextUtils.isEmpty(json)) {
			JSONArray array = new JSONObject(json).optJSONArray("list");
			if (array != null) {
				for (int i = 0; i < array.length(); i++) {
					dataList.add(new IcidSelectData(array.getJSONObject(i)));
				}
			}
		}
	}
}
