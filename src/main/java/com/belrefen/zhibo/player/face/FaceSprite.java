package com.belrefen.zhibo.player.face;

/**
 * A face in a chat message: the face number and its position in the text.
 */
public final class FaceSprite {

	private int faceId;
	private int position;

	public int getFaceId() {
		return faceId;
	}

	public void setFaceId(int faceId) {
		this.faceId = faceId;
	}

	public int getPosition() {
		return position;
	}

	/** the position as written in the message markup */
	public void setPosition(String position) {
		this.position = Integer.parseInt(position);
	}
}
