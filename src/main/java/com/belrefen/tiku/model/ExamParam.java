package com.belrefen.tiku.model;

/**
 * 要打开的试卷
 */
public class ExamParam {

	public String title;
	public int paperId;
	public String recordId;
	/** 做题记录的状态：1 已交卷，0 未完成 */
	public int state;
	/** 0 按分类加载，1 按科目加载，其它按 key */
	public int mode;
	public String key;
	public int questionCount;
	public String score;
	/** 999 未做，0 未完成，其它 已交卷 */
	public int status;
}
