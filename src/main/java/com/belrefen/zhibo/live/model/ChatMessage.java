package com.belrefen.zhibo.live.model;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * One message of the room chat: sender, content (may hold sprite or upload markup) and time.
 */
public final class ChatMessage {

	public final String sender;
	public final String content;
	private final long time;

	public ChatMessage(String sender, String content, long time) {
		this.sender = sender;
		this.content = content;
		this.time = time;
	}

	/** the time as HH:mm:ss */
	public String getTime() {
		return new SimpleDateFormat("HH:mm:ss", Locale.CHINA).format(new Date(time));
	}
}
