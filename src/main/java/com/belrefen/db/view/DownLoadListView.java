/*
 * Shows downloaded or in-progress lessons as an expandable tree in a ListView. initData flattens
 * the course list into rawData in pre-order, tagging each row with its depth. updateExpandList
 * then rebuilds showData, the visible rows, from those depths and each row's showChild flag, and
 * hands it to whichever adapter the downloaded flag created. Clicking a parent row toggles its
 * children and rebuilds the list. Clicking a class-hour row either toggles its selection in
 * checkbox mode or asks the listener to play it or the adapter to download it. initData must run
 * before any click or update, and setLocation before a download click.
 */
package com.belrefen.db.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.belrefen.file.FileNameUtils;
import com.belrefen.course.R;
import com.belrefen.course.model.CourseChapter;
import com.belrefen.course.model.CourseDetail;
import com.belrefen.course.model.CourseSection;
import com.belrefen.course.model.CourseSeries;
import com.belrefen.course.model.MyCourse;
import com.belrefen.db.adapter.MyDownAdapter;
import com.belrefen.db.download.CourseDownloadCtrl;
import com.belrefen.db.fragment.MyDownFragment;
import com.belrefen.db.model.DownloadItem;
import com.belrefen.db.storage.SdCard;
import com.belrefen.util.ui.listener.UiEventListener;
import com.belrefen.zhibo.model.LiveInfo;
import com.ixberix.xutils.DownloadInfo;
import com.ixberix.xutils.DownloadManager;

import java.util.ArrayList;
import java.util.List;

/**
 * TODO 已下载完视频列表以及正在下载视频列表
 * 
 */
public class DownLoadListView extends ListView implements AdapterView.OnItemClickListener, UiEventListener {
	/**
	 * rawData keeps every row in tree order; showData is the visible subset, cleared and refilled
	 * in place by updateExpandList.
	 */
	private List<DownloadItem> rawData, showData;
	private DownloadManager downloadManager;
	private MyDownAdapter downloadingAdapter;
	private MyDownAdapter downloadedAdapter;
	private DownloadItem currentItem;
	private UiEventListener listener;
	/**
	 * Set by initData; it chooses the adapter and the click behaviour for this list.
	 */
	private boolean downloaded;
	/**
	 * DOWNLOAD_KE for the downloaded list, DOWNLOAD_ZHIBO otherwise.
	 */
	public int dtype;
	/** 存储的位置 */
	private String locationUrl;
	public static final short UI_EXPAND = 17;

