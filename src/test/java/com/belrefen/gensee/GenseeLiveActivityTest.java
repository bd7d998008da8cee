/*
 * Drives the live room activity under Robolectric against the started backend. It opens room 5001,
 * writes a message, picks a face from the face panel and sends it. The main looper is then
 * advanced 200 ms so the posted chat update reaches the list. Finally it checks the chat list, the
 * closed input bar and where the consult button leads.
 */
package com.belrefen.gensee;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ixberix.tiku.zcsws.Backend;
import com.ixberix.tiku.zcsws.GenseeLiveActivity;
import com.ixberix.tiku.zcsws.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The Gensee room: public chat with faces, and the consult button. */
@RunWith(RobolectricTestRunner.class)
public class GenseeLiveActivityTest {

	@Test
	public void typedMessageWithAFaceIsSentToTheRoomChat() throws Exception {
		Backend.start();
		GenseeLiveActivity a = Robolectric.buildActivity(GenseeLiveActivity.class,
				new Intent().putExtra("roomId", 5001)).setup().get();
		assertEquals("直播间 5001", ((TextView) a.findViewById(R.id.zb_tv_room_title)).getText().toString());

		// Tapping the hint opens the input bar; the edit text and face button are used only after
		// it is shown.
		a.findViewById(R.id.gs_tv_hint_write_msg).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.gs_rl_msg).getVisibility());
		((TextView) a.findViewById(R.id.gs_chat_edit)).setText("老师好");
		a.findViewById(R.id.gs_iv_face).performClick();
		((ViewGroup) a.findViewById(R.id.gs_vp_group)).getChildAt(1).performClick();
		a.findViewById(R.id.gs_tv_send_msg).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));

		ListView chat = (ListView) a.findViewById(R.id.gs_chat_list);
		assertEquals(1, chat.getAdapter().getCount());
		// getRich gives the message with the face as its text tag, so the face and the typed words
		// are checked together.
		assertEquals("[鼓掌]老师好", ((com.gensee.chat.msg.AbsChatMessage) chat.getAdapter().getItem(0)).getRich());
		// A successful send closes the input bar again.
		assertEquals(View.GONE, a.findViewById(R.id.gs_rl_msg).getVisibility());

		// The consult button starts WebViewActivity; only the target class is checked, not the URL
		// it is given.
		a.findViewById(R.id.gs_tv_zixun).performClick();
		assertEquals(WebViewActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}
}
