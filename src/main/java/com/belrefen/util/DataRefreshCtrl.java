package com.belrefen.util;

import android.util.SparseBooleanArray;

/**
 * Tells a screen that data shown by it changed elsewhere (1: downloaded courses).
 */
public class DataRefreshCtrl {

	private static DataRefreshCtrl instance;

	public static DataRefreshCtrl getInstance() {
		if (instance == null) {
			instance = new DataRefreshCtrl();
		}
		return instance;
	}

	/** type -> shown data is up to date */
	private final SparseBooleanArray upToDate = new SparseBooleanArray();

	public void refresh(int type, boolean upToDate) {
		this.upToDate.put(type, upToDate);
	}

	/** True once after the data of the type went out of date. */
	public boolean needRefresh(int type) {
		boolean need = !upToDate.get(type, true);
		upToDate.put(type, true);
		return need;
	}
}
