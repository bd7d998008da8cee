/*
 * Tests the live room of a new-style live in three cases. Entering a live in progress lets the
 * user send a chat message with a face. When the same account joins again elsewhere, the room must
 * report a dropped connection. Entering a live that is not yet open must fail. Each room is driven
 * through an ActivityController and destroyed at the end, and tearDown logs the user out.
 */
package com.belrefen.zhibo;

import static com.belrefen.zhibo.LiveTests.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belrefen.util.live.CurrentLiveHolder;
import com.belrefen.zhibo.model.LiveInfo;

import com.belrefen.zhibo.live.model.ChatMessage;
import com.ixberix.tiku.zcsws.Backend;
import com.ixberix.tiku.zcsws.ZhiboActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The live room of a new-style live: entry steps, then chat. */
@RunWith(RobolectricTestRunner.class)
public class ZhiboRoomActivityTest {

	@After
	public void tearDown() {
		logout();
	}

	@Test
	public void liveInProgressEntersItsRoomAndChats() throws Exception {
		login();
		ZhiboActivity a = detail(7004);
		assertEquals("进入直播", text(a, R.id.zb_oprate_text));
		a.findViewById(R.id.zb_bottom_layout).performClick();
		// The intent the bottom bar started is fed straight to the room activity.
		ActivityController<ZhiboRoomActivity> c = Robolectric.buildActivity(ZhiboRoomActivity.class, next(a)).setup();
		ZhiboRoomActivity room = c.get();
		Backend.settle();
		assertEquals("已进入直播间", text(room, R.id.zb_tv_room_status));

		room.findViewById(R.id.zb_room_face_btn).performClick();
		GridView faces = (GridView) room.findViewById(R.id.zb_room_faces);
		// the third face: its own placeholder (a yellow disc)
		ImageView face = (ImageView) faces.getAdapter().getView(2, null, faces).findViewById(R.id.face_img);
		// Pixel (12, 12) inside the placeholder bitmap is sampled to check its colour.
		assertEquals(0xFFFFEB3B, ((BitmapDrawable) face.getDrawable()).getBitmap().getPixel(12, 12));
		// Picking face 2 adds it to the message, where it becomes the sprite with index 2 in the
		// sent content.
		faces.performItemClick(null, 2, 2);
		((TextView) room.findViewById(R.id.zb_room_input)).setText("老师好");
		room.findViewById(R.id.zb_room_send).performClick();
		ListView chat = (ListView) room.findViewById(R.id.zb_room_chat_list);
		// nothing until the classroom sends the message back
		assertEquals(0, chat.getAdapter().getCount());
		Backend.settle();
		assertEquals(1, chat.getAdapter().getCount());
		assertEquals("老师好<sprites><sprite index=\"2\" src=\"emotion_3\"/></sprites>",
				((ChatMessage) chat.getAdapter().getItem(0)).content);
		Spanned shown = (Spanned) ((TextView) chat.getAdapter().getView(0, null, chat).findViewById(R.id.tv_chat_content)).getText();
		// The shown text is one placeholder character in front of 老师好, and the face must appear as
		// exactly one ImageSpan.
		assertEquals("@老师好", shown.toString());
		assertEquals(1, shown.getSpans(0, shown.length(), ImageSpan.class).length);
		c.destroy();
	}

	@Test
	public void staleRoomTokenIsRefusedAndTheRoomSaysSo() throws Exception {
		int user = login();
		// Removing bbb_entered ensures entered() only sees the entry this test makes.
		Backend.server.store.state.remove("bbb_entered");
		LiveInfo live = new LiveInfo();
		live.liveId = 7004;
		live.isNewLive = 2;
		// The room takes its live from CurrentLiveHolder, so the live is set there directly
		// instead of through the detail page.
		CurrentLiveHolder.getInstance().setLive(live);
		ActivityController<ZhiboRoomActivity> c = Robolectric.buildActivity(ZhiboRoomActivity.class).setup();
		// step the entry until the server let the user in, then the same account joins again
		// elsewhere: the token this room was given no longer holds when it connects
		for (int i = 0; i < 300 && !entered(user); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		// fetch makes the second join over HTTP outside the app, with the same userID as the
		// room's user.
		fetch(Backend.server.baseUrl() + "bbb?act=join&fullName=x&meetingID=m7004&userID=" + user);
		Backend.settle();
		assertEquals("直播间连接已断开", text(c.get(), R.id.zb_tv_room_status));
		c.destroy();
	}

	/**
	 * True once the server's bbb_entered entry exists and its second element is this user's id as
	 * a string; with no entry it is false.
	 */
	private static boolean entered(int user) {
		String[] e = (String[]) Backend.server.store.state.get("bbb_entered");
		return e != null && e[1].equals("" + user);
	}

	@Test
	public void roomOfALiveNotYetOpenReportsTheFailure() throws Exception {
		login();
		com.belrefen.zhibo.model.LiveInfo live = new com.belrefen.zhibo.model.LiveInfo();
		live.liveId = 7002;
		live.isNewLive = 2;
		com.belrefen.util.live.CurrentLiveHolder.getInstance().setLive(live);
		// Live 7002 is not yet open, so entering must fail and the status text must say so.
		ActivityController<ZhiboRoomActivity> c = Robolectric.buildActivity(ZhiboRoomActivity.class).setup();
		Backend.settle();
		assertEquals("进入直播间失败，请稍后再试", text(c.get(), R.id.zb_tv_room_status));
		c.destroy();
	}
}
