// Stand-in for xUtils 2.x (com.lidroid.xutils) HttpHandler: downloads a URL into a file on a worker
// thread, resuming a partial file with an HTTP Range request, and reports state and progress to a
// RequestCallBack on the main thread.
package com.lidroid.xutils.http;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Unlike the xUtils handler, which is an async task, this runs only when a caller hands it to a
 * thread or executor. It has no getState(), and no State value is ever set. cancel() only sets a
 * flag that is checked before the request and between reads, so a blocked connect or read is not
 * interrupted.
 */
public class HttpHandler<T> implements Runnable {

    public enum State {
        WAITING(0), STARTED(1), LOADING(2), FAILURE(3), CANCELLED(4), SUCCESS(5);

        private final int value;

        State(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }
    }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /** Progress is reported at most this often (ms). */
    private static final long RATE = 300;

    private final String url;
    private final File target;
    private final boolean autoResume;
    private final RequestCallBack<File> callBack;
    private volatile boolean cancelled;

    public HttpHandler(String url, String target, boolean autoResume, RequestCallBack<File> callBack) {
        this.url = url;
        this.target = new File(target);
        this.autoResume = autoResume;
        this.callBack = callBack;
    }

    public RequestCallBack<File> getRequestCallBack() {
        return callBack;
    }

    public void cancel() {
        cancelled = true;
    }

    @Override
    public void run() {
        if (cancelled) {
            finishCancelled();
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                callBack.onStart();
            }
        });
        HttpURLConnection conn = null;
        try {
            File dir = target.getParentFile();
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            long existing = autoResume && target.exists() ? target.length() : 0;
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            if (existing > 0) {
                conn.setRequestProperty("Range", "bytes=" + existing + "-");
            }
            int code = conn.getResponseCode();
            if (code == 416 && existing > 0) {
                // The file is already complete.
                finishSuccess(existing, existing);
                return;
            }
            if (code >= 300) {
                throw new IOException("HTTP " + code);
            }
            boolean append = code == 206 && existing > 0;
            long done = append ? existing : 0;
            long length = conn.getContentLengthLong();
            final long total = length < 0 ? -1 : length + done;
            InputStream in = conn.getInputStream();
            FileOutputStream out = new FileOutputStream(target, append);
            try {
                byte[] buf = new byte[8192];
                long last = 0;
                int n;
                while ((n = in.read(buf)) != -1) {
                    if (cancelled) {
                        break;
                    }
                    out.write(buf, 0, n);
                    done += n;
                    long now = System.currentTimeMillis();
                    if (now - last >= RATE) {
                        last = now;
                        final long current = done;
                        post(new Runnable() {
                            @Override
                            public void run() {
                                callBack.onLoading(total, current, false);
                            }
                        });
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            if (cancelled) {
                finishCancelled();
            } else {
                finishSuccess(total < 0 ? done : total, done);
            }
        } catch (final IOException e) {
            if (cancelled) {
                finishCancelled();
                return;
            }
            post(new Runnable() {
                @Override
                public void run() {
                    callBack.onFailure(new HttpException(e.getMessage(), e), e.getMessage());
                }
            });
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private void finishCancelled() {
        post(new Runnable() {
            @Override
            public void run() {
                callBack.onCancelled();
            }
        });
    }

    private void finishSuccess(final long total, final long done) {
        post(new Runnable() {
            @Override
            public void run() {
                callBack.onLoading(total, done, false);
                callBack.onSuccess(new ResponseInfo<File>(target));
            }
        });
    }

    private static void post(Runnable r) {
        MAIN.post(r);
    }
}
