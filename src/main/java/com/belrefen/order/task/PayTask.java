/*
 * Creates an order on the server from the fields of an OrderInfo and writes the returned order id
 * and rid back into that same object.
 */
package com.belrefen.order.task;

import android.support.v4.util.ArrayMap;

import com.belrefen.common.api.BaseApi;
import com.belrefen.common.framework.TaskCode;
import com.belrefen.pay.order.OrderInfo;
import com.belrefen.util.task.TaskListener;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 下单：服务器生成未支付的订单，回填订单号和关联ID
 */
public class PayTask extends TaskCode {

	private OrderInfo order;
	private boolean ke;

	public PayTask(TaskListener l, OrderInfo order, boolean ke, short tag) {
		super(l, tag);
		this.order = order;
		this.ke = ke;
	}

	@Override
	protected Map<String, String> getParams() {
		url = BaseApi.getBaseUrl() + "Order";
		Map<String, String> args = new ArrayMap<String, String>();
		// Numeric fields are turned into text by concatenation with an empty string; is_ke is "1"
		// when ke is true, else "0".
		args.put("source_type", "" + order.sourceType);
		args.put("price", order.price);
		args.put("course_name", order.courseName);
		args.put("live_id", "" + order.createTime);
		args.put("subject_id", "" + order.subjectId);
		args.put("remark", order.remark);
		args.put("phone", order.extra);
		args.put("is_ke", ke ? "1" : "0");
		BaseApi.putActionParams(args, "createOrder");
		return args;
	}

	@Override
	protected void parseData(String json) throws JSONException {
		// The order is changed in place, so a caller that kept it sees orderId and rid after the
		// task; optString leaves them empty when the keys are missing.
		JSONObject data = new JSONObject(json);
		order.orderId = data.optString("orderid");
		order.rid = data.optString("rid");
	}
}
