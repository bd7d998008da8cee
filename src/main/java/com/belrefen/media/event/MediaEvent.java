package com.belrefen.media.event;

/**
 * One media frame of a live stream: its kind (audio or video), time stamp and data.
 */
public final class MediaEvent {

	public final int kind;
	public final long timestamp;
	public final byte[] data;

	public MediaEvent(int kind, long timestamp, byte[] data) {
		this.kind = kind;
		this.timestamp = timestamp;
		this.data = data;
	}
}
