/*
 * Shows a course catalogue split into subject tabs. onInit starts two requests at once. The
 * subject request (task 55) builds one tab per subject after a leading "all" tab. The course list
 * request (task 18) stores every course in courses and then calls onTabSelected again to filter
 * them by the saved tab. Both replies arrive in onTaskBack, which splits a packed code into task
 * id and status. Pull-to-refresh and the 8192 status reload only the course list, never the
 * subjects.
 */
package com.belrefen.course.subscribe;

import android.content.res.ColorStateList;
import android.os.Build;
import android.support.design.widget.TabLayout;
import android.util.TypedValue;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belrefen.account.manager.AccountManager;
import com.belrefen.account.model.Subject;
import com.belrefen.common.adapter.CommonAdapter;
import com.belrefen.common.util.AppConfig;
import com.belrefen.common.util.StringUtils;
import com.belrefen.common.framework.EmptyController;
import com.belrefen.common.framework.TaskCode;
import com.belrefen.common.ui.SwipeRefreshLayout;
import com.belrefen.course.catalog.DownloadStore;
import com.belrefen.course.model.CourseSummary;
import com.belrefen.course.request.CourseListRequest;
import com.belrefen.course.request.CourseSubjectRequest;
import com.belrefen.util.task.TaskListener;
import com.belrefen.util.ui.BaseFragment;
import com.ixberix.tiku.zcsws.CourseDetailsActivity;
import com.ixberix.tiku.zcsws.R;

import java.util.ArrayList;
import java.util.List;

