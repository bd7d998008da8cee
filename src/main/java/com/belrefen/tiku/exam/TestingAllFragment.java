/*
 * Lists exam items taken from AppState.examItems, loading them with an ExamListTask (id 162) when
 * none are cached, on each pull, and on resume when AppState.pointsChanged is set. Choosing an
 * item that has sub items, or event 521 from the adapter, stores the item in AppState.examItem and
 * forwards event 181 to mUIListener. Result 8192 logs out and sets pointsChanged, so the list
 * loads again on the next resume.
 */
package com.belrefen.tiku.exam;

import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.belrefen.account.manager.AccountManager;
import com.belrefen.common.adapter.CommonAdapter;
import com.belrefen.common.framework.BaseFragment2;
import com.belrefen.common.framework.EmptyController;
import com.belrefen.common.framework.TaskCode;
import com.belrefen.common.ui.SwipeRefreshLayout;
import com.belrefen.common.util.Analytics;
import com.belrefen.common.util.AppConfig;
import com.belrefen.common.util.StringUtils;
import com.belrefen.tiku.R;
import com.belrefen.tiku.data.AppState;
import com.belrefen.tiku.model.ExamItem;
import com.belrefen.tiku.task.ExamListTask;
import com.belrefen.util.task.TaskListener;
import com.belrefen.util.ui.listener.UiEventListener;

import java.util.List;

/**
 * 所有知识点
 */
public class TestingAllFragment extends BaseFragment2 implements AdapterView.OnItemClickListener,
		SwipeRefreshLayout.OnRefreshListener, TaskListener, UiEventListener {

	/**
	 * Each restart in onResume and onRefresh cancels the previous task, and onTaskBack sets it to
	 * null once handled, so later callbacks skip handling.
	 */
	private ExamListTask loadTask;

	private List<ExamItem> points;
	private CommonAdapter adapter;

	private ListView listView;
	private SwipeRefreshLayout refreshLayout;
	/** 顶部横线 */
	private View headerView;
	/** listview 空 */
	private EmptyController listHelper;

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
	public void onInit() {
		super.onInit();
		points = AppState.getInstance().examItems;
		addBackImage();
		setTitle(getResources().getString(R.string.tk_testing_all_list_title));
		Analytics.onEvent(mActivity, "allPoint");
		listHelper = new EmptyController();
		listHelper.init(root);
		refreshLayout = listHelper.getRefreshLayout();
		refreshLayout.setDirection(1);
		refreshLayout.setOnRefreshListener(this);
		listView = listHelper.getListView();
		listView.setBackgroundResource(R.color.bg_color);
		listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		listView.setSelector(R.color.transparent);
		listView.setDivider(null);
		listView.setOnItemClickListener(this);
		headerView = new View(mActivity);
		// A 10 dp spacer; as a header it shifts every row position by one.
		headerView.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, (int) (10 * AppConfig.density)));
		listView.addHeaderView(headerView);

		adapter = new CommonAdapter(points, R.layout.tk_fm_item_testing_all_list);
		adapter.setListener(this);
		// The adapter is built even when points is null; a finished load fills it with setData.
		if (points == null) {
			loadTask = new ExamListTask(this, (short) 162);
			loadTask.start();
		}
		listView.setAdapter(adapter);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// With the header added, position 0 maps to the header, whose item is null, so the null
		// check skips taps on it while getItemAtPosition absorbs the offset.
		Object obj = parent.getItemAtPosition(position);
		if (obj == null || !(obj instanceof ExamItem)) {
			return;
		}
		ExamItem point = (ExamItem) obj;
		List<ExamItem> childs = point.getSubItems();
		// An item without sub items opens nothing.
		if (childs == null || childs.size() < 1) {
			return;
		}
		AppState.getInstance().examItem = point;
		if (mUIListener != null) {
			mUIListener.update((short) 181);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// pointsChanged is set by the detail screen when it closes and by a logout result here, so
		// returning reloads the list.
		if (AppState.getInstance().pointsChanged) {
			AppState.getInstance().pointsChanged = false;
			StringUtils.cancelTasks(loadTask);
			loadTask = new ExamListTask(this, (short) 162);
			loadTask.start();
		}
	}

	@Override
	public void onTaskBack(short taskCode) {
		short taskId = TaskCode.getTaskId(taskCode);
		short result = TaskCode.getResult(taskCode);
		switch (taskId) {
		case 162:
			refreshLayout.setRefreshing(false);
			if (loadTask != null) {
				switch (result) {
				case 0:
					List<ExamItem> points = loadTask.getResult();
					// An empty result clears the list and shows the empty view; an error keeps
					// rows already shown and shows the empty view only when there are none.
					if (points != null && points.size() > 0) {
						adapter.setData(points);
					} else {
						adapter.clear();
						listHelper.showEmpty(true);
					}
					break;
				case 8192:
					AccountManager.getInstance().logout(mActivity);
					AppState.getInstance().pointsChanged = true;
					sendUIEvent((short) 100);
					break;
				default:
					if (adapter == null || adapter.getCount() < 1) {
						listHelper.showEmpty(true);
					}
					toast(loadTask.message);
					break;
				}
				loadTask = null;
			}
		}
	}

	@Override
	public void update(short eventId, Object... params) {
		switch (eventId) {
		case 521:
			if (mUIListener != null) {
				// params[0] must be an ExamItem and params[1] an Integer page index.
				AppState.getInstance().examItem = (ExamItem) params[0];
				AppState.getInstance().detailPageIndex = (Integer) params[1];
				mUIListener.update((short) 181);
			}
			break;
		}
	}

	@Override
	public void onRefresh(SwipeRefreshLayout holder, int direction) {
		// Every pull starts a fresh load and cancels any running one.
		refreshLayout.startRefresh(mActivity);
		StringUtils.cancelTasks(loadTask);
		loadTask = new ExamListTask(this, (short) 162);
		loadTask.start();
	}
}
