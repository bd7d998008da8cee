/*
 * Lazily created single instance whose two public fields carry a tapped activity and a tapped
 * emblem from one page to another.
 */
package com.belrefen.option.data;

import com.belrefen.option.model.EmblemItem;
import com.belrefen.option.model.RestrictInfo;

/**
 * 签到详情页交给弹窗页面的数据: 点击的活动, 点击的勋章
 */
public class OptionDataHolder {

	private static OptionDataHolder instance;

	public RestrictInfo restrictInfo;

	public EmblemItem emblemItem;

	public static OptionDataHolder getInstance() {
		if (instance == null)
			instance = new OptionDataHolder();
		return instance;
	}
}
