/*
 * Holds the display strings for one order row: date, number and status. OrderListViewAdapter
 * builds them, and there are no setters, so they cannot change afterwards.
 */
package com.vf.app.order;

public class OrderViewItem {

    private String orderDate;
    private String orderNumber;
    private String status;

    private OrderViewItem() {

    }

    public OrderViewItem(String orderDate, String orderNumber, String status) {
        this.orderDate = orderDate;
        this.orderNumber = orderNumber;
        this.status = status;
    }


    public String getOrderDate() {
        return orderDate;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public String getStatus() {
        return status;
    }
}
