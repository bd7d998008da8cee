/*
 * Holds one chapter or section parsed from JSON: title, summary, completion percentage and an
 * optional handout PDF. Sections are nested as children built by the same constructor. The no-arg
 * constructor and setters let a caller build or adjust one by hand. ChapterListTask builds the
 * top-level list from a response.
 */
package com.belrefen.tiku.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 章（children 为节）
 */
public class ChapterData {

	private int id;
	private String title;
	private String summary;
	private int progress;
	/**
	 * Null, not empty, when the JSON has no children array, so callers must check for null before
	 * iterating.
	 */
	private List<ChapterData> children;
	/**
	 * Created only when a pdf object is present.
	 */
	private PdfInfo pdfInfo;

	/**
	 * Leaves every string, children and pdfInfo null, unlike the JSON constructor, which gives
	 * empty strings for missing keys.
	 */
	public ChapterData() {
	}

	public ChapterData(JSONObject o) {
		id = o.optInt("id");
		title = o.optString("title");
		summary = o.optString("summary");
		progress = o.optInt("progress");
		JSONObject pdf = o.optJSONObject("pdf");
		if (pdf != null) {
			pdfInfo = new PdfInfo(pdf);
		}
		JSONArray array = o.optJSONArray("children");
		if (array != null) {
			children = new ArrayList<ChapterData>();
			for (int i = 0; i < array.length(); i++) {
				children.add(new ChapterData(array.optJSONObject(i)));
			}
		}
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	/**
	 * 完成百分比
	 */
	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	public List<ChapterData> getChildren() {
		return children;
	}

	/**
	 * 讲义 PDF, null 时没有
	 */
	public PdfInfo getPdfInfo() {
		return pdfInfo;
	}

	public static class PdfInfo {

		private final String url;
		private final String title;
		private final long size;

		PdfInfo(JSONObject o) {
			url = o.optString("url");
			title = o.optString("title");
			// A missing size reads as 0.
			size = o.optLong("size");
		}

		public String getUrl() {
			return url;
		}

		public String getTitle() {
			return title;
		}

		/** 字节数 */
		public long getSize() {
			return size;
		}
	}
}
