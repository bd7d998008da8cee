package com.belrefen.util.task;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * A GET of url that sends and keeps cookies. execute() runs it on a background thread, hands the
 * body (null on failure) to checkResponse there, and then calls the listener with the bare task id
 * on the main thread.
 */
public abstract class RequestTask {

	protected TaskListener listener;
	protected short taskId;
	protected String url;
	/** cookies sent with the request; Set-Cookie answers are added */
	protected List<String> cookies;

	public RequestTask(TaskListener l, short taskId) {
		this.listener = l;
		this.taskId = taskId;
	}

	/** sets url (and cookies); the returned query fields are added to url */
	protected abstract Map<String, String> prepareList();

	/** the body, null when the request failed */
	protected abstract boolean checkResponse(String result) throws JSONException;

	public void execute() {
		final Map<String, String> query = prepareList();
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread("RequestTask-" + taskId) {
			@Override
			public void run() {
				try {
					checkResponse(get(query));
				} catch (JSONException e) {
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (listener != null) {
							listener.onTaskBack(taskId);
						}
					}
				});
			}
		}.start();
	}

	private String get(Map<String, String> query) {
		if (url == null) {
			return null;
		}
		try {
			StringBuilder u = new StringBuilder(url);
			if (query != null) {
				for (Map.Entry<String, String> e : query.entrySet()) {
					u.append(u.indexOf("?") < 0 ? '?' : '&').append(e.getKey()).append('=')
							.append(java.net.URLEncoder.encode(e.getValue(), "UTF-8"));
				}
			}
			HttpURLConnection conn = (HttpURLConnection) new URL(u.toString()).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			if (cookies != null && cookies.size() > 0) {
				conn.setRequestProperty("Cookie", android.text.TextUtils.join("; ", cookies));
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			int n;
			while ((n = in.read(b)) != -1) {
				buf.write(b, 0, n);
			}
			in.close();
			List<String> set = conn.getHeaderFields().get("Set-Cookie");
			if (set != null && cookies != null) {
				for (String c : set) {
					cookies.add(c.split(";")[0]);
				}
			}
			conn.disconnect();
			return buf.toString("UTF-8");
		} catch (IOException e) {
			return null;
		}
	}
}
