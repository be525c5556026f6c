/*
 * Shows a list of orders in a RecyclerView. The constructor turns each Order once into an
 * OrderViewItem holding the date, number and status as display strings, and each row binds those
 * strings. Tapping a row opens OrderDetailActivity with that row's order number as the order id.
 */
package com.vf.app.order;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vf.app.R;
import com.vf.app.ServiceFactory;
import com.vf.app.order.model.Order;
import com.vf.app.parseutils.DateParser;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

public class OrderListViewAdapter extends RecyclerView.Adapter<OrderViewItemHolder> {

	private List<OrderViewItem> orders;
	private Fragment fragment;
	private Context context;

    private OrderListViewAdapter(){

    }

    /**
     * The order list is iterated directly, so it must not be null. An empty list gives an adapter
     * with no rows.
     */
    public OrderListViewAdapter(List<Order> orders, Fragment fragment, Context context){
        this.orders = parseOrders(orders, context);
        this.fragment = fragment;
        this.context = context;
    }

    @Override
    public OrderViewItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflates through the fragment's activity, so the fragment must be attached when rows are
        // created.
        return new OrderViewItemHolder(LayoutInflater.from(fragment.getActivity()).inflate(R.layout.view_order_list_row, parent, false));
    }

    @Override
    public void onBindViewHolder(OrderViewItemHolder holder, final int position) {
        holder.setOrderDate(orders.get(position).getOrderDate());
        holder.setOrderNumber(orders.get(position).getOrderNumber());
        holder.setOrderStatus(orders.get(position).getStatus());

        // The listener keeps the position it was bound with. That position stays correct because
        // nothing changes the item list after construction.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Intent intent = OrderDetailActivity.createIntent(view.getContext(), orders.get(position).getOrderNumber());
                view.getContext().startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return orders.size();
    }

    private List<OrderViewItem>parseOrders(List<Order>orders, Context context){
        List<OrderViewItem> orderViewItems = new ArrayList<>();
        for (Order order : orders) {
            String orderDateString = "";
            try {
                // A date that fails to parse is shown as an empty string, and the order is still
                // listed.
                orderDateString = DateParser.parseDateToString(order.getOrderDate());
            } catch (ParseException ignored) {

            }
            String orderNumber = order.getOrderNumber();
            Order.ConfirmationStatus confirmationStatus = order.getConfirmationStatus();
            Order.PaymentStatus paymentStatus = order.getPaymentStatus();
            Order.ShippingStatus shippingStatus = order.getShippingStatus();
            // The order service builds the status text from the three status values, once for each
            // order, during construction.
            String status = ServiceFactory.getOrderService().getOrderStatusMessage(context, confirmationStatus, paymentStatus, shippingStatus);
            OrderViewItem orderViewItem = new OrderViewItem(orderDateString, orderNumber, status);
            orderViewItems.add(orderViewItem);
        }

        return orderViewItems;
    }
}
