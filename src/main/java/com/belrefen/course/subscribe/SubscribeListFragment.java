/*
 * Lists subscription columns, either all of them or only the user's own. onInit sets the title,
 * builds the list with a spacer header and empty-page handling, then starts request 105. Its reply
 * fills the adapter or shows the empty page, and status 8192 opens the login screen. Only
 * pull-to-refresh in direction 1 reloads. onClose resets DownloadStore.allSubscribe to false, so
 * the next opening defaults to the user's own subscriptions unless a caller sets the flag again.
 */
package com.belrefen.course.subscribe;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.belrefen.account.manager.AccountManager;
import com.belrefen.common.util.AppConfig;
import com.belrefen.common.framework.BaseFragment2;
import com.belrefen.common.framework.EmptyController;
import com.belrefen.common.framework.TaskCode;
import com.belrefen.common.adapter.CommonAdapter;
import com.belrefen.common.ui.SwipeRefreshLayout;
import com.belrefen.course.R;
import com.belrefen.course.catalog.DownloadStore;
import com.belrefen.course.model.SubscribeColumn;
import com.belrefen.course.request.CourseSubListRequest;
import com.belrefen.util.task.TaskListener;

import java.util.ArrayList;

/**
 * Lists either all subscriptions or the user's own. The choice is read once from
 * DownloadStore.allSubscribe in onInit.
 */
public class SubscribeListFragment extends BaseFragment2 implements SwipeRefreshLayout.OnRefreshListener, TaskListener {
	private SwipeRefreshLayout refreshLayout;
	private ListView listView;
	private View headerView;
	private CommonAdapter<SubscribeColumn> adapter;
	private EmptyController pageHelper;
	private CourseSubListRequest listTask;
	/**
	 * Snapshot of DownloadStore.allSubscribe taken in onInit; it chooses both the title and the
	 * request type.
	 */
	private boolean isAllSubscribe;

	@Override
	protected int getBody() {
		return R.layout.gen_empty_listview;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.gen_btn_topleft) {
			finish();
		}
	}

	@Override
	public void onClose() {
		super.onClose();
		// Resets the shared flag so it does not carry over to the next opening.
		DownloadStore.getInstance().allSubscribe = false;
	}

	@Override
	public void onInit() {
		super.onInit();
		isAllSubscribe = DownloadStore.getInstance().allSubscribe;
		addBackImage();
		setTitle(isAllSubscribe ? getString(R.string.all_subscribe) : getString(R.string.my_subscribe));

		pageHelper = new EmptyController();
		pageHelper.init(root);

		listView = pageHelper.getListView();
		listView.setBackgroundResource(R.color.app_main_bg);
		headerView = new View(mActivity);
		// 15 dp spacer header, for example 30 px at density 2.
		headerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int) (15 * AppConfig.density)));
		listView.addHeaderView(headerView);
		adapter = new CommonAdapter<SubscribeColumn>(null, R.layout.sb_item_my_subscribe);
		listView.setAdapter(adapter);
		listView.setDivider(null);
		listView.setSelector(R.color.transparent);
		listView.setOverScrollMode(View.OVER_SCROLL_NEVER);

		refreshLayout = pageHelper.getRefreshLayout();
		refreshLayout.setOnRefreshListener(this);
		refreshLayout.setDirection(1);

		loadSubscribeList();
	}

	@Override
	public void onTaskBack(short taskCode) {
		// TaskCode unpacks the id and the status from one short.
		final short taskId = TaskCode.getTaskId(taskCode);
		final short status = TaskCode.getResult(taskCode);
		switch (taskId) {
		case 105:// 获取订阅列表
			// The refresh indicator stops for every status.
			refreshLayout.setRefreshing(false);
			switch (status) {
			// 获取订阅列表成功
			case 0:
				// 数据填充
				if (null != listTask) {
					ArrayList<SubscribeColumn> courses = listTask.getCourses();
					// A null or empty result shows the empty page and leaves the adapter's old
					// data in place.
					if (null != courses && courses.size() > 0) {
						pageHelper.showEmpty(false);
						adapter.setData(courses);
					} else {// 无数据
						pageHelper.showEmpty(true);
					}
				}
				break;
			// Status 8192 shows the login screen and also the server message.
			case 8192:
				AccountManager.getInstance().showLogin(mActivity);
				toast(listTask.message);
				break;
			default:
				toast(listTask.message);
				break;
			}
			break;
		}
	}

	private void loadSubscribeList() {
		refreshLayout.setRefreshing(true);
		// Each load replaces listTask without cancelling the previous request; onTaskBack reads
		// whichever request is current.
		listTask = new CourseSubListRequest(this, isAllSubscribe, (short) 105);
		listTask.start();
	}

	@Override
	public void onRefresh(SwipeRefreshLayout srl, int direction) {
		// Refreshes in any other direction are ignored.
		if (direction == 1) {
			loadSubscribeList();
		}
	}
}
