/*
 * Sends a like for one motivational sentence with the likeIncentiveWord action on the Option
 * endpoint. getParams also assigns the inherited url.
 */
package com.belrefen.option.task;

import android.support.v4.util.ArrayMap;

import com.belrefen.common.api.BaseApi;
import com.belrefen.common.framework.TaskCode;
import com.belrefen.util.task.TaskListener;

import java.util.Map;

/**
 * 给激励话语点赞
 */
public class LikeTask extends TaskCode {

	private String wordId;

	public LikeTask(TaskListener l, short tag, String wordId) {
		super(l, tag);
		this.wordId = wordId;
	}

	@Override
	protected Map<String, String> getParams() {
		url = BaseApi.getBaseUrl() + "Option";
		Map<String, String> args = new ArrayMap<String, String>();
		// The id is passed through unchanged as word_id.
		args.put("word_id", wordId);
		BaseApi.putActionParams(args, "likeIncentiveWord");
		return args;
	}

	/**
	 * No data is read from the response.
	 */
	@Override
	protected void parseData(String json) {}
}
