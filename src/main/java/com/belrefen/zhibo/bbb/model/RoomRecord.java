package com.belrefen.zhibo.bbb.model;

/**
 * The room's recording state and its whiteboard.
 */
public final class RoomRecord {

	public boolean active;
	public final String whiteboardId;

	public RoomRecord(String whiteboardId) {
		this.whiteboardId = whiteboardId;
	}

	public void activate() {
		active = true;
	}
}
