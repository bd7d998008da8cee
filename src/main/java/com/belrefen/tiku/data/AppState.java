package com.belrefen.tiku.data;

import com.belrefen.account.model.Subject;
import com.belrefen.common.framework.BaseFragment;
import com.belrefen.tiku.bean.VipPaper;
import com.belrefen.tiku.model.AnswerRecord;
import com.belrefen.tiku.model.ChapterData;
import com.belrefen.tiku.model.ExamParam;
import com.belrefen.tiku.model.Knowledge;
import com.belrefen.tiku.model.ExamItem;
import com.belrefen.tiku.model.IcidSelectData;
import com.belrefen.tiku.model.RecommendData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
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

	/** 事件 5 要打开的页 (TikuActivity 的 KEY) */
	public static short targetPage;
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

	/** 试卷类型: 0 章节练习, 3 真题, 4 模考, 6 购买的试卷, 20 自由组卷, -1 错题回顾 */
	public int paperType;
	/** 交卷时用的试卷类型, 0 时用 paperType */
	public int subType;
	/** 正在看标签的相似题 */
	public static boolean tagMode;
	/** 答题页的题目 */
	public List<AnswerRecord> questionList;
	/** 答题页的显示方式: 129 从答题卡跳题, 130 从某题起看解析, 132 计时考试; -1 已读 */
	public short questionType = -1;
	/** 78: 只看解析, 不能交卷 */
	public int mode;
	/** 答题页要跳到的题, -1 无 */
	public int jumpPosition = -1;
	/** 离开答题页前须确认 */
	public boolean needConfirm;
	/** 错题回顾离开前须确认 */
	public boolean mistakeNeedConfirm;
	/** 还在答题 (章节练习交卷后为 false) */
	public boolean answering;
	/** 考试倒计时, 秒 */
	public int countDownTime;
	/** 已用时, 秒 */
	public int speedTime;
	/** 答题页顶部的试卷名 (真题、模考) */
	public String examTitle;
	/** 试卷名 */
	public String paperTitle;
	/** 答题页当前的题 */
	public AnswerRecord currentQuestion;
	/** 要预览的图片或视频 */
	public AnswerRecord.PreviewItem previewItem;
	/** 选中的题, -1 无 */
	public int selectedIndex = -1;
	/** 交卷后的全部题与做错(含未答)的题 */
	public List<AnswerRecord> allRecords;
	public List<AnswerRecord> wrongRecords;
	/** 报告的做题记录 */
	public String reportId;
	/** 试卷列表要重新加载 */
	public boolean refreshPapers;
	/** 打开试卷的方式 (4 试卷列表) */
	public int paperMode;
	/** 报告里点的推荐 */
	public RecommendData recommendItem;
	/** 报告来源, 0 做题记录 */
	public int reportSource;

	/**
	 * 把加载的试卷交给答题页: 题目、类型、计时、记录
	 */
	public void usePaper(JSONObject paper) {
		currentPaper = paper;
		paperType = paper.optInt("paper_type");
		recordId = paper.optString("record_id");
		paperTitle = paper.optString("title");
		examTitle = paperTitle;
		countDownTime = paper.optInt("duration");
		questionType = (short) (countDownTime > 0 ? 132 : -1);
		questionList = new ArrayList<AnswerRecord>();
		JSONArray array = paper.optJSONArray("questions");
		for (int i = 0; array != null && i < array.length(); i++) {
			questionList.add(new AnswerRecord(array.optJSONObject(i)));
		}
		mode = 0;
		jumpPosition = -1;
		answering = true;
		needConfirm = false;
	}

	// 列表、记录、笔记
	/** 从做题记录或试卷列表打开的试卷 */
	public ExamParam pendingPaper;
	/** 错题有变, 错题页回来时重新加载 */
	public boolean refreshWrong;
	/** 全部考点页打开的考点详情的页 */
	public int detailPageIndex;
	/** 考点详情页回来时关掉 */
	public boolean closeDetail;
	/** 要打开的考点名称 */
	public String pointName;
	/** 考点有变, 全部考点页回来时重新加载 */
	public boolean pointsChanged;
	/** 组卷可选的知识点与选中的知识点 id ("4,9") */
	public List<Knowledge> knowledges;
	public String knowledgeIds;
	/** 组卷可选的科目 */
	public Subject[] subjects;
	/** 组过的试卷有变, 列表回来时重新加载 */
	public boolean refreshFreePapers;
	/** 要买的 VIP 试卷 */
	public VipPaper vipPaper;
	/** 要试做的 VIP 试卷 */
	public int paperId;
	/** VIP 试卷有变, 列表回来时重新加载 */
	public boolean refreshVip;

	/** 买 VIP 试卷的状态 (vipPaper) */
	public static AppState getVipState() {
		return getInstance();
	}

	/** 用加载的试卷打开答题页 */
	public void startPaper(JSONObject paper, BaseFragment from) {
		usePaper(paper);
		targetPage = 103;
		from.sendUIEvent((short) 5);
	}

	/** 清除错题回顾的试卷 */
	public void clearPaper() {
		questionList = null;
		currentQuestion = null;
		paperType = 0;
		mistakeNeedConfirm = false;
	}

	/** 离开章节练习时清除本次的选择 */
	public void reset() {
		courseTitle = null;
		forwardCourseName = null;
		examMode = 0;
		mode = 0;
		selectedChapter = null;
		currentPaper = null;
		needRefresh = false;
	}
}
