package com.belrefen.util.task;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseIntArray;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Root of the request tasks. start() posts getParams() form-encoded to url on a background thread
 * and hands the code to the listener on the main thread. The code packs the task id (low 12 bits)
 * with the result (high 4 bits): 0 ok, 0x1000 server message, 0x2000 login expired, 0x4000 no
 * network. cancel() drops the pending callback.
 */
public abstract class BaseTask {

	protected static final short RESULT_MESSAGE = 0x1000;
	protected static final short RESULT_LOGOUT = 0x2000;
	protected static final short RESULT_NO_NET = 0x4000;

	protected TaskListener listener;
	protected short taskId;
	protected String url;
	/** Server "ret", or the error text. */
	public String message;
	/** Server status, 100 is ok. */
	public int status;

	private volatile boolean canceled;
	private volatile boolean finished;

	public BaseTask(TaskListener l, short taskId) {
		this.listener = l;
		this.taskId = taskId;
	}

	/** Builds the form fields; may set url. */
	protected abstract Map<String, String> getParams();

	/** Gets the whole response body. */
	protected void parseResult(String json) throws JSONException {
	}

	/** Server status to result; statuses not in the map give 0x1000. */
	protected SparseIntArray getStatusCodes() {
		SparseIntArray codes = new SparseIntArray();
		codes.put(100, 0);
		codes.put(104, RESULT_LOGOUT);
		codes.put(105, RESULT_LOGOUT);
		return codes;
	}

	/**
	 * Runs on the request thread with the body, null when the request failed, and returns the
	 * result.
	 */
	protected short onResponse(String body) throws JSONException {
		if (body == null) {
			return RESULT_NO_NET;
		}
		JSONObject root = new JSONObject(body);
		status = root.optInt("status");
		message = root.optString("ret");
		short result = (short) getStatusCodes().get(status, RESULT_MESSAGE);
		parseResult(body);
		return result;
	}

	/** The code the listener gets. */
	protected short packCode(short result) {
		return (short) (taskId | result);
	}

	public void start() {
		canceled = false;
		finished = false;
		final Map<String, String> params = getParams();
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread("BaseTask-" + taskId) {
			@Override
			public void run() {
				String body = null;
				try {
					body = post(url, params);
				} catch (IOException e) {
					message = e.getMessage();
				}
				short result;
				try {
					result = onResponse(body);
				} catch (JSONException e) {
					message = e.getMessage();
					result = RESULT_MESSAGE;
				}
				final short code = packCode(result);
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (canceled) {
							return;
						}
						finished = true;
						if (listener != null) {
							listener.onTaskBack(code);
						}
					}
				});
			}
		}.start();
	}

	public void cancel() {
		canceled = true;
	}

	public boolean isFinished() {
		return finished || canceled;
	}

	private static String post(String url, Map<String, String> params) throws IOException {
		StringBuilder form = new StringBuilder();
		if (params != null) {
			for (Map.Entry<String, String> e : params.entrySet()) {
				if (e.getValue() == null) {
					continue;
				}
				if (form.length() > 0) {
					form.append('&');
				}
				form.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(e.getValue(), "UTF-8"));
			}
		}
		byte[] out = form.toString().getBytes("UTF-8");
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			conn.setFixedLengthStreamingMode(out.length);
			OutputStream os = conn.getOutputStream();
			os.write(out);
			os.close();
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			int n;
			while ((n = in.read(b)) != -1) {
				buf.write(b, 0, n);
			}
			in.close();
			return buf.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}
}
