package com.belrefen.media.download;

import com.belrefen.http.RetrofitManager;
import com.belrefen.util.Logger;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads one URL through the app's HTTP client, blocking; callers run it on their own thread.
 * connect() reads the file size, setRange chooses the bytes, start(listener) streams them to the
 * listener. cancel() stops it without a further callback.
 */
public class HttpDownloader {

    /** All requested data was delivered. */
    public static final short STATE_FINISHED = -3;

    /** The download failed. */
    public static final short STATE_FAILED = -1;

    private static final int BUFFER_SIZE = 8192;

    private final String url;

    private long contentLength;

    private long rangeStart;

    private long rangeEnd = -1;

    private volatile boolean cancelled;

    private volatile Call call;

    public HttpDownloader(String url) {
        this.url = url;
    }

    /**
     * Asks the server for the file and keeps its size; 0 when it could not be had.
     */
    public void connect() {
        contentLength = 0;
        Request request;
        try {
            request = new Request.Builder().url(url).get().build();
        } catch (IllegalArgumentException e) {
            Logger.logError("download: bad url " + url);
            return;
        }
        call = RetrofitManager.getInstance().getClient().newCall(request);
        try (Response response = call.execute()) {
            if (response.isSuccessful()) {
                ResponseBody body = response.body();
                contentLength = body == null ? 0 : Math.max(0, body.contentLength());
            }
        } catch (IOException e) {
            Logger.logError("download: " + url + " " + e);
        }
    }

    public long getContentLength() {
        return contentLength;
    }

    /**
     * The first and last byte (inclusive) to download.
     */
    public void setRange(int start, long end) {
        rangeStart = start;
        rangeEnd = end;
    }

    public void start(DownloadListener listener) {
        if (cancelled) {
            return;
        }
        short state = STATE_FAILED;
        try {
            Request.Builder builder = new Request.Builder().url(url).get();
            if (rangeStart > 0 || rangeEnd >= 0) {
                builder.header("Range", "bytes=" + rangeStart + "-" + (rangeEnd >= 0 ? rangeEnd : ""));
            }
            call = RetrofitManager.getInstance().getClient().newCall(builder.build());
            try (Response response = call.execute()) {
                ResponseBody body = response.body();
                if (response.isSuccessful() && body != null) {
                    long offset = response.code() == 206 ? rangeStart : 0;
                    byte[] buffer = new byte[BUFFER_SIZE];
                    InputStream in = body.byteStream();
                    int n;
                    while (!cancelled && (n = in.read(buffer)) != -1) {
                        listener.onDataReceived(buffer, n, offset);
                        offset += n;
                    }
                    if (!cancelled) {
                        state = STATE_FINISHED;
                    }
                }
            }
        } catch (IOException | IllegalArgumentException e) {
            Logger.logError("download: " + url + " " + e);
        }
        if (!cancelled) {
            listener.onStateChanged(state);
        }
    }

    public void cancel() {
        cancelled = true;
        Call c = call;
        if (c != null) {
            c.cancel();
        }
    }
}
