// Stand-in for com.gensee.entity.UserInfo (Gensee live SDK): the user in the room.
package com.gensee.entity;

public class UserInfo {

	private final long userId;
	private final String name;

	public UserInfo(long userId, String name) {
		this.userId = userId;
		this.name = name;
	}

	public long getUserId() {
		return userId;
	}

	public String getName() {
		return name;
	}
}
