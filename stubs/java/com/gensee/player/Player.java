// Stand-in for com.gensee.player.Player (Gensee live SDK): no streaming and no server; it keeps the
// chat listener and the public messages sent through it.
package com.gensee.player;

import java.util.ArrayList;
import java.util.List;

public class Player {

	private OnChatListener chatListener;
	/** rich texts of the public messages sent, oldest first */
	public final List<String> sentMessages = new ArrayList<String>();

	public void setOnChatListener(OnChatListener listener) {
		chatListener = listener;
	}

	public boolean chatToPublic(String text, String rich, Object callback) {
		sentMessages.add(rich);
		return true;
	}
}
