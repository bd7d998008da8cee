/*
 * Parses the home screen response into ready-to-use lists and flags. The JSON constructor fills
 * every list, leaving it empty when its array is missing, builds the optional letter entry, and
 * turns 0/1 integers into booleans. The setters then let the screen update its sign-in, unread and
 * push state locally without a new request. HomeCourse is the element type shared by the ad,
 * recommendation and letter entries, and the constructor uses its parseList for both HomeCourse
 * arrays.
 */
package com.belrefen.home.model;

import com.belrefen.course.model.CourseSummary;
import com.belrefen.zhibo.model.LiveInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * desc: 首页数据 (the "data" of the home request, also cached raw by HomeDataFactory)
 */
public class HomeData {

	private List<HomeCourse> adList;
	private List<HomeCourse> recommendList;
	private List<LiveInfo> liveList;
	private List<CourseSummary> courseList;
	private HomeCourse letter;
	private boolean signed;
	private int continuousDays;
	private String signMessage;
	private int unreadCount;
	private boolean showRedDot;
	private boolean pushOpen;
	private long examTime;
	private String kaojingUrl;
	private String kaojingTitle;
	private int vipType;
	private String vipUrl;
	private int answerCount;
	private int countdown;
	private String infoImageUrl;
	private String festiveImageUrl;
	private String noticeUrl;
	/** 注册奖励: 标题和金币数 */
	private String title;
	private String coin;

	/**
	 * Leaves every field at its Java default: lists and strings null, counts zero, flags false.
	 */
	public HomeData() {
	}

	public HomeData(JSONObject o) {
		adList = HomeCourse.parseList(o.optJSONArray("adList"));
		recommendList = HomeCourse.parseList(o.optJSONArray("recommendList"));
		// liveList and courseList are created before their loops, so they are empty rather than
		// null when the array is absent.
		liveList = new ArrayList<>();
		JSONArray lives = o.optJSONArray("liveList");
		// The null check sits in the loop condition, so a missing array skips the loop instead of
		// throwing.
		for (int i = 0; lives != null && i < lives.length(); i++) {
			liveList.add(new LiveInfo(lives.optJSONObject(i)));
		}
		courseList = new ArrayList<>();
		JSONArray courses = o.optJSONArray("courseList");
		for (int i = 0; courses != null && i < courses.length(); i++) {
			courseList.add(new CourseSummary(courses.optJSONObject(i)));
		}
		// letter stays null when the response has no letter object, and getLetter then returns
		// null.
		JSONObject letterJson = o.optJSONObject("letter");
		if (letterJson != null) {
			letter = new HomeCourse(letterJson);
		}
		// Only the value 1 counts as signed; 0, a missing key or any other number gives false.
		signed = o.optInt("isSigned") == 1;
		continuousDays = o.optInt("continuousDays");
		unreadCount = o.optInt("unreadCount");
		// The red dot is derived only here; unreadCount 3, for example, gives true. A later
		// setUnreadCount does not change it, so setShowRedDot has to be called separately.
		showRedDot = unreadCount > 0;
		// The fallback 1 makes push default to on when the key is absent, while signed defaults to
		// off.
		pushOpen = o.optInt("pushOpen", 1) == 1;
		examTime = o.optLong("examTime");
		kaojingUrl = o.optString("kaojingUrl");
		kaojingTitle = o.optString("kaojingTitle");
		vipType = o.optInt("vipType");
		vipUrl = o.optString("vipUrl");
		answerCount = o.optInt("answerCount");
		countdown = o.optInt("countdown");
		infoImageUrl = o.optString("infoImageUrl");
		festiveImageUrl = o.optString("festiveImageUrl");
		noticeUrl = o.optString("noticeUrl");
		// The registration reward is read from registerTitle and registerCoin but stored under the
		// shorter names title and coin.
		title = o.optString("registerTitle");
		coin = o.optString("registerCoin");
	}

	public String getTitle() {
		return title;
	}

	public String getCoin() {
		return coin;
	}

	public List<HomeCourse> getAdList() {
		return adList;
	}

	public List<HomeCourse> getRecommendList() {
		return recommendList;
	}

	public List<LiveInfo> getLiveList() {
		return liveList;
	}

	public List<CourseSummary> getCourseList() {
		return courseList;
	}

	public HomeCourse getLetter() {
		return letter;
	}

	public boolean isSigned() {
		return signed;
	}

	public void setSigned(boolean signed) {
		this.signed = signed;
	}

	public int getContinuousDays() {
		return continuousDays;
	}

	public void setContinuousDays(int continuousDays) {
		this.continuousDays = continuousDays;
	}

	public String getSignMessage() {
		return signMessage;
	}

	public void setSignMessage(String signMessage) {
		this.signMessage = signMessage;
	}

	public int getUnreadCount() {
		return unreadCount;
	}

	public void setUnreadCount(int unreadCount) {
		this.unreadCount = unreadCount;
	}

	public void setShowRedDot(boolean showRedDot) {
		this.showRedDot = showRedDot;
	}

	public boolean isPushOpen() {
		return pushOpen;
	}

	public void setPushOpen(boolean pushOpen) {
		this.pushOpen = pushOpen;
	}

	/** 考试时间, epoch seconds */
	public long getExamTime() {
		return examTime;
	}

	public String getKaojingUrl() {
		return kaojingUrl;
	}

	public String getKaojingTitle() {
		return kaojingTitle;
	}

	public int getVipType() {
		return vipType;
	}

	public String getVipUrl() {
		return vipUrl;
	}

	public int getAnswerCount() {
		return answerCount;
	}

	/** 距考试天数 */
	public int getCountdown() {
		return countdown;
	}

	public String getInfoImageUrl() {
		return infoImageUrl;
	}

	public String getFestiveImageUrl() {
		return festiveImageUrl;
	}

	public String getNoticeUrl() {
		return noticeUrl;
	}

	/**
	 * 首页条目: 轮播广告, 推荐, 站内信. type 1 直播, 2 网页, 3 课程, 12 在线咨询, 177 本科目课程
	 */
	public static class HomeCourse {

		private long id;
		private int type;
		private String title;
		private String url;
		private String imageUrl;
		private boolean clickable;
		private long liveId;
		private int liveState;
		private String courseId;

		/**
		 * Missing keys give 0 or empty strings, and clickable is true only for the value 1.
		 */
		public HomeCourse(JSONObject o) {
			id = o.optLong("id");
			type = o.optInt("type");
			title = o.optString("title");
			url = o.optString("url");
			imageUrl = o.optString("imageUrl");
			clickable = o.optInt("clickable") == 1;
			liveId = o.optLong("liveId");
			liveState = o.optInt("liveState");
			courseId = o.optString("courseId");
		}

		/**
		 * A null array gives an empty list, so the HomeCourse lists of HomeData are never null
		 * after JSON parsing.
		 */
		static List<HomeCourse> parseList(JSONArray array) {
			List<HomeCourse> list = new ArrayList<>();
			for (int i = 0; array != null && i < array.length(); i++) {
				list.add(new HomeCourse(array.optJSONObject(i)));
			}
			return list;
		}

		public long getId() {
			return id;
		}

		public int getType() {
			return type;
		}

		public String getTitle() {
			return title;
		}

		public String getUrl() {
			return url;
		}

		public String getImageUrl() {
			return imageUrl;
		}

		public boolean isClickable() {
			return clickable;
		}

		public long getLiveId() {
			return liveId;
		}

		/** 1 直播中 */
		public int getLiveState() {
			return liveState;
		}

		public String getCourseId() {
			return courseId;
		}
	}
}
