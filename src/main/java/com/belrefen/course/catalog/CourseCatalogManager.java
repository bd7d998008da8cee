/*
 * Holds one lazily created shared instance whose public courseCache keeps the current course for
 * any caller that reaches it through getInstance.
 */
package com.belrefen.course.catalog;

import com.belrefen.course.model.MyCourse;

/**
* <p>ClassName:com.belrefen.course.catalog.CourseCatalogManager.java</p>
* <p>
* Desc: singleinstance 缓存当前课程信息
* </p>
* 
*/
public final class CourseCatalogManager {
	
	public MyCourse courseCache; // 当前课程数据缓存
	private CourseCatalogManager() {
		
	}

	private static CourseCatalogManager instance;

	public static final CourseCatalogManager getInstance() {
		if (instance == null) {
			instance = new CourseCatalogManager();
		}
		return instance;
	}
}
