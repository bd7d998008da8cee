/*
 * Runs a live room screen. onCreate takes the live from CurrentLiveHolder, builds the chat list
 * and an eight-face grid, and starts a LiveSession that reports back through update(). When
 * update() gets id 2 it calls startRoomTask as the second step. The other listed ids set the
 * status line or append a chat message. Sending joins the typed text and the faces picked since
 * the last send into one message map for session.onMessage, and onDestroy releases the session.
 */
package com.belrefen.zhibo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.belrefen.account.manager.AccountManager;
import com.belrefen.util.live.CurrentLiveHolder;
import com.belrefen.util.ui.listener.UiEventListener;
import com.belrefen.zhibo.adapter.ChatMessageAdapter;
import com.belrefen.zhibo.live.connection.LiveSession;
import com.belrefen.zhibo.live.model.ChatMessage;
import com.belrefen.zhibo.model.LiveInfo;
import com.belrefen.zhibo.player.face.FaceAdapter;
import com.ixberix.tiku.zcsws.WebViewActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 直播间（直播由调用方先交给 CurrentLiveHolder）：LiveSession 进入房间并连接，聊天区发送文字与表情，
 * 显示直播间发回的聊天消息。LiveSession 的界面事件: 2 已登录, 3 登录失败, 4 已进入, 5 无法进入,
 * 6 连接已断开, 11 录制中, 14 画面已连接, 17 正在播放, 9/10/13/18/19 其它直播间状态, 20 聊天消息
 */
public class ZhiboRoomActivity extends Activity implements View.OnClickListener, UiEventListener,
		AdapterView.OnItemClickListener {

	private LiveSession session;
	private TextView statusText;
	private EditText input;
	private GridView faceGrid;
	private ChatMessageAdapter chatAdapter;
	/**
	 * Holds emotion_1.png to emotion_8.png, so grid position 0 is emotion_1.
	 */
	private final List<String> faceNames = new ArrayList<String>();
	/** faces put into the message being typed: their markup */
	private final StringBuilder sprites = new StringBuilder();

	public static void start(Activity context) {
		context.startActivity(new Intent(context, ZhiboRoomActivity.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zb_ac_room);
		LiveInfo live = CurrentLiveHolder.getInstance().getLive();
		if (live == null) {
			// Returns before the session is created, so session stays null; onDestroy checks for
			// that.
			finish();
			return;
		}
		((TextView) findViewById(R.id.zb_tv_room_title)).setText(live.title);
		findViewById(R.id.gen_btn_topleft).setOnClickListener(this);
		findViewById(R.id.zb_room_send).setOnClickListener(this);
		findViewById(R.id.zb_room_face_btn).setOnClickListener(this);
		statusText = (TextView) findViewById(R.id.zb_tv_room_status);
		input = (EditText) findViewById(R.id.zb_room_input);

		chatAdapter = new ChatMessageAdapter(this, this);
		((ListView) findViewById(R.id.zb_room_chat_list)).setAdapter(chatAdapter);
		for (int i = 1; i <= 8; i++) {
			faceNames.add("emotion_" + i + ".png");
		}
		faceGrid = (GridView) findViewById(R.id.zb_room_faces);
		faceGrid.setAdapter(new FaceAdapter(faceNames, this));
		faceGrid.setOnItemClickListener(this);

		statusText.setText(R.string.zb_room_entering);
		session = new LiveSession(live);
		session.view = this;
		session.startLiveEntry();
	}

	@Override
	public void update(short id, Object... args) {
		switch (id) {
		case 2:
			// Id 2 moves on to the second step, startRoomTask.
			session.startRoomTask();
			break;
		case 3:
			statusText.setText(R.string.zb_room_login_failed);
			break;
		case 4:
			statusText.setText(R.string.zb_room_entered);
			break;
		case 5:
			statusText.setText(R.string.zb_room_cannot_enter);
			break;
		case 6:
			statusText.setText(R.string.zb_room_closed);
			break;
		case 11:
			statusText.setText(R.string.zb_room_recording);
			break;
		case 14:
			statusText.setText(R.string.zb_room_stream_ready);
			break;
		case 17:
			statusText.setText(R.string.zb_room_playing);
			break;
		case 9:
		case 10:
		case 13:
		case 18:
		case 19:
			// These ids show only their number, formatted into zb_room_state.
			statusText.setText(getString(R.string.zb_room_state, id));
			break;
		case 20:
			// Each id 20 carries one ChatMessage in args[0], which is wrapped in a one-item list
			// for addData.
			chatAdapter.addData(Collections.singletonList((ChatMessage) args[0]));
			break;
		}
	}

	private void sendMessage() {
		String text = input.getText().toString().trim();
		// Nothing is sent when the trimmed text is empty and no face was picked; a face on its own
		// is enough to send.
		if (text.length() == 0 && sprites.length() == 0) {
			return;
		}
		// Example: the text "hi" plus the first face gives hi<sprites><sprite index="4"
		// src="emotion_1"/></sprites>.
		String content = sprites.length() > 0 ? text + "<sprites>" + sprites + "</sprites>" : text;
		// The session's fullName is URL-decoded when it is set; otherwise the account nickname is
		// used.
		String name = session.state.fullName == null ? AccountManager.getInstance().getNickname()
				: android.net.Uri.decode(session.state.fullName);
		Map<String, String> msg = new HashMap<String, String>();
		msg.put("fromUserID", AccountManager.getInstance().getUserId());
		msg.put("fromUsername", name);
		msg.put("fromTime", "" + System.currentTimeMillis());
		msg.put("message", content);
		session.onMessage(msg);
		// The input, the picked faces and the face grid are all reset, so the next message starts
		// empty.
		input.setText("");
		sprites.setLength(0);
		faceGrid.setVisibility(View.GONE);
	}

	/**
	 * The index is the trimmed text length plus 2, so with "hi" typed it is 4, and grid position 0
	 * maps to emotion_1.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// a face sits at the cursor; its markup position counts 2 ahead of the text
		sprites.append("<sprite index=\"").append(input.getText().toString().trim().length() + 2)
				.append("\" src=\"emotion_").append(position + 1).append("\"/>");
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.gen_btn_topleft) {
			finish();
		} else if (id == R.id.zb_room_send) {
			sendMessage();
		} else if (id == R.id.zb_room_face_btn) {
			faceGrid.setVisibility(faceGrid.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
		} else if (id == R.id.img_pic) {
			// A view with id img_pic carries a String tag, and that tag is handed to
			// WebViewActivity.start.
			WebViewActivity.start((String) v.getTag(), this);
		}
	}

	@Override
	protected void onDestroy() {
		if (session != null) {
			session.release();
		}
		super.onDestroy();
	}
}
