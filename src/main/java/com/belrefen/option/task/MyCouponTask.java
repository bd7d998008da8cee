/*
 * Requests the user's coupons with the getMyCoupons action on the Option endpoint. The unused,
 * used and expired arrays are read through one helper into three lists. getParams also assigns the
 * inherited url.
 */
package com.belrefen.option.task;

import android.support.v4.util.ArrayMap;

import com.belrefen.common.api.BaseApi;
import com.belrefen.common.framework.TaskCode;
import com.belrefen.option.model.Coupon;
import com.belrefen.util.task.TaskListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 我的优惠券: 未使用, 已使用, 已过期
 */
public class MyCouponTask extends TaskCode {

	private List<Coupon> unusedCoupons, usedCoupons, expiredCoupons;

	public MyCouponTask(TaskListener l, short tag) {
		super(l, tag);
	}

	@Override
	protected Map<String, String> getParams() {
		url = BaseApi.getBaseUrl() + "Option";
		Map<String, String> args = new ArrayMap<String, String>();
		BaseApi.putActionParams(args, "getMyCoupons");
		return args;
	}

	@Override
	protected void parseData(String json) throws JSONException {
		// A null reply leaves all three lists null.
		if (json == null)
			return;
		JSONObject jo = new JSONObject(json);
		unusedCoupons = parseList(jo.optJSONArray("unused"));
		usedCoupons = parseList(jo.optJSONArray("used"));
		expiredCoupons = parseList(jo.optJSONArray("expired"));
	}

	/**
	 * Unlike the list tasks that leave null, this returns an empty list when the array is missing
	 * or empty, so after a non-null reply no getter returns null.
	 */
	private List<Coupon> parseList(JSONArray array) throws JSONException {
		List<Coupon> list = new ArrayList<Coupon>();
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				list.add(new Coupon(array.getJSONObject(i)));
			}
		}
		return list;
	}

	public List<Coupon> getUnusedCoupons() {
		return unusedCoupons;
	}

	public List<Coupon> getUsedCoupons() {
		return usedCoupons;
	}

	public List<Coupon> getExpiredCoupons() {
		return expiredCoupons;
	}
}
