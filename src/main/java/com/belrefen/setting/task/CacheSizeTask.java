package com.belrefen.setting.task;

import android.os.Handler;
import android.os.Looper;

import java.io.File;

/**
 * 在后台线程里统计目录的总大小(code 4096), 或清空目录里的文件(code 8192, totalSize 为删除的字节数);
 * 完成后在主线程回调 onCacheResult(code)
 */
public class CacheSizeTask implements Runnable {

	public interface CacheSizeListener {
		void onCacheResult(short code);
	}

	private static final short CODE_CLEAR = 8192;

	private final File[] dirs;
	private final short code;
	private CacheSizeListener listener;
	private volatile boolean cancelled;

	public long totalSize;

	public CacheSizeTask(File[] dirs, short code, CacheSizeListener listener) {
		this.dirs = dirs;
		this.code = code;
		this.listener = listener;
	}

	public void start() {
		new Thread(this).start();
	}

	public void cancel() {
		cancelled = true;
		listener = null;
	}

	@Override
	public void run() {
		long size = 0;
		for (File dir : dirs) {
			// A folder inside another of the list is counted with that one.
			if (dir != null && !nested(dir))
				size += walk(dir, code == CODE_CLEAR);
		}
		totalSize = size;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (!cancelled && listener != null)
					listener.onCacheResult(code);
			}
		});
	}

	private boolean nested(File dir) {
		for (File other : dirs) {
			if (other != null && dir.getAbsolutePath().startsWith(other.getAbsolutePath() + File.separator))
				return true;
		}
		return false;
	}

	// Size of the files under dir; with delete, the files and sub folders are removed, dir itself stays.
	private long walk(File dir, boolean delete) {
		long size = 0;
		File[] files = dir.listFiles();
		if (files == null)
			return 0;
		for (File f : files) {
			if (cancelled)
				break;
			if (f.isDirectory()) {
				size += walk(f, delete);
			} else {
				size += f.length();
			}
			if (delete)
				f.delete();
		}
		return size;
	}
}
