/*
 * Fetches, in the background, the single order whose id was given at construction, and returns
 * whatever the order service gives back.
 */
package com.vf.app.order;

import android.content.Context;

import com.vf.app.ServiceFactory;
import com.vf.app.loader.GenericLoader;
import com.vf.app.order.model.Order;

public class OrderLoader extends GenericLoader<Order> {

	private Order data;
	private String orderId;

	public OrderLoader(Context context, String orderId) {
		super(context);
		this.orderId = orderId;
	}

	@Override
	public Order loadInBackground() {
		data = ServiceFactory.getOrderService().getOrder(getContext(), orderId);
		return data;
	}
}
