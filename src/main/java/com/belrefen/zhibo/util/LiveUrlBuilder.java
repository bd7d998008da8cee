/*
 * Builds a GET address on BaseApi.LIVE_URL for the liveRoom action, carrying the live and series
 * ids, the account's user id and session token, and a token derived from them.
 */
package com.belrefen.zhibo.util;

import android.content.Context;

import com.belrefen.account.manager.AccountManager;
import com.belrefen.common.api.BaseApi;
import com.belrefen.zhibo.model.LiveInfo;

/**
 * Builds the web page address of a live room, with the user's session in the query.
 */
public final class LiveUrlBuilder {

	public static String build(Context context, LiveInfo live) {
		String sid = AccountManager.getInstance().getUserId() + "";
		String ssid = AccountManager.getInstance().getToken();
		StringBuilder url = new StringBuilder(BaseApi.LIVE_URL);
		// makeToken gets the same user id, session token and action name that the query carries.
		url.append("?act=liveRoom").append("&source=27")
				.append("&live_id=").append(live.liveId)
				.append("&series_id=").append(live.seriesId)
				.append("&student_id=").append(sid)
				.append("&session_id=").append(ssid)
				.append("&token=").append(BaseApi.makeToken(sid, ssid, "liveRoom"));
		return url.toString();
	}
}