	public DownLoadListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnItemClickListener(this);
	}

	public void setListener(UiEventListener listener) {
		this.listener = listener;
	}

	/**
	 * @param courseList
	 * @param courseCtrl
	 * @param downloaded
	 */
	public void initData(List<MyCourse> courseList, CourseDownloadCtrl courseCtrl, boolean downloaded) {
		// The downloaded flag decides which adapter field is created and attached. The other
		// stays null, so every later use branches on the same flag.
		downloadManager = DownloadManager.getInstance(getContext());
		rawData = new ArrayList<DownloadItem>();
		showData = new ArrayList<DownloadItem>();
		int counts = 0;
		this.downloaded = downloaded;
		if (downloaded) {
			this.dtype = DownloadItem.DOWNLOAD_KE;
			downloadedAdapter = new MyDownAdapter(getContext(), courseCtrl, this);
			downloadedAdapter.addData(showData);
			setAdapter(downloadedAdapter);

		} else {
			this.dtype = DownloadItem.DOWNLOAD_ZHIBO;
			downloadingAdapter = new MyDownAdapter(getContext(), courseCtrl, this);
			downloadingAdapter.addData(showData);
			setAdapter(downloadingAdapter);
		}

		// Each course adds a level-0 row and then its children directly after it, which keeps
		// rawData in the pre-order that updateExpandList relies on.
		for (int i = 0; i < courseList.size(); i++) {
			MyCourse course = courseList.get(i);
		
			DownloadItem courseItem = new DownloadItem(course.getName(), 0, DownloadItem.TYPE_KE);
			courseItem.setImgUrl(course.getPicUrl());
			courseItem.isFinish = downloaded;
			courseItem.hasChild = true;
			rawData.add(courseItem);
			List<LiveInfo> courseliveList = null;
			// A live course gets one level-1 class-hour row per replay, and its child count is the
			// number of replays.
			if (course.isLiveCourse()) {
				courseliveList = course.liveCourses;
				counts = courseliveList.size();
				for (int k = 0; k < courseliveList.size(); k++) {
					LiveInfo zhibo = courseliveList.get(k);
					DownloadItem container = new DownloadItem(zhibo.title, 1, DownloadItem.TYPE_CLASSHOUR);
					// Here courseId holds the live id and recoderId the series id; copy below
					// changes neither.
					container.courseId = zhibo.liveId;
					container.isFinish = downloaded;
					container.recoderId = zhibo.seriesId;
					container.parentTitle = course.getName();
					container.setProjectSubjectId(course.getProjectId(), course.getSubjectId(), course.isSpecial()?1:0);
					container.copy(zhibo);// 转化成可下载的条目
					container.fileName = FileNameUtils.buildFileName(zhibo.getSourceId(), zhibo.vid);
					rawData.add(container);
				}
			} else {
				// A course with series adds a level-1 series row for each one and nests that
				// series' chapters from level 2; the count adds up the lessons under every series.
				if (course.getSeriesList() != null && course.getSeriesList().size() > 0) {
					counts = 0;
					List<CourseSeries> seriesList = course.getSeriesList();

					for (int j = 0; j < seriesList.size(); j++) {

						CourseSeries series = seriesList.get(j);

						DownloadItem container = new DownloadItem(series.getTitle(), 1,
								DownloadItem.TYPE_SERIES);
						rawData.add(container);
						container.hasChild = true;
						container.isFinish = downloaded;
						counts += initSeries(container, series.getChapterList(), course, DownloadItem.TYPE_SECTION,
								DownloadItem.TYPE_SECTION, 2);
					}
				} else {
					// Without series, chapters sit at level 1 directly under the course row.
					counts = initSeries(courseItem, course.getChapters(), course, DownloadItem.TYPE_SERIES,
							DownloadItem.TYPE_SECTION, 1);
				}
			}
			// The count is of lessons or replays, not of series, chapter or section rows.
			courseItem.setChildCount(counts);
		}
		// Every row starts with showChild true, so the first build shows the whole tree.
		updateExpandList(0, 0);
	}

	/**
	 * Adds one row per chapter at itemlevel, its sections at itemlevel + 1 and their lessons at
	 * itemlevel + 2, each parent before its children, and returns the number of lesson rows added.
	 * For example, a chapter whose sections hold 3 and 0 lessons returns 3. The empty section is
	 * still listed, with hasChild false.
	 */
	private int initSeries(DownloadItem container, List<CourseChapter> chapterList, MyCourse src, int type, int childType,
			int itemlevel) {
		boolean isEp = src.isEp();
		DownloadItem chapter = null;
		int lessonCount = 0;
		if (chapterList.size() != 0) {
			container.hasChild = true;
			for (int j = 0; j < chapterList.size(); j++) {
				CourseChapter courseChapter = chapterList.get(j);
				chapter = new DownloadItem(courseChapter.getName(), itemlevel, type);
				
				rawData.add(chapter);
				chapter.isFinish = downloaded;
				chapter.setSeriesIndex(j);

				List<CourseSection> sections = courseChapter.downloadedSections;
				int sectCount = 0;
				if (sections != null && sections.size() != 0) {
					chapter.hasChild = true;
					for (int ii = 0; ii < sections.size(); ii++) {
						CourseSection section = sections.get(ii);
						DownloadItem sectionItem = new DownloadItem(section.getName(), itemlevel + 1,
								childType);
						rawData.add(sectionItem);
						sectionItem.isFinish = downloaded;
						List<CourseDetail> courseDetailList = section.downloadedMissions;
						// A section without lessons stays in the list but adds nothing to either
						// count.
						if (courseDetailList == null || courseDetailList.size() == 0) {
							continue;
						} else {
							lessonCount += courseDetailList.size();
							sectCount += courseDetailList.size();
							sectionItem.hasChild = true;
						}

						for (int k = 0; k < courseDetailList.size(); k++) {
							CourseDetail childItem = courseDetailList.get(k);
							DownloadItem item = new DownloadItem(childItem.getDisplayName(),
									itemlevel + 2, DownloadItem.TYPE_CLASSHOUR);
							// showFaq must be forced before copy, which copies it from the detail.
							if (isEp) {
								childItem.showFaq = true;
								item.epPartId = childItem.getEndTime();
							}
							item.copy(childItem);
							item.isEp = isEp;
							// courseId is the course's id, seriesId the chapter's id and sectionId
							// the section's id, which ties the lesson row to its place in the
							// tree.
							item.courseId = src.getId();
							item.seriesId = courseChapter.getId();
							item.fileName = FileNameUtils.buildFileName(childItem.getTitle(), childItem.getSubtitleValue());
							item.parentTitle = src.getName();
							item.isFinish = downloaded;
							item.sectionId = section.getId();
							item.setProjectSubjectId(src.getProjectId(), src.getSubjectId(), src.isSpecial()?1:0);
							rawData.add(item);
						}
					}
				}
				// A chapter's child count is its total lessons across all sections, not its number
				// of sections.
				chapter.setChildCount(sectCount);
			}
		}
		return lessonCount;
	}

	/**
	 * 按层级展开列表，返回处理到的下标
	 * 
	 * @param level
	 * @return
	 */
	private final int updateExpandList(int level, int index) {
		// Each call scans from index and adds rows whose depth equals level, recursing one level
		// deeper under any row whose showChild is set. Deeper rows under a collapsed parent are
		// passed over, and the first shallower row ends the call, whose position is returned.
		if (level == 0)
			showData.clear();

		int i;
		DownloadItem item;
		for (i = index; i < rawData.size(); i++) {
			item = rawData.get(i);
			// Both marks are cleared on every scanned row, so marks from an earlier rebuild do not
			// survive.
			item.isGroupEnd = false;
			item.isLastItem = false;
			if (level == item.hierarchy) {
				showData.add(item);
				// When a second or later course row is added, the row just before it (the last
				// visible row of the previous course) is marked as the end of its group.
				if (level == 0 && showData.size() > 1) {
					showData.get(showData.size() - 2).isGroupEnd = true;
				}

				if (item.showChild) {
					final int nextIndex = updateExpandList(level + 1, i + 1);

					if (nextIndex > i) {
						// The child call returns the first row it did not take, so i is set one
						// before it and the loop's i++ resumes there. For depths [0,1,2,2,1,0],
						// the level-2 call under row 1 takes rows 2 and 3 and returns 4, and level
						// 1 continues at row 4.
						i = nextIndex - 1;
					}
				}
			} else if (level > item.hierarchy) {
				// A shallower row belongs to an ancestor's next sibling, so this level stops and
				// leaves that row to its caller.
				break;
			}
		}
		if (level == 0) {
			if (showData.size() > 0) {
				showData.get(showData.size() - 1).isLastItem = true;
			}
			if (downloaded) {
				// When from equals "mine", course rows are removed after the marks are set, so
				// only their descendants stay visible; g-- re-checks the index that the removal
				// shifted.
				if (MyDownFragment.from.equals("mine")) {
					for (int g = 0; g < showData.size(); g++) {
						DownloadItem row = showData.get(g);
						if (row.hierarchy == 0) {
							showData.remove(row);
							g--;
						}
					}
				}
				downloadedAdapter.replaceAll(showData);
			} else {
				if (MyDownFragment.from.equals("mine")) {
					for (int h = 0; h < showData.size(); h++) {
						DownloadItem row = showData.get(h);
						if (row.hierarchy == 0) {
							showData.remove(row);
							h--;
						}
					}
				}
				downloadingAdapter.replaceAll(showData);
			}
		}
		// At level 0 no row is shallower, so the scan reaches the end and returns rawData.size().
		return i;
	}

	public List<DownloadItem> getDataList() {
		// This is the same list object that each rebuild clears and refills.
		return showData;
	}

	public List<DownloadItem> getRawDataList() {
		return rawData;
	}

	/**
	 * 选中所有课时
	 * 
	 * @param isShow
	 */
	public void setClassHourChoose(boolean isShow) {
		DownloadItem item = null;
		for (int i = 0; i < showData.size(); i++) {
			item = showData.get(i);
			// Only visible class-hour rows are touched, at whatever depth, and passing false
			// leaves every selection as it is.
			if (item.getShowType() == DownloadItem.TYPE_CLASSHOUR) {
				if (isShow)
					item.isSelecte = isShow;
			}
		}
		if (downloaded) {
			downloadedAdapter.notifyDataSetChanged();
		} else {
			downloadingAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		currentItem = (DownloadItem) parent.getAdapter().getItem(position);
		DownloadInfo downloadInfo;
		Button v;
		// Live replay rows never fold children. In checkbox mode a click toggles the selection and
		// reports UI_DELETE; otherwise the downloaded list asks to play and the downloading list
		// starts the download.
		if (currentItem.type == DownloadItem.DOWNLOAD_ZHIBO) {
			if (downloaded) {
				switch (currentItem.getShowType()) {
				case DownloadItem.TYPE_CLASSHOUR:
					if (downloadedAdapter.isShowCbox()) {
						currentItem.changeSelect();
						if (null != listener) {
							listener.update(MyDownFragment.UI_DELETE);
						}
					} else {
						if (null != listener) {
							listener.update(MyDownFragment.UI_PALY_VIDEO);
						}
					}
					downloadedAdapter.notifyDataSetChanged();
					break;
				}

			} else {

				switch (currentItem.getShowType()) {
				case DownloadItem.TYPE_CLASSHOUR:
					if (downloadingAdapter.isShowCbox()) {
						currentItem.changeSelect();
						if (null != listener) {
							listener.update(MyDownFragment.UI_DELETE);
						}
					} else {
						v = (Button) view.findViewById(R.id.btn_download);
						// 得到下载信息类
						downloadInfo = downloadManager.getDownloadInfoMap().get(String.valueOf(currentItem.id));
						// Live downloads are looked up by id first and then by file name; the
						// course branch below tries them in the opposite order.
						if (downloadInfo == null) {
							downloadInfo = downloadManager.getDownloadInfoMap().get(String.valueOf(currentItem.fileName));
						}
						// The info is attached as the tag of the row's button, and the adapter's
						// click handler is called with that button as if it had been pressed.
						v.setTag(downloadInfo);
						downloadingAdapter.onClick(v);
					}
					downloadingAdapter.notifyDataSetChanged();
					break;
				}

			}
		} else {
			// Any other row with children is folded or unfolded, and the whole visible list is
			// rebuilt.
			if (currentItem.hasChild) {
				currentItem.turnOnOffChild();
				updateExpandList(0, 0);
			}
			// A section row flips isExpand on each click; every other row is set back to expanded.
			if (currentItem.getShowType() == DownloadItem.TYPE_SECTION && currentItem.isExpand()) {
				currentItem.setExpand(false);
			} else {
				currentItem.setExpand(true);
			}

			if (downloaded) {
				switch (currentItem.getShowType()) {
				case DownloadItem.TYPE_CLASSHOUR:
					if (downloadedAdapter.isShowCbox()) {
						currentItem.changeSelect();
						if (null != listener) {
							listener.update(MyDownFragment.UI_DELETE);
						}
					} else {
						if (null != listener) {
							listener.update(MyDownFragment.UI_PALY_VIDEO);
						}
					}
					downloadedAdapter.notifyDataSetChanged();
					break;
				}

			} else {

				switch (currentItem.getShowType()) {
				case DownloadItem.TYPE_CLASSHOUR:
					if (downloadingAdapter.isShowCbox()) {
						currentItem.changeSelect();
						if (null != listener) {
							listener.update(MyDownFragment.UI_DELETE);
						}
						// Here the list is refreshed only after a selection change; the download
						// path below does not refresh it.
						downloadingAdapter.notifyDataSetChanged();
					} else {
						// At least 1,000,000 bytes must be free at the chosen location. With no
						// location set, the free size reads as 0, so this branch reports a lack of
						// space.
						if (getCurrentAvailableSize() < 1 * 1000 * 1000) {
							listener.update(MyDownFragment.UI_SPACE_IS_NOT_ENOUGH);
						} else {
							v = (Button) view.findViewById(R.id.btn_download);
							// 得到下载信息类
							downloadInfo = downloadManager.getDownloadInfoMap().get(currentItem.fileName);
							if (downloadInfo == null) {
								downloadInfo = downloadManager.getDownloadInfoMap().get(String.valueOf(currentItem.id));
							}
							v.setTag(downloadInfo);
							downloadingAdapter.onClick(v);
						}
					}

					break;
				}

			}
		}
	}

	@Override
	public void update(short flag, Object... data) {

		// UI_EXPAND rebuilds the visible rows from the current showChild flags; UI_DOWN_FINISH is
		// passed on to this view's own listener.
		switch (flag) {
		case DownLoadListView.UI_EXPAND:
			updateExpandList(0, 0);
			break;
		case MyDownFragment.UI_DOWN_FINISH:
			listener.update(MyDownFragment.UI_DOWN_FINISH);
			break;
		default:
			break;
		}
	}

	/**
	 * 获取当前存储位置的可用空间
	 * 
	 * @return
	 */
	private final long getCurrentAvailableSize() {
		// Uses the location given to setLocation; if that is null, the result is 0.
		return SdCard.getAvailableSize(locationUrl);
	}

	public MyDownAdapter getDownloadingAdapter() {
		return downloadingAdapter;
	}

	public MyDownAdapter getDownloadedAdapter() {
		return downloadedAdapter;
	}

	public DownloadItem getItem() {
		return currentItem;
	}

	/**
	 * 设置存储位置
	 * @param url
	 */
	public final void setLocation(String url) {
		this.locationUrl = url;
	}

}
