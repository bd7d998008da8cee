/*
 * Shows the chapter catalogue of the course stored in DownloadStore and lets the user download
 * lesson videos. onInit reads the course, prepares the list and download helpers in initList, and
 * requests course info. That reply (task 23) sets the title and builds an expandable adapter from
 * the first series' sections. The adapter reports taps through update: 250 refreshes the list, 251
 * starts, stops or resumes a video download, and 252 forwards a chapter to the UI listener.
 * FileCallback refreshes the adapter when a download succeeds.
 */
package com.belrefen.course.subscribe;

import android.view.View;
import android.widget.ExpandableListView;

import com.belrefen.account.manager.AccountManager;
import com.belrefen.common.util.Analytics;
import com.belrefen.common.framework.BaseFragment2;
import com.belrefen.common.framework.ConfirmDialog;
import com.belrefen.common.framework.EmptyController;
import com.belrefen.common.ui.SwipeRefreshLayout;
import com.belrefen.course.R;
import com.belrefen.course.catalog.CatalogExpandAdapter;
import com.belrefen.course.catalog.DownloadStore;
import com.belrefen.course.model.CourseChapter;
import com.belrefen.course.model.CourseDetail;
import com.belrefen.course.model.MyCourse;
import com.belrefen.course.model.CourseSummary;
import com.belrefen.course.request.TikuCourseInfoRequest;
import com.belrefen.db.GreenDaoUtils;
import com.belrefen.db.download.CourseDownloadCtrl;
import com.belrefen.db.download.DownloadDelegate;
import com.belrefen.db.greendao.GDownloadInfo;
import com.belrefen.db.greendao.GDownloadInfoDao;
import com.belrefen.db.greendao.UserDownloadDao;
import com.belrefen.util.task.TaskListener;
import com.belrefen.util.ui.listener.UiEventListener;
import com.ixberix.xutils.DownloadInfo;
import com.ixberix.xutils.DownloadManager;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.util.List;

