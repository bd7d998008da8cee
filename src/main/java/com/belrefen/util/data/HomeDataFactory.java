/*
 * Caches the home-screen JSON and the subject list in a private SharedPreferences file, and
 * applies the user info received at startup. applyUserInfo saves any subjects it receives and sets
 * the account's consult fields. It gives the account the server's subject if the account has none,
 * then publishes a subject array with the current subject moved to the front.
 */
package com.belrefen.util.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.belrefen.account.manager.AccountManager;
import com.belrefen.account.model.Subject;
import com.belrefen.common.util.AppConfig;
import com.belrefen.home.model.HomeData;
import com.belrefen.tiku.data.AppState;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * desc: 首页数据和科目列表的本地缓存
 */
public class HomeDataFactory {

	private static SharedPreferences getPrefs(Context context) {
		return context.getSharedPreferences("home_data", Context.MODE_PRIVATE);
	}

	/**
	 * 缓存首页请求的原始数据
	 */
	public static void save(Context context, String data) {
		// The raw string is stored as it is and parsed only in load.
		getPrefs(context).edit().putString("home", data).apply();
	}

	/**
	 * 缓存的首页数据, 没有则为null
	 */
	public static HomeData load(Context context) {
		String data = getPrefs(context).getString("home", null);
		if (data == null) {
			return null;
		}
		try {
			return new HomeData(new JSONObject(data));
		} catch (JSONException e) {
			return null;
		}
	}

	public static void saveSubjects(Context context, List<Subject> subjects) {
		JSONArray array = new JSONArray();
		for (Subject s : subjects) {
			try {
				array.put(new JSONObject().put("id", s.getId()).put("name", s.getName()));
			} catch (JSONException e) {
				// put with a non-null key does not throw
			}
		}
		getPrefs(context).edit().putString("subjects", array.toString()).apply();
	}

	/**
	 * 缓存的科目列表, 没有则为空
	 */
	public static List<Subject> loadSubjects(Context context) {
		List<Subject> subjects = new ArrayList<>();
		try {
			// The "[]" default turns an empty cache into an empty list, and a parse failure also
			// gives an empty list rather than a partial one.
			JSONArray array = new JSONArray(getPrefs(context).getString("subjects", "[]"));
			for (int i = 0; i < array.length(); i++) {
				JSONObject o = array.getJSONObject(i);
				subjects.add(new Subject(o.optInt("id"), o.optString("name")));
			}
		} catch (JSONException e) {
			subjects.clear();
		}
		return subjects;
	}

	/**
	 * 启动时的用户信息: 科目列表 (存下并放入AppConfig.subjects), 咨询方式; 账号还没有科目时用服务端给的科目
	 */
	public static void applyUserInfo(Context context, JSONObject userInfo) {
		if (userInfo == null) {
			return;
		}
		List<Subject> subjects = new ArrayList<>();
		JSONArray array = userInfo.optJSONArray("subjects");
		for (int i = 0; array != null && i < array.length(); i++) {
			JSONObject o = array.optJSONObject(i);
			subjects.add(new Subject(o.optInt("id"), o.optString("name")));
		}
		// An empty or missing subjects array leaves the previous AppConfig list and the cache in
		// place.
		if (subjects.size() > 0) {
			AppConfig.subjects = subjects;
			saveSubjects(context, subjects);
		}
		AccountManager am = AccountManager.getInstance();
		am.consultMode = userInfo.optInt("consultMode");
		am.consultUrl = userInfo.optString("consultUrl");
		// The server's subject is used only when the account has none; an existing choice is kept.
		if (am.getSubjectId() == null || am.getSubjectId().length() == 0) {
			am.setSubjectId(userInfo.optString("subjectId"));
			am.setSubjectName(userInfo.optString("subjectName"));
		}
		// 组卷的科目 (第一个为默认), 当前科目在前
		List<Subject> own = new ArrayList<>(AppConfig.subjects == null ? subjects : AppConfig.subjects);
		for (int i = 0; i < own.size(); i++) {
			// Moves the subject matching the current id to index 0, so ids 3, 7, 9 with current
			// subject 7 become 7, 3, 9.
			if (String.valueOf(own.get(i).getId()).equals(am.getSubjectId())) {
				own.add(0, own.remove(i));
			}
		}
		AppState.getInstance().subjects = own.toArray(new Subject[own.size()]);
		// Saved last, after the subject and consult fields are set.
		am.save(context);
	}
}