public class CourseCenterFragment extends BaseFragment implements TabLayout.OnTabSelectedListener,
		AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener, TaskListener {

	/**
	 * Kept as a field so onClose can cancel the subject request that onInit starts.
	 */
	private CourseSubjectRequest categoryTask;

	private TabLayout tabLayout;

	/** 跳过第一次Tab选中回调 */
	private boolean firstTabSelected;

	/**
	 * 维护上一次列表的索引，防止刷新列表后重置到第一项
	 */
	private int selectedTab;
	/**
	 * Blank spacer row added as a list header; its row has no data, so clicking it gives
	 * onItemClick a null item, which is skipped.
	 */
	private View headerView;

	@Override
	protected int getBody() {
		return R.layout.ke_fm_vp;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
	}

	@Override
	public void onClose() {
		super.onClose();
		// Cancels both requests that onInit starts.
		StringUtils.cancelTasks(categoryTask);
		StringUtils.cancelTasks(courseTask);
	}

	@Override
	public void onInit() {
		super.onInit();
		// The short 55 is the task id that onTaskBack matches to route the subject reply.
		categoryTask = new CourseSubjectRequest(this, (short) 55);
		categoryTask.start();

		titleBar.setVisibility(View.GONE);

		tabLayout = (TabLayout) root.findViewById(R.id.kc_tab_layout);
		tabLayout.setOnTabSelectedListener(this);
		if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.KITKAT){
			// Pushes the tab strip down by the status bar height, so the tabs sit below the status
			// bar while the title bar is hidden.
			tabLayout.setPadding(0,getStatusBarHeight(),0,0);
		}

		pageHelper = new EmptyController();
		pageHelper.init(root);
		refreshLayout = pageHelper.getRefreshLayout();
		refreshLayout.setOnRefreshListener(this);
		refreshLayout.setDirection(1);

		ListView lv = pageHelper.getListView();
		lv.setOnItemClickListener(this);
		lv.setSelector(com.belrefen.media.R.color.transparent);
		lv.setDivider(null);
		headerView = new View(mActivity);
		// Converts 15 dp to pixels, for example 15 × 3.0 = 45 px on a density-3 screen.
		headerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int) (15 * AppConfig.density)));
		lv.addHeaderView(headerView);
		// Starts with no data; onTabSelected fills it once courses arrive.
		courseAdapter = new CommonAdapter<CourseSummary>(null, R.layout.ke_item_choose_course_center);
		lv.setAdapter(courseAdapter);
		root.findViewById(com.belrefen.media.R.id.gen_empty_data_container).setOverScrollMode(View.OVER_SCROLL_NEVER);

		// Must exist before the course reply, which clears and refills this list.
		courses = new ArrayList<CourseSummary>();
		loadCourses();
	}

	int[] colors = new int[] { 0xff888888, 0xfffe6f64, 0xffffffff };

	/**
	 * ColorStateList takes the first state set that matches, in order: grey while pressed, then
	 * the red tone while selected. The empty set comes last and matches anything, so white is the
	 * fallback.
	 */
	int[][] states = new int[][] { new int[] { android.R.attr.state_pressed },
			new int[] { android.R.attr.state_selected }, new int[] {} };

	@Override
	public void onTabReselected(TabLayout.Tab tab) {
	}

	@Override
	public void onTabSelected(TabLayout.Tab tab) {
		// The first callback only sets the flag and shows nothing. The list is filled when the
		// course request returns and calls this again. With no tabs (no subjects) the course
		// request passes a null tab, and the saved index 0 lists all courses.
		if (!firstTabSelected && tab != null) {
			firstTabSelected = true;
		} else {
			final int index = tab == null ? selectedTab : tab.getPosition();
			selectedTab = index;
			List<CourseSummary> tempCourses = new ArrayList<CourseSummary>();

			// Index 0 is the "all" subject that onTaskBack inserts at the front of categories.
			if (index == 0) {
				// 全部课程
				tempCourses.addAll(courses);
			} else {

				for (int i = 0, size = courses.size(); i < size; i++) {
					// Tab positions equal categories indices because tabs are added in list order.
					// For example, tab 2 reads categories.get(2), and if its id is 7, courses with
					// subject id "7" are kept.
					int id = categories.get(index).getId();
					CourseSummary course = courses.get(i);
					if (course == null) {
						continue;
					}
					// Ids are compared as text, so the int 7 becomes "7". A course whose subject
					// id is null never matches.
					if (("" + id).equals(course.getSubjectId())) {
						tempCourses.add(course);
					}
				}
			}

			// When a filter finds nothing, the adapter is cleared so the previous tab's courses do
			// not stay on screen.
			if (tempCourses.size() > 0) {
				pageHelper.showEmpty(false);
				courseAdapter.setData(tempCourses);
			} else {
				// 清空数据
				courseAdapter.clear();
				pageHelper.showEmpty(true);
			}
		}
	}

	@Override
	public void onTabUnselected(TabLayout.Tab tab) {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// getItemAtPosition accounts for the header row, so positions are not offset by hand here.
		Object item = parent.getItemAtPosition(position);
		if (null == item || !(item instanceof CourseSummary)) {
			return;
		}

		CourseSummary course = (CourseSummary) item;
		// The chosen course is handed over through the DownloadStore singleton;
		// CourseDetailFragment reads it back in its onInit.
		DownloadStore.getInstance().setCourse(course);
		CourseDetailsActivity.start(mActivity);
	}

	private List<Subject> categories;
	private CourseListRequest courseTask;
	private List<CourseSummary> courses;
	private EmptyController pageHelper;
	private CommonAdapter<CourseSummary> courseAdapter;
	private SwipeRefreshLayout refreshLayout;

	@Override
	public void onTaskBack(short taskCode) {
		// TaskCode unpacks the id and the status from one short.
		final short taskId = TaskCode.getTaskId(taskCode);
		final short status = TaskCode.getResult(taskCode);
		switch (taskId) {
		case 55: {
			hideProgressDialog();
			if (null == categoryTask) {
				break;
			}
			switch (status) {
			// 获取课程目录列表成功
			case 0:
				// 数据填充
				categories = categoryTask.getSubjects();
				if (null != categories) {
					// Adds a synthetic subject with id 0 at the front, so tab 0 lists every
					// course. Its name is set only while the fragment is attached, because
					// getString needs a context.
					Subject all = new Subject();
					all.setId(0);
					if (isAdded()) {
						all.setName(getString(com.belrefen.course.R.string.ke_gen_all));
					}
					categories.add(0, all);
					// Converts 5, 17 and 3 dp to pixels; at density 2 they become 10, 34 and 6 px.
					int margin = (int) (5 * AppConfig.density);
					int horizontalPadding = (int) (17 * AppConfig.density);
					int verticalPadding = (int) (3 * AppConfig.density);
					for (int i = 0; i < categories.size(); i++) {
						TextView tv = new TextView(mActivity);
						tv.setText(categories.get(i).getName());
						tv.setTextColor(new ColorStateList(states, colors));

						tv.setBackgroundResource(R.drawable.selector_course_btn_bg);
						tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
						tv.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);

						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
						params.rightMargin = margin;
						params.leftMargin = margin;
						tv.setLayoutParams(params);

						// TabLayout selects the first tab added to an empty layout. That selection
						// is the first onTabSelected callback, which only sets firstTabSelected.
						TabLayout.Tab tab = tabLayout.newTab();
						tab.setCustomView(tv);
						tabLayout.addTab(tab);
					}
				}
				break;
			default:
				toast(categoryTask.message);
				break;
			}
		}
			// Ends case 55; this break sits outside the braced block above it.
			break;
		case 18:// 获取课程列表
			// The refresh indicator stops for every status, including failures.
			refreshLayout.setRefreshing(false);
			if (null == courseTask) {
				break;
			}
			switch (status) {
			// 获取课程列表成功
			case 0:
				// 数据填充
				List<CourseSummary> coursesTemp = courseTask.getCourseList();
				// A null or empty reply keeps the previously stored courses and only shows the
				// empty page.
				if (null != coursesTemp && coursesTemp.size() > 0) {
					courses.clear();
					courses.addAll(coursesTemp);
					// Reapplies the saved tab's filter to the fresh list, so a refresh keeps the
					// user on the same subject.
					onTabSelected(tabLayout.getTabAt(selectedTab));
				} else {// 无数据
					pageHelper.showEmpty(true);
				}
				break;
			// Status 4096 shows the empty page together with the server message.
			case 4096:
				pageHelper.showEmpty(true);
				toast(courseTask.message);
				break;
			// Logs out, then requests the list again.
			case 8192:
				AccountManager.getInstance().logout(getActivity());
				loadCourses();
				break;
			default:
				toast(courseTask.message);
				break;
			}
			break;
		}
	}

	/**
	 * Any course request still running is cancelled before a new one replaces it, so courseTask
	 * always holds the newest request that onTaskBack reads.
	 */
	private void loadCourses() {
		refreshLayout.startRefresh(mActivity);
		if (null != courseTask) {
			courseTask.cancel();
		}
		courseTask = new CourseListRequest(this, (short) 18);
		courseTask.start();
	}

	@Override
	public void onRefresh(SwipeRefreshLayout refresh_layout, int direction) {
		loadCourses();
	}
}
