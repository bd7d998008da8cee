/*
 * Models one question parsed from JSON together with the user's answer, and for material questions
 * the nested sub-questions. Answers set through setUserAnswer are normalized to sorted, unique
 * capital letters. That lets isCorrect compare them with the normalized key using plain string
 * equality. A material question counts as answered if any child is, and as correct only if it has
 * children and every child is correct. The submitted flag is true when the JSON already carried an
 * answer and is cleared on every change.
 */
package com.belrefen.tiku.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 一道题与用户的作答。题型: 1 单选, 2 多选, 3 判断, 5 材料题(children 为小题)
 */
public class AnswerRecord {

	/** 知识点标签 */
	public static class Tag {
		private int id;
		private String name;

		Tag(JSONObject o) {
			id = o.optInt("id");
			name = o.optString("name");
		}

		public int getId() {
			return id;
		}

		public String getName() {
			return name;
		}
	}

	/** 题目里可点开预览的图片或视频 */
	public static class PreviewItem {
		public String url;
	}

	private int id;
	private int type;
	private String text;
	private List<String> options = new ArrayList<String>();
	private String answer;
	private String analysis;
	/**
	 * An empty string means unanswered; isAnswered tests its length.
	 */
	private String userAnswer = "";
	private boolean favored;
	private boolean submitted;
	private int index;
	/**
	 * Null for ordinary questions. When the JSON has a children array it is a list, possibly
	 * empty, and that non-null test is what isAnswered and isCorrect use to spot a material
	 * question.
	 */
	private List<AnswerRecord> children;
	private int childIndex;
	private List<Tag> tags = new ArrayList<Tag>();

	public AnswerRecord(JSONObject o) {
		id = o.optInt("id");
		type = o.optInt("type");
		text = o.optString("text");
		answer = o.optString("answer");
		analysis = o.optString("analysis");
		userAnswer = o.optString("user_answer");
		favored = o.optBoolean("favored");
		// An answer already present in the JSON is treated as uploaded.
		submitted = userAnswer.length() > 0;
		JSONArray array = o.optJSONArray("options");
		for (int i = 0; array != null && i < array.length(); i++) {
			options.add(array.optString(i));
		}
		array = o.optJSONArray("tags");
		for (int i = 0; array != null && i < array.length(); i++) {
			tags.add(new Tag(array.optJSONObject(i)));
		}
		array = o.optJSONArray("children");
		if (array != null) {
			children = new ArrayList<AnswerRecord>();
			for (int i = 0; i < array.length(); i++) {
				children.add(new AnswerRecord(array.optJSONObject(i)));
			}
		}
	}

	/** 按选项字母排序后的作答, 如 "CA" 得 "AC" */
	public static String normalize(String answer) {
		// A null answer gives an empty string. Other characters are dropped and letters
		// upper-cased, e.g. "c, a" becomes "CA" and then sorts to "AC".
		char[] letters = answer == null ? new char[0] : answer.replaceAll("[^A-Za-z]", "").toUpperCase().toCharArray();
		Arrays.sort(letters);
		StringBuilder sb = new StringBuilder();
		for (char c : letters) {
			// Drops repeats: "BAB" sorts to "ABB" and yields "AB".
			if (sb.indexOf(String.valueOf(c)) < 0) {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	public int getId() {
		return id;
	}

	public int getQuestionId() {
		return id;
	}

	public int getType() {
		return type;
	}

	public String getText() {
		return text;
	}

	public List<String> getOptions() {
		return options;
	}

	public String getAnswer() {
		return answer;
	}

	public String getAnalysis() {
		return analysis;
	}

	public String getUserAnswer() {
		return userAnswer;
	}

	/** 作答; 改动后需重新上传 */
	public void setUserAnswer(String userAnswer) {
		// Normalizing here lets isCorrect compare with equals. Clearing submitted marks the answer
		// for the next upload.
		this.userAnswer = normalize(userAnswer);
		submitted = false;
	}

	public boolean isAnswered() {
		if (children != null) {
			for (AnswerRecord c : children) {
				if (c.isAnswered()) {
					return true;
				}
			}
			return false;
		}
		return userAnswer.length() > 0;
	}

	public boolean isDone() {
		return isAnswered();
	}

	public boolean isSubmitted() {
		return submitted;
	}

	public void setSubmitted(boolean submitted) {
		this.submitted = submitted;
	}

	/** 单选、判断须相同; 多选须选全且不多选; 材料题须每个小题都对 */
	public boolean isCorrect() {
		if (children != null) {
			for (AnswerRecord c : children) {
				if (!c.isCorrect()) {
					return false;
				}
			}
			// With zero children the loop checks nothing, so the size test keeps an empty material
			// question from counting as correct.
			return children.size() > 0;
		}
		// The key is normalized, e.g. "CA" becomes "AC", and compared with userAnswer as stored;
		// an unanswered question is never correct.
		return isAnswered() && normalize(answer).equals(userAnswer);
	}

	/** 0 对, 2 错, 1 未答 */
	public int getCheckedStatus() {
		// Unanswered is tested first, so a blank question reports 1 even though isCorrect would
		// also be false.
		return !isAnswered() ? 1 : isCorrect() ? 0 : 2;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public boolean isFavored() {
		return favored;
	}

	public void setFavored(boolean favored) {
		this.favored = favored;
	}

	public List<AnswerRecord> getChildren() {
		return children;
	}

	public int getChildIndex() {
		return childIndex;
	}

	public List<Tag> getTags() {
		return tags;
	}

	/** 上传的作答 {id, answer} */
	public JSONObject toAnswer() throws JSONException {
		// Sends userAnswer as stored; children are not included.
		return new JSONObject().put("id", id).put("answer", userAnswer);
	}
}
