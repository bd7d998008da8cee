/*
 * Holds the home-page data in one lazily created static instance. The first getHomeData call loads
 * the data through HomeDataFactory and caches it until setHomeData replaces it. It also carries a
 * public push message field.
 */
package com.belrefen.home.adapter;

import android.content.Context;

import com.belrefen.home.model.HomeData;
import com.belrefen.util.data.HomeDataFactory;
import com.umeng.message.entity.UMessage;

/**
 * desc: 首页数据单例
 */
public class HomeDataHolder {

	private static HomeDataHolder instance;

	/**
	 * 获取单例
	 */
	public final static HomeDataHolder getInstance() {
		if (instance == null) {
			instance = new HomeDataHolder();
		}
		return instance;
	}

	private HomeData homeData;

	public UMessage pushMessage;

	/**
	 * 获取首页数据实体
	 */
	public HomeData getHomeData(Context context) {
		// Loading happens only while nothing is cached, so passing null to setHomeData makes the
		// next call load again.
		if (homeData == null)
			homeData = HomeDataFactory.load(context);
		return homeData;
	}

	/**
	 * 设置首页数据
	 */
	public void setHomeData(HomeData homeData) {
		this.homeData = homeData;
	}

}
