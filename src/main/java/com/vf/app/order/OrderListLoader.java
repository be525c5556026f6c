/*
 * Loads, in the background, the last ten orders of the logged-in customer from the order service
 * and returns them as the loader result.
 */
package com.vf.app.order;

import android.content.Context;

import com.vf.app.ServiceFactory;
import com.vf.app.loader.GenericLoader;
import com.vf.app.order.model.Order;

import java.util.List;

public class OrderListLoader extends GenericLoader<List<Order>> {

    private List<Order> data;

    public OrderListLoader(Context context) {
        super(context);
    }

    @Override
    public List<Order> loadInBackground() {
        data = ServiceFactory.getOrderService().getLastTenOrdersForLoggedInCustomer(getContext());
        return data;
    }
}
