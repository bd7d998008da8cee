/*
 * Runs a drawer-style home screen: it gives the base activity a menu fragment and a content
 * fragment, starts the push agent when created, and reloads home data in the background on each
 * resume. onResume first redraws any cached home data, then requestHomeTask starts a task unless
 * one is still running, and onStop cancels it. onTaskBack receives the result: on success it
 * stores, saves and shows the data, and codes 104 and 105 log the user out and request again.
 */
package com.ixberix.tiku.zcsws;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.belrefen.account.manager.AccountManager;
import com.belrefen.common.util.StringUtils;
import com.belrefen.common.util.ToastHelper;
import com.belrefen.common.framework.AbsDrawerActivity;
import com.belrefen.common.framework.TaskCode;
import com.belrefen.home.adapter.HomeDataHolder;
import com.belrefen.home.fragment.DrawerMenuFragment;
import com.belrefen.home.fragment.HomeFragment;
import com.belrefen.home.task.HomeDataTask;
import com.belrefen.util.data.HomeDataFactory;
import com.belrefen.util.task.TaskListener;
import com.belrefen.util.ui.listener.UiEventListener;
import com.umeng.message.PushAgent;

/**
 * Home screen with a drawer. menuFragment holds the drawer menu and contentFragment holds the home
 * content.
 */
public class HomeActivity extends AbsDrawerActivity implements TaskListener,
		UiEventListener {

	private HomeDataTask		homeTask;
	private DrawerMenuFragment	menuFragment;
	private HomeFragment		contentFragment;

	@Override
	protected Fragment createMenuFragment() {
		menuFragment = DrawerMenuFragment.newInstance(drawer);
		return menuFragment;
	}

	@Override
	protected Fragment createContentFragment(int index) {
		contentFragment = HomeFragment.newInstance(drawer);
		return contentFragment;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startPushAgent();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Cached data is shown at once if the content fragment is attached; the request below then
		// fetches fresh data.
		if (HomeDataHolder.getInstance().getHomeData(this) != null
				&& contentFragment.isAdded()) {
			contentFragment.refreshHomeData();
		}
		requestHomeTask();
	}

	@Override
	protected void onStop() {
		super.onStop();
		StringUtils.cancelTasks(homeTask);
	}

	private void requestHomeTask() {
		// A task that is still running is kept, so repeated resumes do not stack requests.
		if (homeTask != null && !homeTask.isFinished()) {
			return;
		}
		// Id 512 is what onTaskBack checks to recognise this task's callback.
		homeTask = new HomeDataTask(this, 0, (short) 512);
		homeTask.start();
	}

	@Override
	public void onTaskBack(short code) {
		if (TaskCode.getTaskId(code) == 512 && homeTask != null) {
			if (homeTask.status == 100) {
				HomeDataHolder.getInstance().setHomeData(homeTask.getResult());
				HomeDataFactory.save(this, homeTask.responseData);
				contentFragment.refreshHomeData();
			} else {
				// The message is shown for every non-100 result. Codes 104 and 105 log the user
				// out, refresh the menu's user info and request again; the new task is kept.
				new ToastHelper(this).show(homeTask.message);
				if (homeTask.status == 104
						|| homeTask.status == 105) {
					AccountManager.getInstance().logout(this);
					menuFragment.refreshUserInfo();
					requestHomeTask();
					return;
				}
			}
			// Clearing the task lets the next resume start a new one.
			homeTask = null;
		}
	}

	@Override
	public void update(short id, Object... args) {

	}

	private final void startPushAgent() {
		PushAgent.getInstance(this).onAppStart();
	}

}
