/*
 * Finds one study-record file changed since its last recorded sync, on a background thread, and
 * reports back on the main thread. Sync times are kept per file name in the "study_sync"
 * preferences.
 */
package com.belrefen.account.task;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.io.File;

/**
 * desc: 扫描学习记录文件, 找出上次同步后改过的一个文件 (scanResult, 文件名; 没有则为null).
 * 上传成功后的扫描 (taskId 8192) 记下这个文件的修改时间, 即标记为已同步; 上传失败的文件下次再传.
 * 结果通过 SyncListener.onSyncBack(taskId) 在主线程返回.
 */
public class DataSyncTask {

	public interface SyncListener {
		void onSyncBack(short taskId);
	}

	public Context context;
	public SyncListener listener;
	public String scanResult;

	/** the scan that follows a successful upload */
	private static final short AFTER_UPLOAD = 8192;

	private File[] files;
	private short taskId;

	public DataSyncTask(File[] files, short taskId, Context context) {
		this.files = files;
		this.taskId = taskId;
		this.context = context;
	}

	public void start() {
		// Created before the thread starts so the callback is posted to the main looper, whichever
		// thread calls start.
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread("DataSyncTask-" + taskId) {
			@Override
			public void run() {
				// scanResult is assigned on the worker thread before the post, so the listener
				// reads the finished value.
				scanResult = scan();
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (listener != null) {
							listener.onSyncBack(taskId);
						}
					}
				});
			}
		}.start();
	}

	private String scan() {
		if (files == null || context == null) {
			return null;
		}
		SharedPreferences sp = context.getSharedPreferences("study_sync", Context.MODE_PRIVATE);
		for (File f : files) {
			long modified = f.lastModified();
			// A name with no stored time counts as 0, so any file with a positive modification
			// time is new; a missing file reports 0 and is skipped.
			if (modified > sp.getLong(f.getName(), 0)) {
				// Only the scan after an upload stores the time, so other scans keep finding the
				// same file until it has been uploaded.
				if (taskId == AFTER_UPLOAD) {
					sp.edit().putLong(f.getName(), modified).apply();
				}
				// Stops at the first changed file in array order, so each scan yields at most one
				// name.
				return f.getName();
			}
		}
		return null;
	}
}
