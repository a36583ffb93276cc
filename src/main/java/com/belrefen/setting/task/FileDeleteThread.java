/*
 * Worker thread that either deletes a set of files and folders or, in measuring mode, only sums
 * their sizes, then reports back on the main thread. run processes the files and posts a message,
 * and the handler calls the callback with the request code and then onComplete. The code passed in
 * also sets the mode, with 0x1000 meaning measure only. cancel drops the callback, so the handler
 * skips onResult.
 */
package com.belrefen.setting.task;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.belrefen.util.FileUtil;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * 删除本地文件
 */
public class FileDeleteThread extends Thread {
    /**
     * 是否已经结束该线程
     */
    protected boolean stopped = false;

    private Handler handler;

    public long totalSize = 0;

    private File[] files;

    public boolean success = true;

    private short code;

    private int mode;

    private DeleteCallback callback;

    public FileDeleteThread(File[] files, short code, DeleteCallback callback) {
        this.callback = callback;
        this.code = code;
        // The handler is bound to the main looper, so the result callback runs on the UI thread
        // whichever thread runs the work.
        handler = new CallbackHandler(Looper.getMainLooper(), callback);
        this.files = files;
        // The short code widens to int, and 0x1000 selects size-only mode.
        mode = code;
    }

    /**
     * Recursively deletes a file or folder. Paths containing learnStatistics are kept but still
     * count as success. A non-empty folder and an empty one both return true even if their own
     * delete fails. False comes only from a null or missing file, a . or .. entry, or a failed
     * plain-file delete. An empty folder is deleted even if its path contains learnStatistics.
     */
    private final boolean deleteFile(File file) {
        if (file != null && file.exists()) {
            if (file.isFile()) {
                if (file.getAbsolutePath().contains("learnStatistics")) {
                    return true;
                } else {
                    return file.delete();
                }
            } else {
                if ("..".equals(file.getName()) || ".".equals(file.getName())) {
                    return false;
                }
                File lastList[] = file.listFiles();
                if (lastList != null && lastList.length != 0) {
                    if (file.getAbsolutePath().contains("learnStatistics")) {
                        return true;
                    } else {
                        for (File f2 : lastList) {
                            // Child results are ignored, so only the top-level result feeds
                            // success.
                            deleteFile(f2);
                        }
                    }
                    file.delete();

                    return true;
                } else {
                    file.delete();

                    return true;
                }
            }

        }
        return false;
    }

    /**
     * 停止自己
     */
    public void cancel() {
        // With callback cleared, the handler skips onResult when the worker's message arrives, and
        // onComplete then runs again from the handler.
        stopped = true;
        clearCallback();
        onComplete();
    }

    public final void clearCallback() {
        callback = null;
    }

    /**
     * 删除后通知
     */
    public void onComplete() {

    }

    /**
     * 处理文件 <br/>
     * mode=4096时只统计文件大小(累加到totalSize),不删除<br/>
     * 否则删除文件,结果记入success<br/>
     */
    protected void processFiles() {
        if (files != null && files.length > 0) {
            for (File f : files) {
                // Measuring only: two files sized 100 and 250 leave totalSize at 350 and nothing
                // deleted.
                if (mode == 0x1000) {
                    totalSize += FileUtil.getFileSize(f);
                    continue;
                }
                // &= does not short-circuit, so later files are still deleted after one fails, but
                // success stays false from then on.
                success &= deleteFile(f);
            }
        }
    }

    @Override
    public final void run() {
        processFiles();
        // 1 is the only message the handler acts on.
        handler.sendEmptyMessage(1);
    }

    private class CallbackHandler extends Handler {

        /**
         * Held weakly, so a pending message does not keep the listener reachable.
         */
        private WeakReference<DeleteCallback> callbackRef;

        public CallbackHandler(Looper looper, DeleteCallback callback) {
            super(looper);
            callbackRef = new WeakReference<DeleteCallback>(callback);
        }


        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                stopped = true;
                // Calls back only while the callback field is still set and the weakly held
                // listener is alive, then clears the reference so onResult fires at most once.
                if (callback != null && callbackRef != null && callbackRef.get() != null) {
                    callbackRef.get().onResult(code);
                    callbackRef.clear();
                    callbackRef = null;
                }
                onComplete();
            }
        }
    }


    public interface DeleteCallback {
        void onResult(short code);
    }
}
