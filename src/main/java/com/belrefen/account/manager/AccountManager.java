package com.belrefen.account.manager;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.belrefen.common.util.AppConfig;
import com.belrefen.db.GreenDaoUtils;
import com.belrefen.db.UserPreferences;
import com.belrefen.db.greendao.PastCourse;
import com.ixberix.tiku.zcsws.AccountActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * 当前登录账号. The singleton is read from the user preferences on first use; a value instance
 * (public constructor) carries an account handed back by a request.
 */
public class AccountManager {

	private static AccountManager instance;

	public static synchronized AccountManager getInstance() {
		if (instance == null) {
			instance = new AccountManager();
			if (AppConfig.context != null) {
				instance.updateUserInfo(AppConfig.context);
			}
		}
		return instance;
	}

	/** student id, "0" while logged out */
	private String userId = "0";
	/** session id handed out at login, "" while logged out */
	private String token = "";
	private String phone;
	private String nickname;
	private String avatarUrl;
	private String projectId;
	private String subjectId = "";
	private String subjectName;

	/** 1 vip; a negative value means not known yet */
	public int vipType = -1;
	public String vipUrl;
	/** 1 opens the in-app consult, otherwise consultUrl in a web page */
	public int consultMode;
	public String consultUrl;
	/** 1 never asks for a rating; a negative value means not known yet */
	public int scoreStatus = -1;
	/** course id -> subject id of the user's courses, see refresh */
	public Map<Long, String> projectSubjectMap;
	public boolean accountChanged;
	public boolean loggedOut;

	public AccountManager() {
	}

	public boolean isLogin() {
		return token != null && token.length() > 0;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getToken() {
		return token;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getAvatarUrl() {
		return avatarUrl;
	}

	public String getProjectId() {
		return projectId;
	}

	public String getSubjectId() {
		return subjectId;
	}

	public void setSubjectId(String subjectId) {
		this.subjectId = subjectId;
	}

	/** Opens the login page. */
	public void showLogin(Activity activity) {
		AccountActivity.start(activity, (short) 1);
	}

	public String getSubjectName() {
		return subjectName;
	}

	public void setSubjectName(String subjectName) {
		this.subjectName = subjectName;
	}

	/** Writes the account to the user preferences. */
	public void save(Context context) {
		UserPreferences.getPrefs(context).edit().putString("user_id", userId)
				.putString("token", token).putString("phone", phone)
				.putString("nickname", nickname).putString("avatar_url", avatarUrl)
				.putString("project_id", projectId).putString("subject_id", subjectId)
				.putString("subject_name", subjectName).putInt("vip_type", vipType)
				.putString("vip_url", vipUrl).putInt("consult_mode", consultMode)
				.putString("consult_url", consultUrl).putInt("score_status", scoreStatus)
				.apply();
	}

	/** Takes the account a login or registration handed back and writes it. */
	public void save(Context context, AccountManager account) {
		userId = account.userId;
		token = account.token;
		phone = account.phone;
		nickname = account.nickname;
		avatarUrl = account.avatarUrl;
		projectId = account.projectId;
		if (account.subjectId != null && account.subjectId.length() > 0) {
			subjectId = account.subjectId;
			subjectName = account.subjectName;
		}
		vipType = -1;
		scoreStatus = -1;
		loggedOut = false;
		save(context);
		refresh(context);
	}

	/** Re-reads the account saved by the login screen. */
	public void updateUserInfo(Context context) {
		SharedPreferences sp = UserPreferences.getPrefs(context);
		userId = sp.getString("user_id", "0");
		token = sp.getString("token", "");
		phone = sp.getString("phone", null);
		nickname = sp.getString("nickname", null);
		avatarUrl = sp.getString("avatar_url", null);
		projectId = sp.getString("project_id", null);
		subjectId = sp.getString("subject_id", "");
		subjectName = sp.getString("subject_name", null);
		vipType = sp.getInt("vip_type", -1);
		vipUrl = sp.getString("vip_url", null);
		consultMode = sp.getInt("consult_mode", 0);
		consultUrl = sp.getString("consult_url", null);
		scoreStatus = sp.getInt("score_status", -1);
		if (isLogin()) {
			refresh(context);
		}
	}

	/** Rebuilds projectSubjectMap from the stored courses of the user. */
	public void refresh(Context context) {
		Map<Long, String> map = new HashMap<Long, String>();
		for (PastCourse course : GreenDaoUtils.getPastCourseDao(context).loadAll()) {
			map.put(course.getId(), course.getSubjectId());
		}
		projectSubjectMap = map;
	}

	/** Drops the session and the user's data; the chosen subject stays. */
	public void logout(Context context) {
		userId = "0";
		token = "";
		phone = null;
		nickname = null;
		avatarUrl = null;
		vipType = -1;
		vipUrl = null;
		scoreStatus = -1;
		projectSubjectMap = null;
		save(context);
	}
}
