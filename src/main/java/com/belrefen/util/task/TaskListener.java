package com.belrefen.util.task;

/**
 * Receives the end of a request task on the main thread.
 */
public interface TaskListener {

	/**
	 * code is the task id, packed with the result for TaskCode and BaseTask requests.
	 */
	void onTaskBack(short code);
}
