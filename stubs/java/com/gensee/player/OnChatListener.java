// Stand-in for com.gensee.player.OnChatListener (Gensee live SDK): the chat callbacks of a player.
package com.gensee.player;

public interface OnChatListener {

	void onReconnection();

	void onRoomMute(boolean mute);

	void onPublish(boolean pub);

	void onMute(boolean mute);

	void onChatWithPerson(long userId, String nickname, int role, String to, String msg, int groupId);

	void onChatWithPublic(long userId, String nickname, int role, String to, String msg, int groupId);
}
