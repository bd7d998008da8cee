/*
 * Shows the user's live list or playback list in one ListView, switched by a checkbox, with a
 * separate adapter and next-page counter for each list. requestList starts a paged
 * MyLiveListRequest (task 411). onTaskBack sends its result to handleResult, which fills the
 * current adapter and advances that list's counter. Tapping an item stores it in LiveManager and
 * sends UI event 3.
 */
package com.belrefen.zhibo.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;

import com.belrefen.common.framework.BaseFragment2;
import com.belrefen.common.framework.EmptyController;
import com.belrefen.common.framework.TaskCode;
import com.belrefen.common.ui.SwipeRefreshLayout;
import com.belrefen.util.task.TaskListener;
import com.belrefen.zhibo.R;
import com.belrefen.zhibo.adapter.LiveManager;
import com.belrefen.zhibo.adapter.ZhiboItemAdapter;
import com.belrefen.zhibo.model.LiveInfo;
import com.belrefen.zhibo.request.MyLiveListRequest;

import java.util.List;

public class MyLiveFragment extends BaseFragment2 implements
		AdapterView.OnItemClickListener, CompoundButton.OnCheckedChangeListener,
		SwipeRefreshLayout.OnRefreshListener, TaskListener {

	/**
	 * Next page to ask for in each list; currentPage is copied from the list being shown.
	 */
	private int livePage = 1;
	private int playbackPage = 1;
	private boolean showPlayback;
	private SwipeRefreshLayout refreshLayout;
	private ListView listView;
	private EmptyController stateView;
	private ZhiboItemAdapter liveAdapter, playbackAdapter;
	private CheckBox playbackCheck;
	private int currentPage;
	/**
	 * The pending request, or null when none; onTaskBack ignores callbacks that arrive while it is
	 * null.
	 */
	private MyLiveListRequest task;

	/**
	 * The earlier request is cancelled so only one result can reach handleResult, and the spinner
	 * is shown only for page 1.
	 */
	private void requestList() {
		if (task != null) {
			task.cancel();
		}
		if (currentPage == 1) {
			refreshLayout.startRefresh(mActivity);
		}
		stateView.showEmpty(false);
		task = new MyLiveListRequest(this, (short) 411,
				showPlayback ? 1 : 0, currentPage);
		task.start();
	}

	/**
	 * A non-empty page 1 clears the adapter first, so a refresh replaces rows instead of
	 * appending. Example: livePage 1 loads, then livePage and currentPage both become 2. An empty
	 * page 1 shows the empty view, and an empty later page only shows a toast.
	 */
	private void handleResult() {
		List<LiveInfo> liveList = task.getLiveList();
		if (liveList != null && liveList.size() > 0) {
			if (currentPage == 1) {
				if (showPlayback) {
					playbackAdapter.clearData();
				} else {
					liveAdapter.clearData();
				}
			}

			if (showPlayback) {
				currentPage = ++playbackPage;
				playbackAdapter.addData(liveList);
			} else {
				currentPage = ++livePage;
				liveAdapter.addData(liveList);
			}
			playbackCheck.setVisibility(View.VISIBLE);
			stateView.showEmpty(false);

		} else if (currentPage == 1) {
			playbackCheck.setVisibility(View.GONE);
			stateView.showEmpty(true);
		} else {
			toast(task.message);
		}
	}

	@Override
	public void onRefresh(SwipeRefreshLayout srl, int direction) {
		// Direction 1 restarts from page 1; any other direction asks for the next page.
		if (direction == 1) {
			currentPage = 1;
			if (showPlayback) {
				playbackPage = currentPage;
			} else {
				livePage = currentPage;
			}
		}
		requestList();
	}

	@Override
	protected int getBody() {
		return R.layout.zb_my_live;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		showPlayback = isChecked;
		// A page still loading belongs to the list being left: it is dropped, so that its rows
		// can't land in this list, and a list left loading page 1 loads it again next time.
		if (task != null) {
			task.cancel();
			task = null;
			refreshLayout.setRefreshing(false);
			if (!isChecked) {
				playbackAdapter = null;
			}
		}
		// The first switch to playback creates its adapter and loads page 1. Later switches
		// restore the saved page and empty state without a request; a live list with no rows
		// (its page 1 dropped or failed) asks for page 1 again.
		if (isChecked) {
			if (playbackAdapter == null) {
				currentPage = 1;
				playbackPage = currentPage;
				// Created with no list; rows arrive through addData.
				playbackAdapter = new ZhiboItemAdapter(null);
				requestList();
			} else {
				if (playbackAdapter.getCount() < 1) {
					playbackCheck.setVisibility(View.GONE);
					stateView.showEmpty(true);
				} else {
					playbackCheck.setVisibility(View.VISIBLE);
					stateView.showEmpty(false);
				}
				currentPage = playbackPage;
			}
			listView.setAdapter(playbackAdapter);

		} else {
			currentPage = livePage;
			if (liveAdapter.getCount() < 1) {
				playbackCheck.setVisibility(View.GONE);
				stateView.showEmpty(true);
				requestList();
			} else {
				playbackCheck.setVisibility(View.VISIBLE);
				stateView.showEmpty(false);
			}
			listView.setAdapter(liveAdapter);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.gen_btn_topleft) {
			finish();
		}
	}

	/**
	 * stateView must be initialised before its list and refresh views are fetched, and requestList
	 * comes last because it uses both.
	 */
	@Override
	public void onInit() {
		super.onInit();

		setTitle(R.string.zb_my_live);
		addBackImage();
		// 单选按钮
		playbackCheck = (CheckBox) root
				.findViewById(R.id.zb_choose_playback);
		playbackCheck.setOnCheckedChangeListener(this);
		// 空视图
		stateView = new EmptyController();
		stateView.init(root);
		stateView.setEmptyText(R.string.zb_home_live_empty);
		listView = stateView.getListView();
		listView.setOnItemClickListener(this);
		liveAdapter = new ZhiboItemAdapter(null);
		listView.setDivider(null);
		listView.setSelector(R.color.transparent);
		listView.setOverScrollMode(ListView.OVER_SCROLL_NEVER);
		listView.setAdapter(liveAdapter);
		// 刷新控件
		refreshLayout = stateView.getRefreshLayout();
		refreshLayout.setOnRefreshListener(this);
		refreshLayout.setDirection(0);
		// 网络请求
		showPlayback = false;
		currentPage = 1;
		requestList();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Object obj = parent.getItemAtPosition(position);
		if (obj != null && obj instanceof LiveInfo) {
			LiveInfo item = (LiveInfo) obj;

			LiveManager.getInstance().selectedItem = item;
			LiveManager.nextAction = 3;
			sendUIEvent((short) 3);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onTaskBack(short actionId) {
		short taskId = TaskCode.getTaskId(actionId);
		short result = TaskCode.getResult(actionId);
		switch (taskId) {
		case 411:
			// The result codes other than 0 are passed on as a UI event or shown as the task's
			// message; task is cleared afterwards.
			refreshLayout.setRefreshing(false);
			if (task != null) {
				switch (result) {
				case 0:
					handleResult();
					break;
				case 8192:
					sendUIEvent((short) 4);
					break;
				default:
					toast(task.message);
					break;
				}
				task = null;
			}
			break;
		}
	}

}
