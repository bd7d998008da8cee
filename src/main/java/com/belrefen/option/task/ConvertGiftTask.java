package com.belrefen.option.task;

import android.support.v4.util.ArrayMap;

import com.belrefen.common.api.BaseApi;
import com.belrefen.common.framework.TaskCode;
import com.belrefen.util.task.TaskListener;

import java.util.Map;

/**
 * 兑换赠送课程, 课程 id 以逗号分隔
 */
public class ConvertGiftTask extends TaskCode {

	private String courseIds;

	public ConvertGiftTask(TaskListener l, short tag, String courseIds) {
		super(l, tag);
		this.courseIds = courseIds;
	}

	@Override
	protected Map<String, String> getParams() {
		url = BaseApi.getBaseUrl() + "Option";
		Map<String, String> args = new ArrayMap<String, String>();
		args.put("course_ids", courseIds);
		BaseApi.putActionParams(args, "convertGift");
		return args;
	}

	/**
	 * No data is read from the response; the server's message is shown.
	 */
	@Override
	protected void parseData(String json) {}
}
