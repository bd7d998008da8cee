package com.belrefen.zhibo;

import static com.belrefen.zhibo.LiveTests.*;
import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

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
		ActivityController<ZhiboRoomActivity> c = Robolectric.buildActivity(ZhiboRoomActivity.class, next(a)).setup();
		ZhiboRoomActivity room = c.get();
		Backend.settle();
		assertEquals("已进入直播间", text(room, R.id.zb_tv_room_status));

		room.findViewById(R.id.zb_room_face_btn).performClick();
		((android.widget.GridView) room.findViewById(R.id.zb_room_faces)).performItemClick(null, 2, 2);
		((TextView) room.findViewById(R.id.zb_room_input)).setText("老师好");
		room.findViewById(R.id.zb_room_send).performClick();
		ListView chat = (ListView) room.findViewById(R.id.zb_room_chat_list);
		assertEquals(1, chat.getAdapter().getCount());
		assertEquals("老师好<sprites><sprite index=\"2\" src=\"emotion_3\"/></sprites>",
				((ChatMessage) chat.getAdapter().getItem(0)).content);
		c.destroy();
	}

	@Test
	public void roomOfALiveNotYetOpenReportsTheFailure() throws Exception {
		login();
		com.belrefen.zhibo.model.LiveInfo live = new com.belrefen.zhibo.model.LiveInfo();
		live.liveId = 7002;
		live.isNewLive = 2;
		com.belrefen.util.live.CurrentLiveHolder.getInstance().setLive(live);
		ActivityController<ZhiboRoomActivity> c = Robolectric.buildActivity(ZhiboRoomActivity.class).setup();
		Backend.settle();
		assertEquals("进入直播间失败，请稍后再试", text(c.get(), R.id.zb_tv_room_status));
		c.destroy();
	}
}
