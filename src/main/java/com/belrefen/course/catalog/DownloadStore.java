/*
 * Holds, in one shared instance created on the first getInstance call, the current CourseSummary,
 * the list of downloaded and downloading items, and a subscription flag.
 */
package com.belrefen.course.catalog;

import com.belrefen.course.model.CourseSummary;
import com.belrefen.db.model.DownloadItem;

import java.util.List;

/**
* <p>ClassName:com.belrefen.course.catalog.DownloadStore.java</p>
* 
*/
public class DownloadStore {

	private static DownloadStore instance;
	
	private DownloadStore(){
		
	}
	
	
	
	public  static DownloadStore getInstance(){
		// The class lock makes concurrent first calls create a single instance.
		synchronized (DownloadStore.class) {
			if(instance==null){
				instance = new DownloadStore();
			}
		}
		return instance;
	}
	
	private CourseSummary course;
	
	
	public void setCourse(CourseSummary course) {
		this.course = course;
	}
	
	public CourseSummary getCourse() {
		return course;
	}
	
	public List<DownloadItem> items;//将已下载/下载中列表存起来
	public boolean allSubscribe;// 是否已经保存
}
