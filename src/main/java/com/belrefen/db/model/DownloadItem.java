/*
 * Holds one row of a nested download list (course, series, chapter, section or class hour), told
 * apart by showType and placed by its depth in hierarchy. Rows are built with a title, depth and
 * type, then filled field by field or through copy, which maps a live replay or a course lesson
 * onto the downloadable fields and clears the selection. The list view reads showChild, hasChild
 * and isSelecte to decide which rows are visible and selected, and it rewrites isGroupEnd and
 * isLastItem on every rebuild.
 */
package com.belrefen.db.model;

import com.belrefen.course.model.CourseDetail;
import com.belrefen.course.model.CourseSection;
import com.belrefen.zhibo.model.LiveInfo;

import java.util.List;

/**
 * TODO 本地存储内容项，封装了fragment中的此项的类型，以及是否选中等属性
 * 
 */
public class DownloadItem {

	/** 直播下载 */
	public final static int DOWNLOAD_ZHIBO = 1;
	/** 课程下载 */
	public final static int DOWNLOAD_KE = 2;
	/** 课程 */
	public final static int TYPE_KE = 0;
	/** 系列 */
	public final static int TYPE_SERIES = 1;
	/** 章节 */
	public final static int TYPE_SECTION = 2;
	/** 课时 */
	public final static int TYPE_CLASSHOUR = 3;
	/** 是否选中 */
	public boolean isSelecte;
	/** 是否属于已下载完成的列表 */
	public boolean isFinish;
	/** 章节序号 */
	private int seriesIndex = 0;
	/** 是否展开 */
	private boolean isExpand = true;
	/** 子节点数量 */
	private int childCount = 0;
	/** 课程，课程封面图地址 */
	private String imgUrl = "";
	/** 此项的类型 */
	private int showType = 0;

	private String mTitle;
	/** 此对象是否有子项 */
	public boolean hasChild;
	/**
	 * Depth in the tree, 0 for a course row and one more per nested level; the list view shows a
	 * row only while it scans that exact depth.
	 */
	public int hierarchy;
	/**
	 * Starts true, so a new row's children are listed until turnOnOffChild flips it.
	 */
	public boolean showChild;
	/** 直播请 设置该属性，表明是哪个分类的数据 */
	public int type;
	public long courseId;
	private long projectId;
	private int keType;
	private long subjectId;
	public long seriesId, sectionId;
	/** 课时id */
	public long id;
	/** 直播回放记录id */
	public long recoderId;
	/** 下载链接 */
	public String durl;
	/**
	 * Download state, taken by copy from the live info or from the lesson's rank.
	 */
	public int state;
	/** 课时大小 */
	public String size;
	/** 该项是系列大组中的最后一项 */
	public boolean isGroupEnd;
	/** 文件名 */
	public String fileName;
	public long epPartId;
	public boolean isEp;
	public boolean isLastItem;
	public boolean showfaq;
	public String parentTitle;

	private List<DownloadItem> downloadItemList;

	public List<DownloadItem> getDownloadItemList() {
		return downloadItemList;
	}

	public void setDownloadItemList(List<DownloadItem> downloadItemList) {
		this.downloadItemList = downloadItemList;
	}

	public List<CourseSection> downloadSections;

	public DownloadItem(String title, int level, int showType) {
		this.showType = showType;
		this.hierarchy = level;
		this.showChild = true;
		this.hasChild = false;
		mTitle = title;
	}

	/**
	 * 改变此条目的选中状态
	 */
	public void changeSelect() {
		isSelecte = !isSelecte;
	}

	/**
	 * If projectId is null or not a decimal long, parseLong throws and the previous projectId is
	 * kept (0 for a new item); keType and subjectId are set either way.
	 */
	public final void setProjectSubjectId(String projectId, long subjectId, int keType) {
		try {
			this.projectId = Long.parseLong(projectId);
		} catch (NumberFormatException e) {
		}
		this.keType = keType;
		this.subjectId = subjectId;
	}

	/**
	 * 将直播资料转化为下载条目
	 */
	public final DownloadItem copy(LiveInfo live) {
		// Only these fields are overwritten, so courseId, recoderId and fileName must be set by
		// the caller, as the list view does around this call; returning this allows chaining.
		id = live.liveId;
		size = "0";
		type = DOWNLOAD_ZHIBO;
		durl = live.fileSavePath;
		state = live.downloadState;
		mTitle = live.title;
		isSelecte = false;
		return this;
	}

	public final DownloadItem copy(CourseDetail detail) {
		// The file location comes from the description and the state from the rank. showfaq is
		// read from the detail, so a caller that wants to force it must set it on the detail
		// before this call.
		id = detail.getCourseIdValue();
		mTitle = detail.getLessonName();
		state = detail.getRank();
		type = DOWNLOAD_KE;
		durl = detail.getDescription();
		showfaq = detail.showFaq;
		isSelecte = false;
		return this;
	}

	/**
	 * 关闭或者打开子节点状态显示
	 */
	public final void turnOnOffChild() {
		showChild = !showChild;
	}

	/**
	 * @return the showType
	 */
	public int getShowType() {
		return showType;
	}

	/**
	 * @param showType
	 *            the showType to set
	 */
	public void setShowType(int showType) {
		this.showType = showType;
	}

	/**
	 * @return the isExpand
	 */
	public boolean isExpand() {
		return isExpand;
	}

	/**
	 * @param isExpand
	 *            the isExpand to set
	 */
	public void setExpand(boolean isExpand) {
		this.isExpand = isExpand;
	}

	/**
	 * @return the childCount
	 */
	public int getChildCount() {
		return childCount;
	}

	/**
	 * @param childCount
	 *            the childCount to set
	 */
	public void setChildCount(int childCount) {
		this.childCount = childCount;
	}

	/**
	 * @return the imgUrl
	 */
	public String getImgUrl() {
		return imgUrl;
	}

	/**
	 * @param imgUrl
	 *            the imgUrl to set
	 */
	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getmTitle() {
		return mTitle;
	}

	public void setmTitle(String mTitle) {
		this.mTitle = mTitle;
	}

	/**
	 * @return the seriesIndex
	 */
	public int getSeriesIndex() {
		// Values of 4 or more are reset to 0 and stored, so non-negative input gives 0 to 3. For
		// example, 5 becomes 0, not 1, and negatives pass through unchanged.
		if (seriesIndex >= 4) {
			seriesIndex = 0;
		}

		return seriesIndex;
	}

	/**
	 * @param seriesIndex
	 *            the seriesIndex to set
	 */
	public void setSeriesIndex(int seriesIndex) {
		this.seriesIndex = seriesIndex;
	}

	public long getProjectId() {
		return projectId;
	}

	public int getKeType() {
		return keType;
	}

	public long getSubjectId() {
		return subjectId;
	}

}
