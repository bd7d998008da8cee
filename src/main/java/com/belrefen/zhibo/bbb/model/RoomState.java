package com.belrefen.zhibo.bbb.model;

import java.util.List;

/**
 * What the room's entry steps learn about one live: its addresses, cookies, the login answer and
 * the room parameters (kept in paramKeys order).
 */
public final class RoomState {

	/** the room parameters of the config answer, in the order getParam reads them */
	public static final String[] paramKeys = { "username", "conference", "room", "voicebridge", "role",
			"userId", "externUserId", "mode", "webvoiceconf", "record", "authToken", "host" };

	public String fullName;
	public String liveId;
	public String livePwd;
	public String liveSalt;
	public String liveUrl;
	public String configUrl;
	public String livePpt;
	public boolean newLive;
	public boolean loaded;
	public boolean canEnter;
	public Object loginInfo;
	public List<String> cookies;
	public RoomRecord record;
	private String[] params;

	/** keeps the room parameters; the room can be entered when it has a user and a token */
	public void setParams(String[] values) {
		params = values;
		canEnter = getParam(0).length() > 0 && getParam(10).length() > 0;
		record = new RoomRecord(getParam(2));
	}

	public String getParam(int index) {
		return params == null || index >= params.length || params[index] == null ? "" : params[index];
	}

	/** the classroom's RTMP address: host and room of the parameters */
	public String getServerUrl() {
		return "rtmp://" + getParam(11) + "/bigbluebutton/" + getParam(2);
	}

	public void clear() {
		loaded = false;
		canEnter = false;
		loginInfo = null;
		cookies = null;
		params = null;
		record = null;
	}
}
