/*
 * Live-room page: onCreate shows the room number from the intent, builds a ChatController over a
 * new Player and the chat container, and names the user after the account. The controller reports
 * chat events back through update; back first closes an open face panel.
 */
package com.ixberix.tiku.zcsws;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.belrefen.account.manager.AccountManager;
import com.belrefen.common.util.StringUtils;
import com.belrefen.gensee.chat.ChatController;
import com.belrefen.util.ui.listener.UiEventListener;
import com.gensee.entity.UserInfo;
import com.gensee.player.Player;

/**
 * 展视互动（Gensee）直播间：直播画面与公共聊天。聊天的事件: 10 已发送或打开表情, 11 打开输入,
 * 12 咨询, 13 表情面板打开时发送
 */
public class GenseeLiveActivity extends Activity implements View.OnClickListener, UiEventListener {

	private ChatController chatController;

	public static void start(int roomId, Activity context) {
		Intent itt = new Intent(context, GenseeLiveActivity.class);
		itt.putExtra("roomId", roomId);
		context.startActivity(itt);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gs_ac_live);
		((TextView) findViewById(R.id.zb_tv_room_title)).setText(
				getString(R.string.gs_room_title, getIntent().getIntExtra("roomId", 0)));
		findViewById(R.id.gen_btn_topleft).setOnClickListener(this);

		AccountManager am = AccountManager.getInstance();
		// Uses the nickname, falling back to the phone when the nickname is empty; a null result
		// becomes "" below.
		String name = StringUtils.isEmpty(am.getNickname()) ? am.getPhone() : am.getNickname();
		chatController = new ChatController(new Player(), findViewById(R.id.gs_chat_container), this);
		// The account's user id must be decimal text, or Long.parseLong throws
		// NumberFormatException.
		chatController.setUserInfo(new UserInfo(Long.parseLong(am.getUserId()), name == null ? "" : name));
		chatController.enableWriteButton();
	}

	@Override
	public void update(short id, Object... args) {
		switch (id) {
		// Events 10 and 13 hide the keyboard, 12 calls StringUtils.openService, and 11 is not
		// handled here.
		case 10:
		case 13:
			StringUtils.hideKeyboard(this);
			break;
		case 12:
			StringUtils.openService(this);
			break;
		}
	}

	@Override
	public void onBackPressed() {
		if (chatController.isFacePanelOpen()) {
			chatController.showChatList();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.gen_btn_topleft) {
			finish();
		}
	}
}
