/*
 * Builds the Alipay notify URL. BaseApi adds action parameters under "alipayNotifyUrl", and those
 * are appended to the shared base URL as a query string.
 */
package com.belrefen.pay.alipay;

import android.app.Activity;
import android.support.v4.util.ArrayMap;

import com.belrefen.common.api.BaseApi;

import java.util.Map;

public class AlipayPayment extends BasePayment {

	public AlipayPayment(Activity activity) {
		super(activity);
	}

	@Override
	protected String getNotifyUrl() {
		Map<String, String> params = new ArrayMap<>();
		BaseApi.putActionParams(params, "alipayNotifyUrl");
		StringBuffer sb = new StringBuffer();
		// Each pair gets a trailing '&', so params {a=1, b=2} give base?a=1&b=2& in the map's key
		// iteration order.
		for (String key:params.keySet() ) {
			sb.append(key).append('=').append(params.get(key)).append('&');
		}
		return BaseApi.getBaseUrl() + "?" +sb.toString();
	}

}
