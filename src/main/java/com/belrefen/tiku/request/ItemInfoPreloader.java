/*
 * Runs as a background thread that downloads and caches three things for each question and for
 * each sub-question of type 5 items: the question page, the analysis page and the item info. Any
 * of these that HtmlCache already reports fresh is skipped. run walks the list on the worker
 * thread and posts message 1 after each top-level question and message 2 at the end to a Handler
 * on the main looper. That handler reports progress to the listener at most once and, on message
 * 2, drops the context and the question list. cancel stops the loop between questions, and the
 * question in progress still finishes.
 */
package com.belrefen.tiku.request;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.util.ArrayMap;

import com.belrefen.common.api.ApiUrls;
import com.belrefen.tiku.cache.HtmlCache;
import com.belrefen.tiku.model.Question;
import com.belrefen.util.net.HttpHelper;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ItemInfoPreloader extends Thread {

	public interface ProgressListener {
		public void onProgress(int progress, int total);
	}

	@SuppressLint("HandlerLeak")
	private class ProgressHandler extends Handler {
		public ProgressHandler() {
			super(Looper.getMainLooper());
		}

		/**
		 * The listener is called once at most, on the first handled message where progress is at
		 * least 5 or equals total. With total 3 it fires at 3, and with total 20 it fires at 5 and
		 * never again. With no questions, total and progress are both 0, so message 2 fires
		 * onProgress(0, 0).
		 */
		private void notifyProgress() {
			if (null != listener && !callbackSent) {
				if (progress >= 5 || progress == total) {
					callbackSent = true;
					listener.onProgress(progress, total);//通知UI显示预加载进度
				}
			}
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				notifyProgress();
				break;
			case 2:
				notifyProgress();
				//预加载完成，释放对外部组件的依赖，使其可较早被系统回收
				context = null;
				questions = null;
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Set after the single progress callback so that later messages report nothing.
	 */
	private boolean callbackSent;
	private String baseUrl;
	private Context context;
	private ProgressListener listener;
	private List<Question> questions;
	private Handler handler;
	private int progress;
	private int total;
	/**
	 * volatile so that a cancel from another thread is seen by the loop in run.
	 */
	private volatile boolean stopped;

	public ItemInfoPreloader(Context context, List<Question> data, ProgressListener listener) {
		this.context = context;
		this.listener = listener;
		questions = data;
		baseUrl = ApiPaths.TIKU_PATH;
		stopped = false;
		handler = new ProgressHandler();
	}

	private Map<String, String> buildItemParams(Question item, String category) {
		Map<String, String> params = new ArrayMap<String, String>();
		params.put("item_id", "" + item.getItemId());
		params.put("type", category);

		ApiPaths.putActParams(params, "getItemInfoByUrl");
		return params;
	}

	/**
	 * Writes nothing once the handler has cleared context after completion. Category "title" goes
	 * to the exam page cache and any other category to the analysis cache.
	 */
	private void cacheItem(Question item, String generalData, String category) {
		if (null == context) {
			return;
		}
		if ("title".equals(category)) {
			HtmlCache.writeExamHtml(context, generalData, item.getItemId());
		} else {
			HtmlCache.writeAnalysisHtml(context, generalData, item.getItemId());
		}
	}

	private void preloadItem(Question item) {
		if (null == item) {
			return;
		}
		// Any exception is printed and swallowed so that one failing question does not stop the
		// others. A failure in an earlier download skips the remaining downloads for that
		// question.
		try {
			//下载试题与解析网页
			if (!HtmlCache.isExamHtmlFresh(context, item.getItemId())) {
				String result = new HttpHelper().setParams(buildItemParams(item, "title")).load(baseUrl);
				cacheItem(item, result, "title");
			}
			if (!HtmlCache.isAnalysisHtmlFresh(context, item.getItemId())) {
				String result = new HttpHelper().setParams(buildItemParams(item, "analysis")).load(baseUrl);
				cacheItem(item, result, "analysis");
			}
			//下载试题的基本信息
			if (!HtmlCache.isInfoFresh(context, item.getItemId())) {
				String result = new HttpHelper().setParams(buildInfoParams(item)).setConnectTimeout(30).setReadTimeout(30).execute(baseUrl);
				cacheInfo(item, result);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private Map<String, String> buildInfoParams(Question item) {
		Map<String, String> params = new ArrayMap<String, String>();
		params.put("item_id", "" + item.getItemId());
		params.put("type", "iteminfo");

		ApiUrls.putActParams(params, "getItemInfo");
		return params;
	}

	/**
	 * Only a response with status 100 has its data written. Other statuses and unparseable bodies
	 * are dropped.
	 */
	private void cacheInfo(Question item, String generalData) {
		if (null == context) {
			return;
		}
		try {
			JSONObject main = new JSONObject(generalData);
			int status = main.optInt("status");
			if (100 != status) {
				return;
			}

			String data = main.optString("data");
			HtmlCache.writeInfo(context, data, item.getItemId());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public boolean isStopped() {
		return stopped;
	}

	/**
	 * Clearing listener means no progress callback follows a cancel, even if a message is already
	 * queued, because notifyProgress checks it.
	 */
	public void cancel() {
		listener = null;
		stopped = true;
	}

	@Override
	public void run() {
		try {
			// If the delay is interrupted, the exception is printed and the preload carries on.
			Thread.sleep(512);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		if (null != questions && questions.size() > 0) {
			total = questions.size();
			Question item, sub;
			// stopped is checked before each top-level question, so a cancel takes effect between
			// questions.
			for (int i = 0; i < total && !stopped; i++) {
				item = questions.get(i);
				if (null == item) {
					continue;
				}
				preloadItem(item);
				if (item.getType() == 5) {
					//组合题，为子题元素下载数据
					List<Question> subs = item.getSons();
					if (null != subs && subs.size() > 0) {
						for (Iterator<Question> iterator = subs.iterator(); iterator.hasNext();) {
							sub = iterator.next();
							preloadItem(sub);
						}
					}
				}

				// Progress counts top-level questions only, so sub-questions do not add to it.
				progress = i + 1;
				handler.sendEmptyMessage(1);//通知UI更新预加载进度的显示
			}
		}
		// Sent whether the loop finished, was cancelled or had nothing to do, so the handler still
		// releases context and questions.
		handler.sendEmptyMessage(2);

		stopped = true;
	}
}
