/*
 * Background thread that collects LearnStatistics from cached JSON files under the application's
 * statistics directories, or deletes those files when its type is 8192. Files are searched three
 * levels deep: each directory, then each subdirectory, then each subdirectory of that, and each
 * file there holds one JSON object. run loads on the worker thread and posts message 1 to a
 * handler on the main looper. That handler sets finished, calls the callback once with the
 * original type, and then calls onFinished.
 */
package com.belrefen.account.task2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.belrefen.app.LearnStatistics;
import com.belrefen.base.BaseApplication;
import com.belrefen.util.FileUtil;
import com.belrefen.util.StringUtil;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CacheLoader extends Thread {
	private CacheLoadCallback callback;
	private short type;
	private Handler handler;
	private Context context;
	public List<LearnStatistics> cacheList;
	private File[] cacheDirs;
	protected boolean finished = false;
	public boolean success = true;
	private int mode;

	public CacheLoader(short type, CacheLoadCallback callback) {
		this.callback = callback;
		this.type = type;
		handler = new CacheCallbackHandler(Looper.getMainLooper(),
				this.callback);
		context = BaseApplication.getInstance().getApplicationContext();
		// The directories are fixed at construction from the application context, not passed in by
		// the caller.
		cacheDirs = LearnStatistics.getStatisticsDirs(context);
		mode = type;
	}

	/**
	 * 销毁
	 */
	public final void release() {
		// Clears only the loader's own strong reference; the handler keeps its separate weak
		// reference taken in the constructor.
		callback = null;
	}

	/**
	 * 结束
	 */
	public void onFinished() {
	}

	/**
	 * Leaves cacheList null when no directories are returned.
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
			for (File studentIdDir : dir.listFiles()) {
				if (studentIdDir == null || !studentIdDir.isDirectory())
					continue;
				for (File curDir : studentIdDir.listFiles()) {
					if (curDir == null || !curDir.isDirectory())
						continue;
					for (File file : curDir.listFiles()) {
						if (file == null || !file.isFile())
							continue;
						try {
							String filePath = file.getAbsolutePath();
							if (!filePath.contains(".json"))
								continue;
							String jsonStr = FileUtil.readFileToString(file);
							// An empty file is skipped and the scan goes on.
							if (StringUtil.isEmptyOrNull(jsonStr)) {
								continue;
							} else {
								// 8192：清除缓存文件，不解析
								if (mode == 8192) {
									// Only non-empty .json files reach this delete, so empty cache
									// files are left on disk even in mode 8192.
									success &= FileUtil.deleteRecursive(file);
									continue;
								}
							}
							JSONObject obj = new JSONObject(jsonStr);
							// optLong returns 0 when regdate is missing, so entries without a
							// positive registration time are not added.
							long regDate = obj.optLong("regdate");
							if (regDate <= 0)
								continue;
							LearnStatistics question = new LearnStatistics(obj);
							cacheList.add(question);
						} catch (Exception e) {
							continue;
						}
					}
				}
			}
		}
	}

	@Override
	public final void run() {
		loadFiles();
		// The completion message is posted even when loading stopped early or found nothing.
		handler.sendEmptyMessage(1);
	}

	/**
	 * 加载回调
	 */
	public interface CacheLoadCallback {
		public void onLoaded(short type);
	}

	/**
	 * 缓存加载handler
	 */
	private class CacheCallbackHandler extends Handler {
		private WeakReference<CacheLoadCallback> callbackRef;

		public CacheCallbackHandler(Looper looper, CacheLoadCallback callback) {
			super(looper);
			callbackRef = new WeakReference<CacheLoadCallback>(callback);
		}

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				// Set on the main thread before the callback, so the callback sees finished as
				// true.
				finished = true;
				if (callbackRef != null && callbackRef.get() != null) {
					callbackRef.get().onLoaded(type);
					callbackRef.clear();
					callbackRef = null;
				}
				onFinished();
			}
		}
	}

}
