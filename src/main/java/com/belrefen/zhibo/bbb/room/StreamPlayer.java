package com.belrefen.zhibo.bbb.room;

import com.belrefen.media.event.MediaEvent;
import com.belrefen.util.thread.ThreadEventListener;
import com.belrefen.zhibo.bbb.model.RoomState;

/**
 * Plays the room's stream. There is no decoder behind it: start() reports the stream ready (48),
 * frames are only counted, release() stops it.
 */
public final class StreamPlayer {

	private ThreadEventListener listener;
	private boolean playing;
	public int frames;

	public StreamPlayer(ThreadEventListener listener, RoomState state) {
		this.listener = listener;
	}

	public void start() {
		if (!playing && listener != null) {
			playing = true;
			listener.onEvent((short) 0, (short) 48);
		}
	}

	public void onMediaEvent(MediaEvent event) {
		if (playing) {
			frames++;
		}
	}

	public void release() {
		playing = false;
		listener = null;
	}
}
