/*
 * Runs one live room session around a shared RoomState: startLiveEntry and startRoomTask launch
 * request tasks, and onTaskBack chains the next step by task id until it opens a ClassroomSocket
 * for new-style lives or a SignalTask otherwise. Events from the connection and the player arrive
 * in onEvent as codes; these start or stop the StreamPlayer, start the record task, or forward a
 * UI code to the view. release tears down the connection and the player, drops the view and clears
 * the state.
 */
package com.belrefen.zhibo.live.connection;

import com.belrefen.media.event.MediaEvent;
import com.belrefen.util.task.TaskListener;
import com.belrefen.util.thread.ThreadEventListener;
import com.belrefen.util.ui.listener.UiEventListener;
import com.belrefen.zhibo.bbb.model.RoomState;
import com.belrefen.zhibo.bbb.room.RoomConfigTask;
import com.belrefen.zhibo.bbb.room.EntryTask;
import com.belrefen.zhibo.bbb.room.LoginTask;
import com.belrefen.zhibo.bbb.room.RoomRecordTask;
import com.belrefen.zhibo.bbb.room.SignalTask;
import com.belrefen.zhibo.bbb.room.StreamPlayer;
import com.belrefen.zhibo.live.session.ClassroomSocket;
import com.belrefen.zhibo.live.session.ConfigTask;
import com.belrefen.zhibo.live.session.JoinTask;
import com.belrefen.zhibo.live.session.LiveUrlTask;
import com.belrefen.zhibo.model.LiveInfo;

import java.util.Map;

/**
 * 直播前台：网络，音视频
 * 
 */
public final class LiveSession implements TaskListener, ThreadEventListener {

	public StreamPlayer player;
	/** view update */
	public UiEventListener view;

	/**
	 * Every task and connection built here is given this same object; release clears it instead of
	 * replacing it.
	 */
	public RoomState state = new RoomState();

	public LiveSession(LiveInfo info) {
		state.fullName = info.fullName;
		// An isNewLive of 2 selects the new-style path; any other value copies the room URLs and
		// credentials straight from the LiveInfo.
		state.newLive = info.isNewLive == 2;
		if (!state.newLive) {
			state.liveId = "" + info.liveId;
			state.livePwd = info.livePwd;
			state.liveSalt = info.liveSalt;
			state.liveUrl = info.liveConfirm;
			state.configUrl = info.liveConfig;
			state.livePpt = info.livePpt;
		} else {
			// The new-style path keeps only the id here, for LiveUrlTask in startLiveEntry.
			liveId = "" + info.liveId;
		}
		// Retry budget for the playback failures under codes 49 and 51; code 48 sets it back to 5.
		retryCount = 5;
	}

	private String liveId;
	private AbstractConnection connection;

	public final boolean hasConnection() {
		return connection != null;
	}

	/**
	 * Each member is null-checked, so a second call only clears the state again.
	 */
	public final void release() {
		if (connection != null) {
			connection.onClose();
			connection = null;
		}
		if (player != null) {
			player.release();
			player = null;
		}
		if (view != null) {
			view = null;
		}
		if (state != null) {
			state.clear();
		}
	}

	private int retryCount;

	@Override
	public final void onEvent(short type, short code, Object... args) {
		// Only code is examined; any code without a case does nothing.
		switch (code) {
		case 16:
			setPlaying(true);
			view.update((short) 17);
			break;
		case 19:
		case 33:
		case 34:
			startRecordTask();
			break;
		case 35:
			state.record.activate();
			view.update((short) 11);
			
			// A new-style session always creates its connection as a ClassroomSocket in
			// onTaskBack, so this cast matches it.
			if(state.newLive){
				((ClassroomSocket)connection).requestWhiteboardHistory();
			}

			break;
		case 36:
			view.update((short) 13);
			break;
		case 37:
		case 38:
			view.update((short) 10);
			break;
		case 48:
			retryCount = 5;
			view.update((short) 14);
			break;
		case 49:
			setPlaying(false);
			// Starting from 5, each of five failures in a row retries after 500 ms if the
			// connection is still up; a sixth leaves playback stopped until code 48.
			if (retryCount > 0) {
				retryCount--;
				if (connection != null) {
					if (connection.isConnected()) {
						try {
							Thread.sleep(500);
						} catch (Exception e) {
						}
						setPlaying(true);
					}
				}
			}
			break;
		case 51:
			setPlaying(false);
			// Unlike code 49, this retries at once with no connection check.
			if (retryCount > 0) {
				retryCount--;
				// retry
				setPlaying(true);
			}
			break;
		case 65:
			view.update((short) 9);
			break;
		case 66:
			view.update((short) 18);
			break;
		case 67:
			view.update((short) 19);
			break;
		case 17:
			// The connection thread ended (closed, or refused by the room); after release() there
			// is no view left to tell.
			if (view != null) {
				view.update((short) 6);
			}
			break;
		case 20:
			// a chat message of the room: args[0] is its ChatMessage
			if (view != null) {
				view.update((short) 20, args);
			}
			break;
		default:
			
			break;
		}
	}

	/**
	 * start or stop media play
	 * 
	 * @param playing
	 */
	private final void setPlaying(boolean playing) {
		// A running player is reused and started again; a stopped one was dropped, so a new
		// StreamPlayer is built.
		if (playing) {
			if (player == null) {
				player = new StreamPlayer(this, state);
			}
			player.start();
		} else {
			if (player != null) {
				player.release();
				player = null;
			}
		}
	}
	
	private final void startRecordTask() {
		// A null or inactive record starts nothing.
		if (state.record != null) {
			if (state.record.active) {
				new RoomRecordTask(this, state.record).start();
			}
		}
	}

	@Override
	public final void onTaskBack(short taskId) {
		// Results that arrive after release, when view is null, are dropped.
		if (view == null) {
			return;
		}
		switch (taskId) {
		case 1:
			// Task 4 (LiveUrlTask) leads to JoinTask, task 1 (JoinTask) leads to LoginTask, and
			// task 3 (ConfigTask) opens the room connection.
			if (state.loaded) {
				new LoginTask(this, state).execute();
			} else {
				view.update((short) 3);// login failure
			}
			break;
		case 2:
			// A missing loginInfo counts as failure and also clears loaded.
			if (state.loginInfo == null) {
				state.loaded = false;
				view.update((short) 3);// login failure
			} else {
				view.update((short) 2);
			}
			break;
		case 3:

			if (state.canEnter) {
				view.update((short) 4);// enter
				// An existing connection is started again rather than replaced.
				if (connection == null) {
					if (state.newLive) {
						connection = new ClassroomSocket(this, state);
					} else {
						connection = new SignalTask(this, state);
					}
				}
				connection.start();
				
			} else {
				view.update((short) 5);// failure
			}
			break;
		case 4:
			if (state.loaded) {
				new JoinTask(this, state).execute();
			} else {
				view.update((short) 3);// login failure
			}
			break;
		default:
			break;
		}
	}

	/**
	 * send message over the current connection
	 */
	public final void onMessage(Map<String, String> msg) {
		if (connection != null) {
			connection.send(msg);
		}
	}

	public final void startRoomTask() {
		if (state.newLive) {
			new ConfigTask(this, state).execute();
		} else {
			new RoomConfigTask(this, state).execute();
		}
	}

	public final void startLiveEntry() {
		if (state.newLive) {
			new LiveUrlTask(this, state, liveId).start();
		} else {
			new EntryTask(this, state).execute();
		}
	}

	public final void onMediaFrame(MediaEvent event) {

		if (player != null) {
			player.onMediaEvent(event);
		}
	}
}
