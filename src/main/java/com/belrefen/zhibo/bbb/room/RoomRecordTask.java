/*
 * Sends the room's whiteboard id to the live API under the "roomRecord" action as task 5; the
 * answer is not read.
 */
package com.belrefen.zhibo.bbb.room;

import com.belrefen.common.api.BaseApi;
import com.belrefen.common.framework.TaskCode;
import com.belrefen.util.task.TaskListener;
import com.belrefen.zhibo.bbb.model.RoomRecord;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports that the room's recording of a whiteboard is on.
 */
public final class RoomRecordTask extends TaskCode {

	private RoomRecord record;

	public RoomRecordTask(TaskListener l, RoomRecord record) {
		super(l, (short) 5);
		this.record = record;
	}

	@Override
	protected Map<String, String> getParams() {
		url = BaseApi.LIVE_URL;
		Map<String, String> params = new HashMap<String, String>();
		// record must be non-null when the task runs; RoomState.setParams builds it with the room
		// parameter as whiteboardId.
		params.put("whiteboard_id", record.whiteboardId);
		BaseApi.putActionParams(params, "roomRecord");
		return params;
	}

	@Override
	protected void parseData(String data) {
	}
}
