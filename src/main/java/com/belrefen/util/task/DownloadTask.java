/*
 * Runs one file download through an xUtils HttpHandler on a thread of its own and turns the
 * handler's callbacks into BaseDownloadTask.Listener calls. The listener field is read at each
 * callback, so setListener can still be called after construction, as long as it comes before
 * start().
 */
package com.belrefen.util.task;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;

/**
 * Downloads a URL into a file on its own thread (xUtils' handler) and tells the listener.
 */
public class DownloadTask extends BaseDownloadTask {

	private final HttpHandler<File> handler;
	private volatile boolean finished;

	public DownloadTask(String url, File file) {
		handler = new HttpHandler<File>(url, file.getAbsolutePath(), false, new RequestCallBack<File>() {
			@Override
			public void onStart() {
				if (listener != null) {
					listener.onStart();
				}
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				if (listener != null) {
					listener.onProgress(current, total);
				}
			}

			@Override
			public void onSuccess(ResponseInfo<File> responseInfo) {
				// Success, failure and cancel each set finished, so isFinished() turns true once
				// any one of them has fired.
				finished = true;
				if (listener != null) {
					listener.onComplete();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				finished = true;
				if (listener != null) {
					listener.onError(error);
				}
			}

			@Override
			public void onCancelled() {
				finished = true;
				if (listener != null) {
					listener.onCancel();
				}
			}
		});
	}

	public void start() {
		new Thread(handler, "DownloadTask").start();
	}

	public void cancel() {
		handler.cancel();
	}

	public boolean isFinished() {
		return finished;
	}
}
