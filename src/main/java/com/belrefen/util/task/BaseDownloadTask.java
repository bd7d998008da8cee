package com.belrefen.util.task;

/**
 * Root of the file downloads: the listener that hears how one goes, on the main thread.
 */
public abstract class BaseDownloadTask {

	public interface Listener {

		void onStart();

		/** Bytes written so far and the whole length, -1 when the server gives none. */
		void onProgress(long progress, long total);

		void onComplete();

		void onCancel();

		void onError(Exception e);
	}

	protected Listener listener;

	public void setListener(Listener listener) {
		this.listener = listener;
	}
}
