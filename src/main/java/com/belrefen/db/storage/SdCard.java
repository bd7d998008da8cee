/*
 * Android storage helpers: free space on the volume holding a path, deleting a file, a file's size
 * in megabytes, and the app's external storage roots. listAvaliableStorage builds root paths that
 * end in a separator, and getUserSetUrl picks one of them and appends a file name to it.
 */
package com.belrefen.db.storage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.io.FileInputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 存储操作
 * 
 */
public class SdCard {

	/**
	 * 获取指定路径所在存储的可用空间
	 * 
	 * @return
	 */
	public static long getAvailableSize(String path) {
		long size = 0;
		if (null == path) {
			return size;
		}
		try {
			File file = new File(path);
			StatFs statFs = new StatFs(file.getPath());
			long blockSize = statFs.getBlockSize();
			long blocks = statFs.getAvailableBlocks();
			// Free bytes are block size times available blocks, for example 4096 × 250000 =
			// 1,024,000,000. A null path or any failure yields 0.
			size = blockSize * blocks;
		} catch (Exception e) {
		}
		return size;
	}

	public static void deleteVideoFile(String filenameurl) {
		File file = null;
		try {
			file = new File(filenameurl);
			// The boolean result of delete is ignored, so a file that cannot be removed raises
			// nothing. A null name throws, and the exception is caught and printed.
			file.delete();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 获得视频的文件大小
	 * 
	 * @param url
	 * @return
	 */
	public static String getFileSize(String url) {
		// 1 MB = 1024 KB = 1024 * 1024 Byte
		DecimalFormat format = new DecimalFormat("0.00");
		String size = "";
		File file = new File(url);
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(file);
			// The bytes reported by available() are divided twice by 1024 and formatted to two
			// decimals, so 5,242,880 bytes gives "5.00". Any exception leaves the result as the
			// empty string.
			size = format.format(fis.available() / 1024.0f / 1024.0f);
		} catch (Exception e) {
			// 文件不存在就返回空串
		}
		return size;
	}

	/**
	 * 根据用户设置获得存储路径
	 * 
	 * @return
	 */
	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	public static String getUserSetUrl(Context context, String fileName, boolean userSet) {

		List<StorageInfo> list = listAvaliableStorage(context);
		String path = "";
		// Index 1 is the second storage and is used only when the user chose it and it exists;
		// otherwise entry 0 is used. fileName is appended with no separator.
		if (userSet && list.size() > 1) {
			path = list.get(1).path;
		} else {
			path = list.get(0).path;
		}
		path = path + fileName;
		return path;
	}

	/**
	 * 获得可用的存储位置
	 * @return
	 */
	@SuppressLint("NewApi")
	public static List<StorageInfo> listAvaliableStorage(Context mContext) {
		List<StorageInfo> paths = new ArrayList<StorageInfo>();

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			try {
				File[] files = mContext.getExternalFilesDirs(null);
				String file = files[0].getAbsolutePath();
				// Dropping the last five characters removes the trailing "files" directory name
				// but keeps its slash, so this root ends in a separator like the second one built
				// below.
				String url = file.substring(0, file.length() - 5);
				paths.add(new StorageInfo(url));
				if (files.length > 1 && files[1] != null) {
					String path = files[1].getAbsolutePath() + "/";
					paths.add(new StorageInfo(path));
				}
			} catch (Exception e) {
				// On failure the only root is the public external storage directory, and this path
				// has no trailing separator.
				File dir = Environment.getExternalStorageDirectory();
				paths.add(new StorageInfo(dir.getAbsolutePath()));
			}
		} else {
			// Before KitKat only one root is listed, cut the same way as above.
			File storage = mContext.getExternalFilesDir(null);
			String file = storage.getAbsolutePath();
			String url = file.substring(0, file.length() - 5);
			paths.add(new StorageInfo(url));
		}
		return paths;
	}

}
