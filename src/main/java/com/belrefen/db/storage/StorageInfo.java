/*
 * Holds one usable storage location as a plain, mutable path string.
 */
package com.belrefen.db.storage;

/**
 * 一个可用的存储位置
 */
public class StorageInfo {

	public String path;

	public StorageInfo(String path) {
		this.path = path;
	}
}
