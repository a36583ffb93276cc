package com.belrefen.order.logic;

import android.app.Activity;
import android.support.v4.util.ArrayMap;

import com.belrefen.account.model.UserInfo;
import com.belrefen.common.api.ApiUrls;
import com.belrefen.pay.model.PayOrder;
import com.belrefen.pay2.OrderInfo;
import com.belrefen.util.task.BaseTask;
import com.belrefen.util.task.TaskCallback;
import com.belrefen.util.ui.listener.MessageListener;
import com.ixberix.tiku.cpa.WebViewActivity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * 直播下单: submit 在服务器建单 (v1/order/create), 回答后告诉页面 170 (收起等待), 建单成功再告诉 171
 * (可以支付); openPay 打开订单的支付页
 */
public final class OrderManager {

	private static final OrderManager instance = new OrderManager();

	private OrderManager() {
	}

	public static OrderManager getInstance() {
		return instance;
	}

	public void submit(final PayOrder order, final MessageListener listener) {
		new CreateTask(order, listener).start();
	}

	/**
	 * 打开支付页; closeAfter 时调用的页面随后关闭. 没有支付地址的订单什么也不做
	 */
	public static void openPay(PayOrder order, Activity activity, boolean closeAfter) {
		if (order.payUrl == null || order.payUrl.length() == 0) {
			return;
		}
		WebViewActivity.launch(order.payUrl, activity);
		if (closeAfter) {
			activity.finish();
		}
	}

	private static final class CreateTask extends BaseTask {

		private final PayOrder order;
		boolean created;

		CreateTask(PayOrder order, final MessageListener listener) {
			super(null, (short) 1);
			this.order = order;
			callback = new TaskCallback() {
				@Override
				public void onTaskBack(short back) {
					listener.onMessage(null, 170);
					if (created) {
						listener.onMessage(null, 171);
					}
				}
			};
		}

		@Override
		protected Map<String, String> getParams() {
			url = ApiUrls.postUrl;
			Map<String, String> params = new ArrayMap<String, String>();
			params.put("uri", "v1/order/create");
			params.put("student_id", UserInfo.getInstance().getAuthToken());
			params.put("project_id", UserInfo.getInstance().getProductId());
			params.put("sid_to", "uid");
			params.put("yx_student_id_to", "student_id");
			params.put("goods_id", String.valueOf(order.goodsId));
			params.put("order_type", String.valueOf(order.orderType));
			return params;
		}

		@Override
		protected boolean onResponse(String response) throws JSONException {
			JSONObject json = new JSONObject(response);
			int code = json.optInt("code");
			JSONObject data = json.optJSONObject("data");
			if ((code == 100 || code == 11999999) && data != null) {
				OrderInfo info = new OrderInfo(data);
				order.orderNumber = info.getOrderId();
				order.payUrl = info.getPayUrl();
				created = true;
			}
			return true;
		}
	}
}
