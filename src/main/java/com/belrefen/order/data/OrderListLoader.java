/*
 * Requests the student's order goods list through LearnApi.getRaw, tied to the given activity by
 * RxTransformers.bindActivity. It parses the raw JSON body and passes at most six OrderItem
 * objects to the callback. A network error, a non-success code and a missing or empty data array
 * all report null.
 */
package com.belrefen.order.data;

import android.support.v4.util.ArrayMap;

import com.belrefen.account.model.UserInfo;
import com.belrefen.api.LearnApi;
import com.belrefen.base.activity.BaseActivity;
import com.belrefen.common.api.ApiUrls;
import com.belrefen.http.RetrofitManager;
import com.belrefen.http.api.ResultCodes;
import com.belrefen.http.callback.ApiObserver;
import com.belrefen.order.model.OrderItem;
import com.belrefen.rx.RxTransformers;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderListLoader {

	public OrderListLoader() {

	}

	public void loadOrderList(BaseActivity context, final OrderListCallback callback) {
		// With a null context or callback, no request is made and nothing is reported.
		if (context == null || callback == null) {
			return;
		}
		LearnApi api = RetrofitManager.getInstance().create(LearnApi.class);
		Map<String, String> params = new ArrayMap<>();
		params.put("project_id", UserInfo.getInstance().getProductId());
		params.put("student_id", String.valueOf(UserInfo.getInstance().getStudentId()));
		params.put("", "uid");
		params.put("uri", "v1/order/goodslist");
		params.put("offset", "5");
		params.put("service", "sparta");
		params.put("source", "35");
		api.getRaw(ApiUrls.getUrl, params).compose(RxTransformers.bindActivity(context)).subscribe(new ApiObserver() {
			@Override
			public void onError(Throwable throwable) {
				super.onError(throwable);
				// After the base observer handles the error, the callback still hears of the
				// failure, as null.
				callback.onOrdersLoaded(null);
			}

			@Override
			protected void onSuccess(Object o) {
				parseBody((ResponseBody) o);
			}

			protected void parseBody(ResponseBody responseBody) {
				try {
					long t1 = System.currentTimeMillis();
					String body = responseBody.string();
					JSONObject boy = new JSONObject(body);
					// optInt yields 0 when the code key is absent, so ResultCodes alone decides
					// whether that counts as success.
					if (ResultCodes.isSuccess(boy.optInt("code"))) {
						JSONArray datas = boy.optJSONArray("data");
						if (datas == null || datas.length()<1) {
							callback.onOrdersLoaded(null);
							return;
						}
						List<OrderItem> items = new ArrayList<>();
						for (int i = 0; i<datas.length(); i++) {
							JSONObject object = datas.optJSONObject(i);
							// Entries that are not JSON objects are skipped, so the list can be
							// shorter than the array.
							if (object == null) {
								continue;
							}
							OrderItem item = new OrderItem(object);
							items.add(item);
						}
						// 只保留前6条
						int index = 0;
						Iterator<OrderItem> iterator = items.iterator();
						while (iterator.hasNext()) {
							iterator.next();
							// The index runs from 0, so positions 0 to 5 stay and later ones are
							// removed; ten parsed items become six.
							if (index>5) {
								iterator.remove();
							}
							index++;
						}
						callback.onOrdersLoaded(items);
					} else {
						callback.onOrdersLoaded(null);
					}



				} catch (Exception exp) {
					// A read or parse failure is only printed, and the callback is not called in
					// that case.
					exp.printStackTrace();
				}
			}
		});
	}
}
