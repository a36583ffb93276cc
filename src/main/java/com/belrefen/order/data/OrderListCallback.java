/*
 * Receives loaded orders; the list is null on errors or when nothing was loaded.
 */
package com.belrefen.order.data;

import com.belrefen.order.model.OrderItem;

import java.util.List;

public interface OrderListCallback {

	void onOrdersLoaded(List<OrderItem> list);
}
