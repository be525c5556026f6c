/*
 * Finds the three text views of an order list row once, when the holder is created, so binding
 * only sets text. The inflated row must contain the views order_date_label, order_number_label and
 * order_status_label.
 */
package com.vf.app.order;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.vf.app.R;

public class OrderViewItemHolder extends RecyclerView.ViewHolder {

    private TextView orderDate;
    private TextView orderNumber;
    private TextView orderStatus;

    public OrderViewItemHolder(View itemView) {
        super(itemView);
        orderDate = (TextView)itemView.findViewById(R.id.order_date_label);
        orderNumber = (TextView)itemView.findViewById(R.id.order_number_label);
        orderStatus = (TextView)itemView.findViewById(R.id.order_status_label);
    }

    public void setOrderDate(String orderDate){
        this.orderDate.setText(orderDate);
    }

    public void setOrderNumber(String orderNumber){
        this.orderNumber.setText(orderNumber);
    }

    public void setOrderStatus(String orderStatus){
        this.orderStatus.setText(orderStatus);
    }


}
