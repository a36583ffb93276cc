// Stand-in for xUtils 2's com.lidroid.xutils.http.HttpHandler (xUtils 2 not served): one running
// download. It fetches the URL through okhttp3 into the target file (resuming from the file's
// length with a Range request when asked), reports progress at most once a second, and tells the
// callback on the main thread; the state it reports changes there too.
package com.lidroid.xutils.http;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads url into target on whichever thread calls run(), and reports to callback on the main
 * thread through report(), which also sets state there. When autoResume finds a non-empty file,
 * run() asks only for the bytes after its length. A 416 reply to such a request counts as the file
 * being already complete. The file is appended to only on a 206 reply; any other success rewrites
 * it. Progress is sent at most once per RATE_MS and once more at the end. With autoRename, the
 * file takes the Content-Disposition filename if no file has that name. cancel() aborts the live
 * call, and report() then drops every posted state except CANCELLED.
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

        public static State valueOf(int value) {
            for (State s : values()) {
                if (s.value == value) {
                    return s;
                }
            }
            return null;
        }
    }

    private static final long RATE_MS = 1000;
    private static final Pattern FILENAME = Pattern.compile("filename=\"?([^\";]+)\"?");

    private final Handler main = new Handler(Looper.getMainLooper());
    private final OkHttpClient client;
    private final String url;
    private final String target;
    private final boolean autoResume;
    private final boolean autoRename;
    private final RequestCallBack<T> callback;
    private volatile State state = State.WAITING;
    private volatile boolean cancelled;
    private volatile Call call;

    public HttpHandler(OkHttpClient client, String url, String target, boolean autoResume, boolean autoRename,
                       RequestCallBack<T> callback) {
        this.client = client;
        this.url = url;
        this.target = target;
        this.autoResume = autoResume;
        this.autoRename = autoRename;
        this.callback = callback;
    }

    public State getState() {
        return state;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void cancel() {
        if (cancelled || state == State.SUCCESS || state == State.FAILURE) {
            return;
        }
        cancelled = true;
        Call c = call;
        if (c != null) {
            c.cancel();
        }
        report(State.CANCELLED, new Runnable() {
            @Override
            public void run() {
                callback.onCancelled();
            }
        });
    }

    @Override
    @SuppressWarnings("unchecked")
    public void run() {
        if (cancelled) {
            return;
        }
        report(State.STARTED, new Runnable() {
            @Override
            public void run() {
                callback.onStart();
            }
        });
        try {
            File file = new File(target);
            File dir = file.getAbsoluteFile().getParentFile();
            if (dir != null) {
                dir.mkdirs();
            }
            long existing = autoResume && file.isFile() ? file.length() : 0;
            Request.Builder rb = new Request.Builder().url(url);
            if (existing > 0) {
                rb.header("Range", "bytes=" + existing + "-");
            }
            call = client.newCall(rb.build());
            Response resp = call.execute();
            try {
                if (resp.code() == 416 && existing > 0) {
                    // the file already holds the whole resource
                    succeed((T) file);
                    return;
                }
                if (!resp.isSuccessful()) {
                    fail(new HttpException(resp.code(), resp.message()), resp.message());
                    return;
                }
                boolean append = existing > 0 && resp.code() == 206;
                ResponseBody body = resp.body();
                long length = body.contentLength();
                final long total = length < 0 ? -1 : (append ? existing + length : length);
                long current = append ? existing : 0;
                long lastReport = 0;
                InputStream in = body.byteStream();
                OutputStream out = new FileOutputStream(file, append);
                try {
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) != -1) {
                        if (cancelled) {
                            return;
                        }
                        out.write(buf, 0, n);
                        current += n;
                        long now = SystemClock.uptimeMillis();
                        if (now - lastReport >= RATE_MS) {
                            lastReport = now;
                            loading(total, current);
                        }
                    }
                } finally {
                    out.close();
                    in.close();
                }
                loading(total, current);
                if (autoRename) {
                    file = renamed(file, resp.header("Content-Disposition"));
                }
                succeed((T) file);
            } finally {
                resp.close();
            }
        } catch (IOException e) {
            if (!cancelled) {
                fail(new HttpException(e), e.getMessage());
            }
        }
    }

    private static File renamed(File file, String disposition) {
        if (disposition == null) {
            return file;
        }
        Matcher m = FILENAME.matcher(disposition);
        if (!m.find()) {
            return file;
        }
        File dest = new File(file.getParentFile(), new File(m.group(1)).getName());
        if (!dest.equals(file) && !dest.exists() && file.renameTo(dest)) {
            return dest;
        }
        return file;
    }

    private void loading(final long total, final long current) {
        report(State.LOADING, new Runnable() {
            @Override
            public void run() {
                callback.onLoading(total, current, false);
            }
        });
    }

    private void succeed(final T result) {
        report(State.SUCCESS, new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(new ResponseInfo<T>(result));
            }
        });
    }

    private void fail(final HttpException error, final String msg) {
        report(State.FAILURE, new Runnable() {
            @Override
            public void run() {
                callback.onFailure(error, msg);
            }
        });
    }

    /** Sets the state and calls the callback on the main thread; nothing but the cancel after cancel(). */
    private void report(final State newState, final Runnable action) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (cancelled && newState != State.CANCELLED) {
                    return;
                }
                state = newState;
                if (callback != null) {
                    action.run();
                }
            }
        });
    }
}
