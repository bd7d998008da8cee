/*
 * Static helpers that build download and cache file names, strip extensions, and interpret the
 * encryption and purchase flags.
 */
package com.belrefen.file;

/**
 * 下载文件和缓存文件的命名
 */
public class FileNameUtils {

	/**
	 * 视频下载的文件名(也是下载记录的vid)：视频源id和vid组成，只保留可作文件名的字符
	 */
	public static String buildFileName(String key, String vid) {
		// With key "abc" and vid "12/3", the replace below turns the name into "abc_12_3"; a null
		// or empty key leaves just the vid.
		String name = (key == null || key.length() == 0) ? "" + vid : key + "_" + vid;
		return name.replaceAll("[^A-Za-z0-9._-]", "_");
	}

	/**
	 * 课程目录的缓存文件名
	 */
	public static String courseCacheName(long courseId) {
		return courseId + ".ke";
	}

	/**
	 * 文件名去掉扩展名
	 */
	public static String getName(String fileName) {
		if (fileName == null) {
			return null;
		}
		int dot = fileName.lastIndexOf('.');
		// A dot at index 0 is not treated as an extension, so ".ke" comes back unchanged while
		// "a.b.mp4" gives "a.b".
		return dot > 0 ? fileName.substring(0, dot) : fileName;
	}

	/**
	 * 加密类型1为加密视频
	 */
	public static boolean isEncrypted(int encType) {
		return encType == 1;
	}

	/**
	 * 已购买(可看)的视频才取密钥
	 */
	public static boolean isCachedFile(boolean status) {
		return status;
	}

	/**
	 * 已购买(可看)的视频才取密钥
	 */
	public static boolean isValidFile(boolean status) {
		return status;
	}
}