public class CourseDownloadFragment extends BaseFragment2
		implements ConfirmDialog.DialogListener, SwipeRefreshLayout.OnRefreshListener, DownloadDelegate, TaskListener, UiEventListener {

	private TikuCourseInfoRequest detailTask;
	private CourseSummary course;
	protected ExpandableListView listView;
	protected CatalogExpandAdapter adapter;
	protected SwipeRefreshLayout refreshLayout;
	private EmptyController pageHelper;
	// 下载回调
	private FileCallback fileCallback;

	/**
	 * Created in initList. It starts and resumes video downloads, with this fragment as its
	 * delegate.
	 */
	private CourseDownloadCtrl downloadCtrl;
	private DownloadManager downloadManager;
	private List<CourseChapter> courses;

	private void loadCourseData() {
		// Cancels the pending request first, so only the newest one is held in detailTask and read
		// in onTaskBack.
		if (null != detailTask) {
			detailTask.cancel();
		}
		refreshLayout.startRefresh(mActivity);

		detailTask = new TikuCourseInfoRequest(this, course.getCourseId(), mActivity);
		// Project and subject come from the logged-in account, not from the course.
		detailTask.setProjectAndSubject(AccountManager.getInstance().getProjectId(), AccountManager.getInstance().getSubjectId());
		detailTask.start();
	}

	@Override
	public void onCancel() {
	}

	@Override
	public void onConfirm(long type, Object... obj) {
		// Confirming the dialog only forwards UI event 254 to the host.
		sendUIEvent((short) 254);
	}

	public class FileCallback extends RequestCallBack<File> {

		@Override
		public void onSuccess(ResponseInfo<File> responseInfo) {

			// adapter stays null until the task 23 reply builds it, so the check avoids refreshing
			// a list with no adapter.
			if (null != adapter) {
				adapter.notifyDataSetChanged();
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
		}
	}

	@Override
	public void onRefresh(SwipeRefreshLayout refresh_layout, int direction) {
		loadCourseData();
	}

	/**
	 * Must run before loadCourseData, which uses refreshLayout; onInit calls the two in that
	 * order.
	 */
	protected void initList() {
		addBackImage();
		pageHelper = new EmptyController();

		pageHelper.init(root);
		listView = pageHelper.getListView();
		listView.setDividerHeight(0);
		refreshLayout = pageHelper.getRefreshLayout();
		refreshLayout.setDirection(1);
		refreshLayout.setOnRefreshListener(this);
		downloadCtrl = new CourseDownloadCtrl(getActivity(), this);
		downloadManager = DownloadManager.getInstance(mActivity);
		fileCallback = new FileCallback();
	}

	@Override
	public boolean canBack() {
		// Drops the shared course and cancels the request; returning true lets the back action
		// finish the fragment.
		DownloadStore.getInstance().setCourse(null);
		if (null != detailTask) {
			detailTask.cancel();
			detailTask = null;
		}
		return true;
	}

	@Override
	public void download() {
	}

	@Override
	protected int getBody() {
		return R.layout.gen_empty_expand_listview;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.gen_btn_topleft && canBack()) {
			finish();
		}
	}

	@Override
	public void onInit() {
		super.onInit();

		course = DownloadStore.getInstance().getCourse();
		if (null == course) {
			finish();
			return;
		}
		// Temporary title taken from the account's subject; the task 23 reply replaces it with the
		// course name when one is returned.
		setTitle(AccountManager.getInstance().getSubjectName());
		initList();
		loadCourseData();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onTaskBack(short taskId) {
		switch (taskId) {
		case 23:
			refreshLayout.setRefreshing(false);
			if (null != detailTask) {
				MyCourse info = detailTask.tikuCourseInfo;
				if (null != info) {
					setTitle(info.getName());
				}

				// Only the first series' sections are shown. A null or empty series list keeps any
				// existing adapter.
				courses = detailTask.getSeries();
				if (null != courses && courses.size() > 0) {
					adapter = new CatalogExpandAdapter(mActivity, courses.get(0).sectionList);
					adapter.setUiListener(this);
					listView.setAdapter(adapter);
				}
			}
			break;
		}
	}

	@Override
	public void update(short type, Object... obj) {
		switch (type) {
		case 250:
			if (null != adapter) {
				adapter.notifyDataSetChanged();
			}
			break;
		case 251:

			Analytics.onEvent(mActivity, "downVideo");

			if (!AccountManager.getInstance().isLogin()) {
				sendUIEvent((short) 253);
				return;
			}

			// obj[0] must be a CourseDetail. obj[1] decides the branch: an existing GDownloadInfo
			// toggles that download, anything else starts a new one.
			Object tempObj = obj[0];

			if (null == tempObj || !(tempObj instanceof CourseDetail)) {
				return;
			}

			Object videoInfoObj = obj[1];
			if (null != videoInfoObj && videoInfoObj instanceof GDownloadInfo) {
				// 处理下载视频
				GDownloadInfo videoInfo = (GDownloadInfo) videoInfoObj;

				// The current download state is looked up by the video's vid in the manager's map.
				DownloadInfo info = downloadManager.getDownloadInfoMap().get(videoInfo.getVid());
				// Running downloads are stopped, cancelled or failed ones resume with the same
				// callback, and a finished one only shows a toast.
				switch (info.getState()) {
				case LOADING:
				case WAITING:
				case STARTED:
					try {
						downloadManager.stopDownload(info);
						if (null != adapter) {
							adapter.notifyDataSetChanged();
						}
					} catch (DbException e) {
					}
					break;
				case CANCELLED:
				case FAILURE:
					downloadCtrl.resume(fileCallback, downloadManager, info);
					if (null != adapter) {
						adapter.notifyDataSetChanged();
					}
					break;
				case SUCCESS:
					toast(R.string.ke_download_finish);
					break;
				}
			} else {
				CourseDetail chapterBean = (CourseDetail) tempObj;
				// A chapter whose enabled flag is true shows the "not yet open" message and starts
				// no download.
				if (chapterBean.enabled) {
					toast(R.string.ke_not_yet_open);
					return;
				}

				UserDownloadDao userDownloadDao = GreenDaoUtils.getUserDownloadDao(mActivity);
				GDownloadInfoDao downloadDao = GreenDaoUtils.getDownloadDao(mActivity);
				// Starts the video download with both DAOs and fileCallback, then passes the
				// chapter's lesson count to startSaveCourseReq.
				downloadCtrl.downloadVideo(downloadManager, userDownloadDao, downloadDao, null, chapterBean, 0, fileCallback);

				downloadCtrl.startSaveCourseReq(chapterBean.getLessonCount());
				if (null != adapter) {
					adapter.notifyDataSetChanged();
				}
			}
			break;
		case 252:

			if (!AccountManager.getInstance().isLogin()) {
				sendUIEvent((short) 253);
				return;
			}

			Object feedbackObj = obj[0];

			// Needs a CourseDetail and a loaded series list, because the listener receives the
			// whole list.
			if (null == feedbackObj || !(feedbackObj instanceof CourseDetail) || courses == null
					|| courses.size() < 1) {
				return;
			}

			CourseDetail chapterBean = (CourseDetail) feedbackObj;
			if (chapterBean.enabled) {
				toast(R.string.ke_not_yet_open);
				return;
			}

			if (mUIListener != null) {
				// Passes every series together with the tapped chapter to the host under code 252.
				mUIListener.update((short) 252, courses, chapterBean);
			}
			break;
		}
	}

}
