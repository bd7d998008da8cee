package com.belrefen.account.task;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.io.File;

/**
 * desc: 扫描学习记录文件, 找出上次扫描后改过的一个文件 (scanResult, 文件名; 没有则为null), 并记下它的修改时间.
 * 结果通过 SyncListener.onSyncBack(taskId) 在主线程返回.
 */
public class DataSyncTask {

	public interface SyncListener {
		void onSyncBack(short taskId);
	}

	public Context context;
	public SyncListener listener;
	public String scanResult;

	private File[] files;
	private short taskId;

	public DataSyncTask(File[] files, short taskId, Context context) {
		this.files = files;
		this.taskId = taskId;
		this.context = context;
	}

	public void start() {
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread("DataSyncTask-" + taskId) {
			@Override
			public void run() {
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
			if (modified > sp.getLong(f.getName(), 0)) {
				sp.edit().putLong(f.getName(), modified).apply();
				return f.getName();
			}
		}
		return null;
	}
}
