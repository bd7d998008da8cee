/*
 * Runs TaskCode requests against the Backend server and reads the short that each one reports to
 * its TaskListener. TaskCode.getTaskId and getResult split that short into the task id and a
 * result code. The listener appends every report to codes in arrival order, so codes.get(n) is the
 * n-th callback of a test. setUp logs out first, so each request runs without a user.
 */
package com.belrefen.common.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.belrefen.account.manager.AccountManager;
import com.belrefen.common.api.BaseApi;
import com.belrefen.home.task.MoreFunctionTask;
import com.belrefen.option.task.StudyDaysTask;
import com.belrefen.util.task.TaskListener;
import com.ixberix.tiku.zcsws.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** How requests report back: the task id packed with the result of the server's answer. */
@RunWith(RobolectricTestRunner.class)
public class TaskCodeTest {

	private final List<Short> codes = new ArrayList<>();
	private final TaskListener listener = code -> codes.add(code);

	@Before
	public void setUp() throws Exception {
		Backend.start();
		AccountManager.getInstance().logout(RuntimeEnvironment.getApplication());
	}

	/** A request to a given url and act; the data it gets is kept. */
	private static class Probe extends TaskCode {
		private final String target, act;
		String data;

		Probe(TaskListener l, String target, String act) {
			super(l, (short) 77);
			this.target = target;
			this.act = act;
		}

		@Override
		protected Map<String, String> getParams() {
			// url is set here, just before the params are built, so the request goes to the given
			// target; parseData keeps what it gets, so data stays null when nothing is parsed.
			url = target;
			Map<String, String> params = new HashMap<>();
			BaseApi.putActionParams(params, act);
			return params;
		}

		@Override
		protected void parseData(String data) {
			this.data = data;
		}
	}

	@Test
	public void answerIsParsedAndPackedWithTheTaskId() {
		MoreFunctionTask task = new MoreFunctionTask(listener, (short) 517);
		task.start();
		Backend.settle();
		assertEquals(1, codes.size());
		assertEquals(517, TaskCode.getTaskId(codes.get(0)));
		assertEquals(0, TaskCode.getResult(codes.get(0)));
		// On success the result part is 0, and the task keeps the server's status 100 and an http
		// address as its result.
		assertEquals(100, task.status);
		assertTrue(task.getResult().startsWith("http"));
	}

	@Test
	public void serverStatusesMapToResults() {
		new StudyDaysTask(listener, (short) 114).start();
		Backend.settle();
		// The result flag is ORed above the id: 114 | 0x2000 is 0x2072, that is 8306.
		assertEquals(114 | 0x2000, (int) codes.get(0));

		Probe unknown = new Probe(listener, BaseApi.getBaseUrl() + "Home", "noSuchAct");
		unknown.start();
		Backend.settle();
		// An unknown act gives 77 | 0x1000 = 4173, no parsed data and a non-empty message.
		assertEquals(77 | 0x1000, (int) codes.get(1));
		assertEquals(null, unknown.data);
		assertTrue(unknown.message.length() > 0);
	}

	@Test
	public void unreachableServerIsNoNetwork() {
		new Probe(listener, "http://127.0.0.1:1/Home", "getMoreFunction").start();
		Backend.settle();
		// Nothing is expected to listen on port 1 of the loopback address, so the connection fails
		// and 77 | 0x4000 = 16461 is reported.
		assertEquals(77 | 0x4000, (int) codes.get(0));
	}

	@Test
	public void cancelledTaskDoesNotCallBack() {
		MoreFunctionTask task = new MoreFunctionTask(listener, (short) 517);
		task.start();
		// Cancelled before settle runs the request, so nothing reaches the list, yet the task
		// still reports finished.
		task.cancel();
		Backend.settle();
		assertTrue(codes.isEmpty());
		assertTrue(task.isFinished());
	}
}
