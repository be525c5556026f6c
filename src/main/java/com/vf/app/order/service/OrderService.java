/*
 * Contract for loading a customer's recent orders, loading one order by id, and building a
 * localised status text from an order's three status flags.
 */
package com.vf.app.order.service;

import android.content.Context;

import com.vf.app.order.model.Order;

import java.util.List;

public interface OrderService {

	List<Order> getLastTenOrdersForLoggedInCustomer(Context context);
	Order getOrder(Context context, String orderID);
	String getOrderStatusMessage(Context context, Order.ConfirmationStatus confirmationStatus, Order.PaymentStatus paymentStatus, Order.ShippingStatus shippingStatus);
	
}
