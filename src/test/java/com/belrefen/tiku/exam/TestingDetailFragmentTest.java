/*
 * Builds an exam point with two sub-points directly in AppState, then opens the detail page (key
 * 181). The pager must have one page per sub-point, and the first page must show its title and
 * star text. The consult button must put a ConfirmDialog into the page fragment's child manager.
 * Tapping the second page's title must start key 181 again with detailPageIndex 1.
 */
package com.belrefen.tiku.exam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.belrefen.tiku.R;
import com.belrefen.tiku.data.AppState;
import com.belrefen.tiku.model.ExamItem;
import com.ixberix.tiku.zcsws.Backend;
import com.ixberix.tiku.zcsws.TikuActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 考点详情 (181): one page per sub point; 咨询 asks before consulting. */
@RunWith(RobolectricTestRunner.class)
public class TestingDetailFragmentTest {

	@Test
	public void showsTheSubPointsAndAsksBeforeConsulting() throws Exception {
		Backend.start();
		// Starting from -1 means the later check for 1 can only pass through the title click.
		AppState.getInstance().detailPageIndex = -1;
		AppState.getInstance().examItem = new ExamItem(new JSONObject("{\"title\":\"增值税\",\"subItems\":"
				+ "[{\"title\":\"征税范围\",\"starLevel\":\"4\"},{\"title\":\"税率与征收率\",\"starLevel\":\"5\"}]}"));
		FragmentActivity detail = (FragmentActivity) QuestionFragmentTest.page((short) 181).get();
		ViewPager pager = (ViewPager) detail.findViewById(R.id.home_testing_detail_vp);
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals("征税范围", ((TextView) pager.getChildAt(0).findViewById(R.id.tk_testing_detail_title)).getText().toString());
		assertEquals("重要程度：4 星", ((TextView) pager.getChildAt(0).findViewById(R.id.tk_testing_detail_star)).getText().toString());
		pager.getChildAt(0).findViewById(R.id.tk_testing_detail_consult).performClick();
		Backend.settle();
		// The dialog is looked up in the child fragment manager of the first fragment, the page
		// that owns the consult button.
		Fragment page = detail.getSupportFragmentManager().getFragments().get(0);
		assertNotNull(page.getChildFragmentManager().findFragmentByTag("ConfirmDialog"));

		// a sub point's title opens that point
		AppState.getInstance().examItems = java.util.Collections.singletonList(AppState.getInstance().examItem);
		pager.getChildAt(1).findViewById(R.id.tk_testing_detail_title).performClick();
		assertEquals(181, QuestionFragmentTest.started(detail, TikuActivity.class).getShortExtra("KEY", (short) 0));
		assertEquals(1, AppState.getInstance().detailPageIndex);
	}
}
