package com.belrefen.tiku.data;

import com.belrefen.tiku.model.ChapterData;
import com.belrefen.tiku.model.ExamItem;
import com.belrefen.tiku.model.IcidSelectData;

import java.util.List;

import org.json.JSONObject;

/**
 * desc: 题库的运行状态, 页面之间传递的选择
 */
public class AppState {

	private static AppState instance;

	public static AppState getInstance() {
		if (instance == null) {
			instance = new AppState();
		}
		return instance;
	}

	/** 做题来源: 3 真题, 4 组卷 */
	public int sourceType;
	/** 启动方式: 1 智能练习, 3 试卷 */
	public int startMode;
	/** 当前课程 */
	public String currentIcid;
	/** 选中的考点 */
	public ExamItem examItem;
	/** 全部考点 */
	public List<ExamItem> examItems;
	/** 做题记录 */
	public String recordId;
	/** 订单页的标签 */
	public int orderTab;
	/** 订单已改变, 需重新加载 */
	public boolean ordersChanged;
	/** 章节练习的当前课程 */
	public static IcidSelectData currentCourse;
	/** 当前课程名称 */
	public String courseTitle;
	/** 首次打开时提示的课程名称 */
	public String forwardCourseName;
	/** 做题模式: 0 章节练习 */
	public int examMode;
	/** 入口: 11 经典练习 */
	public int entryType;
	/** 选中的章节 */
	public ChapterData selectedChapter;
	/** 已加载的章节试卷 */
	public JSONObject currentPaper;
	/** 需重新加载章节 */
	public boolean needRefresh;

	/** 离开章节练习时清除本次的选择 */
	public void reset() {
		courseTitle = null;
		forwardCourseName = null;
		examMode = 0;
		selectedChapter = null;
		currentPaper = null;
		needRefresh = false;
	}
}
