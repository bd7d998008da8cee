/*
 * Maps a question type code to its display name; 4 and any unknown code get the default label.
 */
package com.belrefen.tiku.util;

/**
 * 题型名称
 */
public class QuestionTypeUtil {

	public static String getTypeName(int type) {
		switch (type) {
		case 1:
			return "单选题";
		case 2:
			return "多选题";
		case 3:
			return "判断题";
		case 5:
			return "材料题";
		default:
			return "综合题";
		}
	}
}
