/*
 * Background thread that reads cached statistics files from the given directories into a list of
 * LearnStatistics, or deletes them when its type is 8192. After loadFiles finishes on the worker
 * thread, run posts message 1 to a handler on the main looper. That handler marks the loader
 * finished, calls the callback once with the original type, and then calls onFinished. Callers
 * read cacheList and success after the callback fires.
 */
package com.belrefen.account.task2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.belrefen.app.LearnStatistics;
import com.belrefen.util.FileUtil;
import com.belrefen.util.StringUtil;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CacheListLoader extends Thread {

    private ListLoadCallback callback;
    private short type;
    private Handler handler;
    public Context context;
    public List<LearnStatistics> cacheList;
    private File[] cacheDirs;
    /**
     * Set to true on the main thread only when the completion message is handled, never by the
     * worker thread.
     */
    protected boolean finished = false;
    /**
     * Starts true and is ANDed with every delete result in mode 8192, so a single failed delete
     * leaves it false.
     */
    public boolean success = true;
    private int mode;

    public CacheListLoader(File[] cacheDirs, short type, ListLoadCallback callback) {
        this.callback = callback;
        this.type = type;
        // The handler is bound to the main looper so the callback runs on the UI thread, and it
        // holds the callback only through a weak reference.
        handler = new ListCallbackHandler(Looper.getMainLooper(), this.callback);
        this.cacheDirs = cacheDirs;
        mode = type;
    }

    /**
     * 结束
     */
    public void onFinished() {
    }

    /**
     * Leaves cacheList null when there are no directories. Otherwise every plain file in each
     * directory whose path contains ".json" and whose content is non-empty is parsed as a JSON
     * array, and each element becomes one LearnStatistics.
     */
    protected void loadFiles() {
        if (cacheDirs != null && cacheDirs.length > 0) {
            cacheList = new ArrayList<LearnStatistics>();
        } else {
            return;
        }
        for (File dir : cacheDirs) {
            // A null or missing dir is skipped and the scan goes on with later dirs.
            if (dir == null)
                continue;
            if (!dir.exists())
                continue;
            for (File file : dir.listFiles()) {
                if (file == null || !file.isFile())
                    continue;
                String filePath = file.getAbsolutePath();
                try {
                    // Because this checks for the text anywhere in the path rather than at the
                    // end, a name such as a.json.bak also passes.
                    if (!filePath.contains(".json"))
                        continue;
                    String jsonStr = FileUtil.readFileToString(file);
                    if (StringUtil.isEmptyOrNull(jsonStr))
                        continue;
                    // 8192：清除缓存文件，不解析
                    if (mode == 8192) {
                        // With &=, success stays false once any delete fails: for example, true &
                        // false gives false, and a later true does not restore it.
                        success &= FileUtil.deleteRecursive(file);
                        continue;
                    }

                    // An exception skips the rest of the current file only. Elements added before
                    // it remain, so in a three-element array whose last element is not an object,
                    // the first two are kept.
                    JSONArray array = new JSONArray(jsonStr);
                    if (array.length() > 0) {
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject obj = array.getJSONObject(i);
                            LearnStatistics question = new LearnStatistics(obj);
                            cacheList.add(question);
                        }
                    }
                } catch (Exception e) {
                    continue;
                }
            }
        }
    }

    @Override
    public final void run() {
        loadFiles();
        // Sent whether the load succeeded or not; the handler acts only on what == 1.
        handler.sendEmptyMessage(1);
    }

    /**
     * 加载回调
     */
    public interface ListLoadCallback {
        public void onLoaded(short type);
    }

    /**
     * 缓存加载handler
     */
    private class ListCallbackHandler extends Handler {
        private WeakReference<ListLoadCallback> callbackRef;

        public ListCallbackHandler(Looper looper, ListLoadCallback callback) {
            super(looper);
            callbackRef = new WeakReference<ListLoadCallback>(callback);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // Set before the callback runs, so the callback already sees finished as true.
                finished = true;
                if (callbackRef != null && callbackRef.get() != null) {
                    // The callback receives only the type; it reads the loaded data from
                    // cacheList.
                    callbackRef.get().onLoaded(type);
                    callbackRef.clear();
                    // Clearing and dropping the reference means a repeated message 1 does not call
                    // the callback again, although onFinished still runs.
                    callbackRef = null;
                }
                onFinished();
            }
        }
    }
}
