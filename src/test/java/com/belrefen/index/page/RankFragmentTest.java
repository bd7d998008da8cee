/*
 * Checks the rank page for a logged-in user who has study time on two days and 500 answered
 * questions. The data is written straight into the stub server's per-user state before the page is
 * built with key 8. Each tab change sends a new request, so Backend.settle follows before the top
 * name, the top value and the user's own row are read. The page field is shared by the helpers, so
 * it must be set before they run.
 */
package com.belrefen.index.page;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ixberix.tiku.zcsws.Backend;
import com.ixberix.tiku.zcsws.IndexActivity;
import com.ixberix.tiku.zcsws.MineTabTest;
import com.ixberix.tiku.zcsws.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.LinkedHashMap;
import java.util.Map;

import stubserver.HomeEndpoints;
import stubserver.Store;

/** Rank (mine tab → IndexActivity 8): study time and answered questions of every user, own entry first. */
@RunWith(RobolectricTestRunner.class)
public class RankFragmentTest {

	/**
	 * Set once in the test; text and ownRow read from it.
	 */
	private Activity page;

	private String text(int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	/**
	 * Row 0 of the rank list holds the user's own entry, so no search is needed.
	 */
	private String ownRow(int id) {
		ListView list = (ListView) page.findViewById(R.id.idx_rank_listview);
		View row = list.getAdapter().getView(0, null, list);
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	@SuppressWarnings("unchecked")
	public void ranksStudyTimeAndAnswersWithTheUsersOwnEntry() throws Exception {
		Backend.start();
		Store.User u = Backend.logIn(MineTabTest.newPhone());
		// The server keys study time by day as yyyyMMdd strings.
		DateTimeFormatter day = DateTimeFormatter.ofPattern("yyyyMMdd");
		// A day a year back counts only in the all-time total. 1,080,000,000 ms is 300 h, and
		// yesterday's 3,600,000 ms adds 1 h, which gives the 301 h checked below.
		HomeEndpoints.studyDays(u).put(LocalDate.now().minusYears(1).format(day), 1080000000L);
		HomeEndpoints.studyDays(u).put(LocalDate.now().minusDays(1).format(day), 3600000L);
		// The answer count is the size of the "tiku.answers" map, so 500 distinct ids from 10000
		// to 10499 give "500次".
		Map<Integer, String> answers = (Map<Integer, String>) u.state.computeIfAbsent("tiku.answers", k -> new LinkedHashMap<Integer, String>());
		for (int i = 0; i < 500; i++) {
			answers.put(10000 + i, "A");
		}
		page = Robolectric.buildActivity(IndexActivity.class, new Intent().putExtra("KEY", (short) 8)).setup().get();
		Backend.settle();

		// all time: 301 hours
		assertEquals(u.nickname, text(R.id.idx_fm_rank_name_1));
		// The hours are not limited to two digits: 301 shows in full.
		assertEquals("301时00分", text(R.id.idx_fm_rank_num_1));
		assertEquals(u.nickname, ownRow(R.id.idx_tv_rank_name));
		// The own row shows the rank number, here 1 because this user has the most time.
		assertEquals("1", ownRow(R.id.idx_tv_rank_num));

		// The yesterday tab counts only the 3,600,000 ms day, shown zero-padded as "01时00分".
		page.findViewById(R.id.idx_rank_yesterday).performClick();
		Backend.settle();
		assertEquals(u.nickname, text(R.id.idx_fm_rank_name_1));
		assertEquals("01时00分", text(R.id.idx_fm_rank_num_1));

		// The time tab is set back to all time before the answers tab is picked. The tab buttons
		// are children of the scroller's first child, and child 1 is the answers tab.
		page.findViewById(R.id.idx_rank_all).performClick();
		ViewGroup tabs = (ViewGroup) ((ViewGroup) page.findViewById(R.id.tk_tab_scroller)).getChildAt(0);
		tabs.getChildAt(1).performClick();
		Backend.settle();
		assertEquals(u.nickname, text(R.id.idx_fm_rank_name_1));
		assertEquals("500次", text(R.id.idx_fm_rank_num_1));
		assertEquals("500次", ownRow(R.id.idx_tv_rank_score));
	}
}
